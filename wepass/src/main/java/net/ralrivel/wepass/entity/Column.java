package net.ralrivel.wepass.entity;

import java.util.List;
import net.ralrivel.lib.entity.BaseEntity;

/**
 * One column of the study centre's recommendations: its type (a ColumnTypeEnum code) and courses.
 */
public class Column extends BaseEntity {

    // 栏目类型
    private String type;
    private List<RecommendNetworkList> subjectList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<RecommendNetworkList> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<RecommendNetworkList> subjectList) {
        this.subjectList = subjectList;
    }
}
