/*
 * Serializable answer area of a question. It holds a list of choice options, a list of input areas
 * and a reorder flag, and both lists start empty and non-null.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.function.work.result.option.OtsOptionChoice;
import net.ralrivel.wepass.function.work.result.option.OtsOptionInputArea;

public class OtsAnswerArea implements Serializable {
	private static final long serialVersionUID = -2694837855930451917L;
	/**
	 * Getters return the live lists and setters replace them by reference, so edits made through
	 * either affect this object. A setter given null leaves its getter returning null.
	 */
	private List<OtsOptionChoice> optionList = new ArrayList<OtsOptionChoice>();
    private List<OtsOptionInputArea> inputAreaList = new ArrayList<OtsOptionInputArea>();
    /**
     * Defaults to false until set.
     */
    private boolean reorder;

    public List<OtsOptionChoice> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<OtsOptionChoice> optionList) {
        this.optionList = optionList;
    }

    public List<OtsOptionInputArea> getInputAreaList() {
        return inputAreaList;
    }

    public void setInputAreaList(List<OtsOptionInputArea> inputAreaList) {
        this.inputAreaList = inputAreaList;
    }

    public boolean isReorder() {
        return reorder;
    }

    public void setReorder(boolean reorder) {
        this.reorder = reorder;
    }
}
