/*
 * Holds one notice's title, content and cover picture URL as plain strings. StudyMainFragment
 * shows only the first entry of a fetched list through NotifyNoticeAdapter.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 通知公告：标题、内容、封面图地址
 */
public class FindMessageListEntity extends BaseEntity {

    private String title;

    private String content;

    /**
     * Stored as given, with no check that it is a valid URL.
     */
    private String coverPicUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

}
