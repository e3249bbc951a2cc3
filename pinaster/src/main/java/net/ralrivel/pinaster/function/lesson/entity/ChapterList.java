/*
 * Wraps a list of chapters together with a question-availability flag, extending BaseGroupEntity.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.pinaster.entity.BaseGroupEntity;

public class ChapterList extends BaseGroupEntity {
    public boolean isHasQuestion() {
        return hasQuestion;
    }

    public void setHasQuestion(boolean hasQuestion) {
        this.hasQuestion = hasQuestion;
    }

    /**
     * Defaults to false. dataList starts as an empty, non-null list until setDataList replaces it.
     */
    boolean hasQuestion = false;
    List<Chapter> dataList = new ArrayList<>();

    public List<Chapter> getDataList() {
        return dataList;
    }

    public void setDataList(List<Chapter> dataList) {
        this.dataList = dataList;
    }
}
