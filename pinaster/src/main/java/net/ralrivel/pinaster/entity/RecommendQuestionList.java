/*
 * Carries one recommended question bank as a read-only id, name, cover picture URL and question
 * type.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * A recommended question bank.
 */
public class RecommendQuestionList implements Serializable {

    private String id;
    private String name;
    private String coverPictureUrl;
    private String questionType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    /**
     * A String here, unlike the int type of RecommendNetworkList.
     */
    public String getQuestionType() {
        return questionType;
    }
}
