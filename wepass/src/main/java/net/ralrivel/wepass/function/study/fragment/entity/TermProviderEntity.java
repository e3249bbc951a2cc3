/*
 * Serializable holder for a content provider's name, cover picture URL and content URL. All three
 * are plain strings stored as given, with no checks, so any of them may be null.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 内容提供商：名称、封面、内容页地址
 */
public class TermProviderEntity implements Serializable {

    private String name;
    private String coverPictureUrl;
    private String contentUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
