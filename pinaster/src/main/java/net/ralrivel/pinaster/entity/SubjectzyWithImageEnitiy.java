package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The exam courses of one category, with the category's name and image.
 */
public class SubjectzyWithImageEnitiy implements Serializable {

    private String categoryName;
    private String categoryImage;
    private List<SubjectzyEnitiy> examList;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public List<SubjectzyEnitiy> getExamList() {
        return examList;
    }
}
