/*
 * Serializable exam paper: a name plus the ordered list of its parts, each an OtsPsOutputDto, both
 * null until set.
 */
package net.ralrivel.pinaster.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * ots试卷
 */
public class OtsPaper implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 试卷名称 */
    private String name;
    /** 试卷的部分 */
    private List<OtsPsOutputDto> psOutputDto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OtsPsOutputDto> getPsOutputDto() {
        return psOutputDto;
    }

    /**
     * Keeps the caller's list reference; passing null is accepted and leaves the parts unset.
     */
    public void setPsOutputDto(List<OtsPsOutputDto> psOutputDto) {
        this.psOutputDto = psOutputDto;
    }
}
