package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * A recommended lesson. type 1 is a live lesson, else a recorded one.
 */
public class RecommendNetworkList implements Serializable {

    private String id;
    private String name;
    private String coverPictureUrl;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public int getType() {
        return type;
    }
}
