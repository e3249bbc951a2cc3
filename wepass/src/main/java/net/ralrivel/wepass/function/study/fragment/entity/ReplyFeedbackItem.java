/*
 * Data holder for one reply to a feedback post. It carries the replier's id, nickname, avatar and
 * two role codes, the parent reply and its author, a level, a reply count, a creation time and a
 * list of further replies. subReplyList holds the same type, so replies form a tree whose depth
 * comes from the data. No method here walks or limits that tree.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.Date;
import java.util.List;
import net.ralrivel.lib.entity.BaseEntity;

/**
 * 反馈的回复：level 1 为一级回复，subReplyList 为其下的回复
 */
public class ReplyFeedbackItem extends BaseEntity {

    /**
     * Kept as a string id, not as a reference to another object.
     */
    private String feedbackId;

    private String replyContent;

    private String studentId;

    private String studentNickName;

    private String studentHeadImage;

    /**
     * Both role fields are bare ints with no enumeration or range check here. An unset role reads
     * as 0.
     */
    private int studentRole;

    private int questionRole;

    /**
     * parentId, parentStudentId and parentStudentNickName are three separate strings, and nothing
     * keeps them consistent with each other.
     */
    private String parentId;

    private String parentStudentId;

    private String parentStudentNickName;

    /**
     * This is a primitive int, so an item whose level was never set reads as 0.
     */
    private int level;

    /**
     * Stored on its own rather than counted from subReplyList, so this number and the list's size
     * can differ.
     */
    private int replyNum;

    private Date createTime;

    /**
     * Null until set. setSubReplyList stores the given list as is and getSubReplyList returns that
     * same list, so changes made through either reference are shared.
     */
    private List<ReplyFeedbackItem> subReplyList;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentNickName() {
        return studentNickName;
    }

    public void setStudentNickName(String studentNickName) {
        this.studentNickName = studentNickName;
    }

    public String getStudentHeadImage() {
        return studentHeadImage;
    }

    public void setStudentHeadImage(String studentHeadImage) {
        this.studentHeadImage = studentHeadImage;
    }

    public int getStudentRole() {
        return studentRole;
    }

    public void setStudentRole(int studentRole) {
        this.studentRole = studentRole;
    }

    public int getQuestionRole() {
        return questionRole;
    }

    public void setQuestionRole(int questionRole) {
        this.questionRole = questionRole;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentStudentId() {
        return parentStudentId;
    }

    public void setParentStudentId(String parentStudentId) {
        this.parentStudentId = parentStudentId;
    }

    public String getParentStudentNickName() {
        return parentStudentNickName;
    }

    public void setParentStudentNickName(String parentStudentNickName) {
        this.parentStudentNickName = parentStudentNickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<ReplyFeedbackItem> getSubReplyList() {
        return subReplyList;
    }

    public void setSubReplyList(List<ReplyFeedbackItem> subReplyList) {
        this.subReplyList = subReplyList;
    }

}
