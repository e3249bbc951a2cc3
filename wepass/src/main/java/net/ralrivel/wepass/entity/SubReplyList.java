/*
 * Models a reply in a feedback thread: content, author id, nickname, role and avatar, the parent
 * reply and its author, a reply count, and nested replies of the same type, so a thread is a tree
 * of these objects.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;

public class SubReplyList extends BaseEntity {
	
	private String feedbackId;
	
	/**
	 * Declares its own id, which hides the id field inherited from BaseEntity; the overrides below
	 * use this one.
	 */
	private String id;
	
	private String replyContent;
	/**
	 * 学生主键
	 */
	private String studentId;
	/**
	 * 学生昵称
	 */
	private String studentNickName;
	
	private String studentRole;
	
	/** 
	 * 父主键
	 */
	private String parentId;
	/**
	 * 父学生主键
	 */
	private String parentStudentId;
	
	private String parentStudentNickName;
	
	/**
	 * An int defaulting to 0, unlike FeedbackDto where the reply count is a String.
	 */
	private int replyNum;
	
	/**
	 * 学生头像
	 */
	private String studentHeadImage;
	/**
	 * 集合
	 */
	private List<SubReplyList> subReplyList;

	
	/**
	 * Base-class code that reads its own id field directly, not through getId, will not see the
	 * value set here.
	 */
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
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
	public String getStudentRole() {
		return studentRole;
	}
	public void setStudentRole(String studentRole) {
		this.studentRole = studentRole;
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
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	
	public String getStudentHeadImage() {
		return studentHeadImage;
	}
	public void setStudentHeadImage(String studentHeadImage) {
		this.studentHeadImage = studentHeadImage;
	}
	/**
	 * Null when no nested replies were set; the list is returned as stored, not copied.
	 */
	public List<SubReplyList> getSubReplyList() {
		return subReplyList;
	}
	public void setSubReplyList(List<SubReplyList> subReplyList) {
		this.subReplyList = subReplyList;
	}
	
	
	
	

}
