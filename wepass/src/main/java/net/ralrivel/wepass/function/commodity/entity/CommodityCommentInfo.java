/*
 * Holds one page of commodity comments on top of what CommonEntity supplies. pageDto carries the
 * paging data and evaluationInfo the comment entries, and each getter returns the stored reference
 * unchanged.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

public class CommodityCommentInfo extends CommonEntity {
    private PageEntity pageDto;
    private List<CommodityCommentDetailInfo> evaluationInfo;

    public PageEntity getPageDto() {
        return pageDto;
    }

    public void setPageDto(PageEntity pageDto) {
        this.pageDto = pageDto;
    }

    public List<CommodityCommentDetailInfo> getEvaluationInfo() {
        return evaluationInfo;
    }

    public void setEvaluationInfo(List<CommodityCommentDetailInfo> evaluationInfo) {
        this.evaluationInfo = evaluationInfo;
    }
}
