/*
 * Holds one exercise activity of an exam course: a type code string and up to four arrangement
 * ids, one general and one each for single choice, multiple choice and indefinite choice
 * questions. Which id applies is not decided here; the class only stores the strings.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * 考试课程的一个练习活动
 */
public class OtsCourseTypeDetailEnitiy implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 活动类型: 6 专项练习, 10 真题模拟, 12 章节练习 */
    private String otsActivityType;
    /** 排课计划ID */
    private String otsActivityArrangementsId;
    /** 单选题排课计划ID */
    private String otsActivityArrangementsDanXuanId;
    /** 多选题排课计划ID */
    private String otsActivityArrangementsDuoXuanId;
    /** 不定项排课计划ID */
    private String otsActivityArrangementsBudingXiangId;

    /**
     * The type is a string, so a check against the codes on the field compares text, such as "12",
     * not the number 12.
     */
    public String getOtsActivityType() {
        return otsActivityType;
    }

    public void setOtsActivityType(String otsActivityType) {
        this.otsActivityType = otsActivityType;
    }

    /**
     * The general arrangement id; the three getters below return separate ids, one for each
     * question kind.
     */
    public String getOtsActivityArrangementsId() {
        return otsActivityArrangementsId;
    }

    public void setOtsActivityArrangementsId(String otsActivityArrangementsId) {
        this.otsActivityArrangementsId = otsActivityArrangementsId;
    }

    public String getOtsActivityArrangementsDanXuanId() {
        return otsActivityArrangementsDanXuanId;
    }

    public void setOtsActivityArrangementsDanXuanId(String otsActivityArrangementsDanXuanId) {
        this.otsActivityArrangementsDanXuanId = otsActivityArrangementsDanXuanId;
    }

    public String getOtsActivityArrangementsDuoXuanId() {
        return otsActivityArrangementsDuoXuanId;
    }

    public void setOtsActivityArrangementsDuoXuanId(String otsActivityArrangementsDuoXuanId) {
        this.otsActivityArrangementsDuoXuanId = otsActivityArrangementsDuoXuanId;
    }

    public String getOtsActivityArrangementsBudingXiangId() {
        return otsActivityArrangementsBudingXiangId;
    }

    public void setOtsActivityArrangementsBudingXiangId(String otsActivityArrangementsBudingXiangId) {
        this.otsActivityArrangementsBudingXiangId = otsActivityArrangementsBudingXiangId;
    }
}
