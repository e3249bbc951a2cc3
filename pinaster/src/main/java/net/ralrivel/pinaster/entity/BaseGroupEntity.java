package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * The base of a list answer that groups its items (a chapter list): the profession and level
 * that the group belongs to.
 */
public class BaseGroupEntity implements Serializable {

    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }
}
