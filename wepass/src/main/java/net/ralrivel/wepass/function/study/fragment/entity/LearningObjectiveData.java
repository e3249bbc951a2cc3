package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;
import net.ralrivel.lib.entity.CommonEntity;

/**
 * The chosen items of one kind of learning goal (type, a LearningObjectiveTypeEnum value).
 */
public class LearningObjectiveData extends CommonEntity {

    // 目标类型
    private int type;
    // 选中的项
    private List<LearningObjective> content;

    public LearningObjectiveData() {
    }

    public LearningObjectiveData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<LearningObjective> getContent() {
        return content;
    }

    public void setContent(List<LearningObjective> content) {
        this.content = content;
    }
}
