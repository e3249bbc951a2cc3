/*
 * Plain data holder for one feedback post: its text, the author's id, nickname and avatar, images
 * as one JSON string, a reply count, a creation time, and the time and nickname of the latest
 * reply. Every field is set and read only through its getter and setter, and none of them checks
 * its value. The Date getters return the same objects that were stored, so changing one changes
 * the entity.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.Date;
import net.ralrivel.lib.entity.BaseEntity;

/**
 * 反馈项
 */
public class FeedbackItem extends BaseEntity {

    private String content;

    private String studentId;

    private String studentNickname;

    private String studentHeadImage;

    /**
     * The images stay as one unparsed string here, so any reader must decode the JSON itself.
     */
    private String imageJson;

    /**
     * This is a primitive int, so a post whose count was never set reads as 0.
     */
    private int replyNum;

    private Date createTime;

    /**
     * Null until set. It is stored apart from lastReplyStudentNickname, and nothing keeps the two
     * in step.
     */
    private Date lastReplyTime;

    private String lastReplyStudentNickname;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentNickname() {
        return studentNickname;
    }

    public void setStudentNickname(String studentNickname) {
        this.studentNickname = studentNickname;
    }

    public String getStudentHeadImage() {
        return studentHeadImage;
    }

    public void setStudentHeadImage(String studentHeadImage) {
        this.studentHeadImage = studentHeadImage;
    }

    public String getImageJson() {
        return imageJson;
    }

    public void setImageJson(String imageJson) {
        this.imageJson = imageJson;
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

    public Date getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(Date lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getLastReplyStudentNickname() {
        return lastReplyStudentNickname;
    }

    public void setLastReplyStudentNickname(String lastReplyStudentNickname) {
        this.lastReplyStudentNickname = lastReplyStudentNickname;
    }

}
