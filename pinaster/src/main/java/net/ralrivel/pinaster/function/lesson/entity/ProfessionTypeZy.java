/*
 * Holds one top-level category, with its identifying strings, image path and list of sub
 * categories, through plain getters and setters that do no checks.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A top category (profession type) with its sub categories, from elearning.category.findParentAndSubCategory.
 */
public class ProfessionTypeZy implements Serializable {

    private String id;
    private String code;
    private String name;
    /**
     * This field has a getter but no setter, so code here can only read it, and it stays null
     * unless it is filled some other way.
     */
    private String categoryName;
    private String imgPath;
    private List<SubProfessionTypeZy> subs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public List<SubProfessionTypeZy> getSubs() {
        return subs;
    }

    /**
     * The list is stored by reference, so the caller and this object share it, and null is
     * accepted.
     */
    public void setSubs(List<SubProfessionTypeZy> subs) {
        this.subs = subs;
    }
}
