/*
 * Holds the query for recommended commodities. The product id and numeric type are fixed at
 * construction, and a question id can be attached afterwards.
 */
package net.ralrivel.wepass.function.commodity.dto;

import java.io.Serializable;

/**
 * 推荐商品的查询条件：产品(直播、题库科目等)的id与ProductTypeEnum类型，题库时可带试题id
 */
public class CommRecommendDto implements Serializable {

    private String productId;

    private int productType;

    /**
     * Stays null until setQuestionId is called, because the constructor never sets it.
     */
    private String questionId;

    public CommRecommendDto(String productId, int productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
