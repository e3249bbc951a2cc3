/*
 * Holds one lesson evaluation. It records who wrote it (student id, name, head image), which live
 * lesson, subject and time slot it belongs to, and teacher names. It also holds an overall
 * satisfaction value, three category ratings and free text. Every field, including the ratings and
 * the time, is a String, so numeric or date use needs parsing by the caller. Fields are
 * package-private and keep their mixed camelCase and underscore names.
 */
package net.ralrivel.wepass.function.lesson.entity;

public class Comment {
	/**
	 * Kept as the raw string, so no format is enforced here.
	 */
	String evaluationTime;
	String id;
	String livelesson_id;
	/**
	 * Stored as text, so comparing or averaging it needs parsing, and null or non-numeric values
	 * must be handled by the caller.
	 */
	String satisfaction;
	String studentName;
	String student_id;
	String subject_id;
	String time_rideId;
	String type;
	String teacherNames;
	String headImage;
	/**
	 * The three category ratings are also Strings; CommentScore holds float values named after the
	 * same three categories.
	 */
	String teaching_attitude;
	String classroom_atmosphere;
	String teaching_content;

	public String getClassroom_atmosphere() {
		return classroom_atmosphere;
	}

	public void setClassroom_atmosphere(String classroom_atmosphere) {
		this.classroom_atmosphere = classroom_atmosphere;
	}

	public String getEvaluationTime() {
		return evaluationTime;
	}

	public void setEvaluationTime(String evaluationTime) {
		this.evaluationTime = evaluationTime;
	}

	public String getEvaluation_content() {
		return evaluation_content;
	}

	public void setEvaluation_content(String evaluation_content) {
		this.evaluation_content = evaluation_content;
	}

	/**
	 * Declared after its accessors; field order does not matter to them.
	 */
	String evaluation_content;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLivelesson_id() {
		return livelesson_id;
	}

	public void setLivelesson_id(String livelesson_id) {
		this.livelesson_id = livelesson_id;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getTeacherNames() {
		return teacherNames;
	}

	public void setTeacherNames(String teacherNames) {
		this.teacherNames = teacherNames;
	}

	public String getTeaching_attitude() {
		return teaching_attitude;
	}

	public void setTeaching_attitude(String teaching_attitude) {
		this.teaching_attitude = teaching_attitude;
	}

	public String getTeaching_content() {
		return teaching_content;
	}

	public void setTeaching_content(String teaching_content) {
		this.teaching_content = teaching_content;
	}

	public String getTime_rideId() {
		return time_rideId;
	}

	public void setTime_rideId(String time_rideId) {
		this.time_rideId = time_rideId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
}
