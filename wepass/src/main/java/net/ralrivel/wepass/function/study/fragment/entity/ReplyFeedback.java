/*
 * Holds one page of replies to a comment together with the total comment count and a PageEntity,
 * extending BaseEntity.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

/*
 * replyPageList : 回复列表
 * totalCommentNum : 评论总数
 */
public class ReplyFeedback extends BaseEntity {

    private List<ReplyFeedbackItem> replyPageList;
    /**
     * An int, so it reads 0 when never set rather than null.
     */
    private int totalCommentNum;

    /**
     * Declared with a getter only; no method of this class assigns it.
     */
    private PageEntity page;

    public void setReplyPageList(List<ReplyFeedbackItem> replyPageList) {
        this.replyPageList = replyPageList;
    }

    public List<ReplyFeedbackItem> getReplyPageList() {
        return replyPageList;
    }

    public int getTotalCommentNum() {
        return totalCommentNum;
    }

    public void setTotalCommentNum(int totalCommentNum) {
        this.totalCommentNum = totalCommentNum;
    }

    public PageEntity getPage() {
        return page;
    }
}
