package net.ralrivel.pinaster.function.study.fragment.entity;

import java.io.Serializable;

/**
 * A lesson the user has bought. commodityType 1 is a live lesson.
 */
public class MyLessonData implements Serializable {

    private String id;
    private String name;
    private String coverPictureUrl;
    private int commodityType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public int getCommodityType() {
        return commodityType;
    }
}
