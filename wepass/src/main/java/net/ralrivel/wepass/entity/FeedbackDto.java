/*
 * Carries one feedback post: its text, an image payload held as JSON text, a reply count, the last
 * reply time, and the posting student's id, nickname, avatar and role. Every value is stored and
 * returned as given, with no parsing or checks.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

public class FeedbackDto extends BaseEntity {

	private String content;
	/**
	 * 学生主键
	 */
	private String studentId;
	
	/**
	 * Kept as raw JSON text; nothing here parses it.
	 */
	private String imageJson;
	/**
	 * 最后回复时间
	 */
	private String lastReplyTime;
	/**
	 * 回复数
	 */
	private String replyNum;
	/**
	 * 学生头像
	 */
	private String studentHeadImage;
	/**
	 * 学生昵称
	 */
	private String studentNickname;
	
	private String studentRole;
	
	/**
	 * Both overrides read and write the id field inherited from BaseEntity directly.
	 */
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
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
	public String getImageJson() {
		return imageJson;
	}
	public void setImageJson(String imageJson) {
		this.imageJson = imageJson;
	}
	public String getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}
	/**
	 * Returned as a String rather than a number, so callers needing a count must parse it.
	 */
	public String getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
	public String getStudentHeadImage() {
		return studentHeadImage;
	}
	public void setStudentHeadImage(String studentHeadImage) {
		this.studentHeadImage = studentHeadImage;
	}
	public String getStudentNickname() {
		return studentNickname;
	}
	public void setStudentNickname(String studentNickname) {
		this.studentNickname = studentNickname;
	}
	public String getStudentRole() {
		return studentRole;
	}
	public void setStudentRole(String studentRole) {
		this.studentRole = studentRole;
	}
	
}
