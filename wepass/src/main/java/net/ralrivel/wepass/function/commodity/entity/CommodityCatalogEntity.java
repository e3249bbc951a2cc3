/*
 * Catalogue row for one subject, or a term heading when root is true. Only commodityId, termName
 * and root have setters; the other ids and the function mask are read-only here.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.dictionary.CommFunctionEnum;

/**
 * 课程目录的一项(一个科目)：所属学期、网课、题库科目、直播；function为CommFunctionEnum各值之和，
 * 例如直播加资料为1+8=9。root为true时是列表中插入的学期标题
 */
public class CommodityCatalogEntity implements Serializable {

    private String commodityId;

    private String termName;

    private boolean root;

    private String networkId;

    private String subjectId;

    private String subjectName;

    private String liveId;

    private int function;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getLiveId() {
        return liveId;
    }

    /**
     * function中包含的功能，按CommFunctionEnum的顺序
     */
    public List<CommFunctionEnum> getFunctionList() {
        List<CommFunctionEnum> list = new ArrayList<CommFunctionEnum>();
        // Each enum value is tested against the mask with a bitwise AND. With function 9, values 1
        // and 8 match, while a value of 2 gives 9 & 2 = 0 and is skipped. A function of 0 yields
        // an empty list.
        for (CommFunctionEnum f : CommFunctionEnum.getEnumValues()) {
            if ((function & f.getValue()) != 0) {
                list.add(f);
            }
        }
        return list;
    }
}
