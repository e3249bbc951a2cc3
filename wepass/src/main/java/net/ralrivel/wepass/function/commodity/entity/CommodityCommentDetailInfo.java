/*
 * Read-only record of one review: the reviewer's nickname and avatar image, the review text and
 * its time, all held as strings with getters only.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

/**
 * 商品的一条评价
 */
public class CommodityCommentDetailInfo implements Serializable {

    private String studentNickName;

    private String headImage;

    private String evaluationContent;

    private String evaluationTime;

    public String getStudentNickName() {
        return studentNickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public String getEvaluationTime() {
        return evaluationTime;
    }
}
