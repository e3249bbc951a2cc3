/*
 * Holds one student evaluation of a live lesson. It includes identifiers, the evaluation text and
 * time, the teacher names, a head-image string, and the satisfaction, teaching-attitude,
 * teaching-content and classroom-atmosphere values. All of these are kept as Strings, and the
 * accessors only store and return them.
 */
package net.ralrivel.pinaster.function.lesson.entity;

/**
 * Unlike several sibling entities, this class does not implement Serializable.
 */
public class Comment {
    /**
     * Field names mix snake_case and camelCase. Each accessor uses the field name as written, as
     * in getLivelesson_id and getTime_rideId, so renaming a field also changes the matching bean
     * property name.
     */
    String id;
    String livelesson_id;
    String student_id;
    String teaching_content;
    String studentName;
    /**
     * Getters and setters come before most of the fields they use; the fields are declared at the
     * end of the class.
     */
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

    /**
     * The rating-like fields are plain Strings. No parsing, range check or numeric conversion
     * happens here.
     */
    String satisfaction;
    String subject_id;
    String teacherNames;

    String evaluationTime;
    String teaching_attitude;
    String classroom_atmosphere;

    String headImage;

    String evaluation_content;
    String time_rideId;
    String type;
}
