package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * 一个专业 of the old question-bank home: its id, name, code and picture.
 */
public class Profession implements Serializable {

    private String id;
    private String name;
    private int code;
    private String pictrueUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getPictrueUrl() {
        return pictrueUrl;
    }
}
