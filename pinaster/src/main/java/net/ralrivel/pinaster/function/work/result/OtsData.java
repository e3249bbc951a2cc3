/*
 * Bundles an exam paper with the ids of the scheduling plan, the user's answer sheet record and
 * the user's score record, as a bean extending CommonEntity. Every field starts null and is set
 * only through its setter. Nothing here checks that the ids belong together or match the paper.
 */
package net.ralrivel.pinaster.function.work.result;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * ots考试数据: 试卷及本次答卷的记录
 */
public class OtsData extends CommonEntity {

    private static final long serialVersionUID = 1L;

    /** 试卷 */
    private OtsPaper paper;
    /** 排课计划ID */
    private String arrangementId;
    /** 用户答卷ID */
    private String answerPaperRecordId;
    /** 用户成绩ID */
    private String studentTestActivityScoreId;

    public OtsPaper getPaper() {
        return paper;
    }

    /**
     * Stores the reference given, so the paper object is shared, not copied.
     */
    public void setPaper(OtsPaper paper) {
        this.paper = paper;
    }

    public String getArrangementId() {
        return arrangementId;
    }

    public void setArrangementId(String arrangementId) {
        this.arrangementId = arrangementId;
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
}
