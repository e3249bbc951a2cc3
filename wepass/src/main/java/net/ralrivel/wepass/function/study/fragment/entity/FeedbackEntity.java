/*
 * Carries a feedback listing: a flag string, the list of FeedbackItem entries and a PageEntity, on
 * top of what it inherits from BaseEntity.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

public class FeedbackEntity extends BaseEntity {

    /**
     * Kept as a String rather than a boolean, so callers compare its text; it is null until set.
     */
    private String hasEverFeedback;

    private List<FeedbackItem> feedbackDtoList;

    /**
     * Only a getter is declared, so no method of this class assigns it.
     */
    private PageEntity page;

    public String getHasEverFeedback() {
        return hasEverFeedback;
    }

    public void setHasEverFeedback(String hasEverFeedback) {
        this.hasEverFeedback = hasEverFeedback;
    }

    public List<FeedbackItem> getFeedbackDtoList() {
        return feedbackDtoList;
    }

    public void setFeedbackDtoList(List<FeedbackItem> feedbackDtoList) {
        this.feedbackDtoList = feedbackDtoList;
    }

    public PageEntity getPage() {
        return page;
    }
}
