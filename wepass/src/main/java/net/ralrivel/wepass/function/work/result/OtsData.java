/*
 * Serializable bean at the root of the result tree. It holds an OtsPaper, whose list holds
 * OtsPsOutputDto nodes, each carrying OtsPaperQuestion entries with their answer area, answer
 * record and sub-questions. Alongside the paper it keeps string identifiers, a status string, time
 * and order values, a layout mode and several boolean flags. All of these are exposed through
 * plain getters and setters with no validation.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

public class OtsData implements Serializable {
    /**
     * The fixed serialVersionUID lets serialized instances load again after compatible field
     * changes; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 5795606716756171458L;
    /**
     * paper starts as an empty OtsPaper, so getPaper is non-null until setPaper is given null.
     */
    private OtsPaper paper = new OtsPaper();
    /**
     * String fields start as null and are stored exactly as set, with no parsing or trimming.
     */
    private String currentStatus;
    private String realpath;
    private String arrangementId;
    private String tenant;
    private String resourcePackageId;
    private boolean startPaperResponse;
    private String answerPaperRecordId;
    private String studentTestActivityScoreId;
    /**
     * The int fields start at 0 and the booleans at false, so an instance that was never filled in
     * reads as zero time, order and mode with every flag off.
     */
    private int useTime;
    private int paperOrder;
    private boolean timeLimitEnabled;
    private int paperTime;
    private int paperLayoutMode;
    private boolean delayPapersAutoGradePolicy;
    public boolean isDelayPapersAutoGradePolicy() {
        return delayPapersAutoGradePolicy;
    }

    public void setDelayPapersAutoGradePolicy(boolean delayPapersAutoGradePolicy) {
        this.delayPapersAutoGradePolicy = delayPapersAutoGradePolicy;
    }

    public int getPaperOrder() {
        return paperOrder;
    }
    public void setPaperOrder(int paperOrder) {
        this.paperOrder = paperOrder;
    }
    public boolean isTimeLimitEnabled() {
        return timeLimitEnabled;
    }
    public void setTimeLimitEnabled(boolean timeLimitEnabled) {
        this.timeLimitEnabled = timeLimitEnabled;
    }
    public int getPaperTime() {
        return paperTime;
    }
    public void setPaperTime(int paperTime) {
        this.paperTime = paperTime;
    }
    public int getPaperLayoutMode() {
        return paperLayoutMode;
    }
    public void setPaperLayoutMode(int paperLayoutMode) {
        this.paperLayoutMode = paperLayoutMode;
    }
    public String getCurrentStatus() {
        return currentStatus;
    }
    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }
    public String getRealpath() {
        return realpath;
    }
    public void setRealpath(String realpath) {
        this.realpath = realpath;
    }
    public String getArrangementId() {
        return arrangementId;
    }
    public void setArrangementId(String arrangementId) {
        this.arrangementId = arrangementId;
    }
    public String getTenant() {
        return tenant;
    }
    public void setTenant(String tenant) {
        this.tenant = tenant;
    }
    public String getResourcePackageId() {
        return resourcePackageId;
    }
    public void setResourcePackageId(String resourcePackageId) {
        this.resourcePackageId = resourcePackageId;
    }
    public String getAnswerPaperRecordId() {
        return answerPaperRecordId;
    }
    public void setAnswerPaperRecordId(String answerPaperRecordId) {
        this.answerPaperRecordId = answerPaperRecordId;
    }
    public String getStudentTestActivityScoreId() {
        return studentTestActivityScoreId;
    }

    public void setStudentTestActivityScoreId(String studentTestActivityScoreId) {
        this.studentTestActivityScoreId = studentTestActivityScoreId;
    }

    public boolean isStartPaperResponse() {
        return startPaperResponse;
    }
    public void setStartPaperResponse(boolean startPaperResponse) {
        this.startPaperResponse = startPaperResponse;
    }
    public int getUseTime() {
        return useTime;
    }
    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
    public OtsPaper getPaper() {
        return paper;
    }
    public void setPaper(OtsPaper paper) {
        this.paper = paper;
    }
}
