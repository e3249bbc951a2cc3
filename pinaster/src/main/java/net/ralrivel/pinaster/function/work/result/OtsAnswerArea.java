/*
 * Serializable answer area of one question; its only data is the list of choice options, which
 * starts null until set.
 */
package net.ralrivel.pinaster.function.work.result;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.pinaster.function.work.result.option.OtsOptionChoice;

/**
 * 题目的答题区
 */
public class OtsAnswerArea implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 选择题选项 */
    private List<OtsOptionChoice> optionList;

    public List<OtsOptionChoice> getOptionList() {
        return optionList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setOptionList(List<OtsOptionChoice> optionList) {
        this.optionList = optionList;
    }
}
