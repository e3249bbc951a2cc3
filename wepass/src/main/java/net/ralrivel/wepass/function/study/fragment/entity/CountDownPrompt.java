package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * The study centre's words for the days left before the exam.
 */
public class CountDownPrompt extends CommonEntity {

    // 提示语
    private String brief;

    public String getBrief() {
        return brief;
    }
}
