package net.ralrivel.pinaster;

/**
 * 题库常量
 */
public class Contants {

    /** 选择题选项字母, 下标与选项顺序一致 */
    public static final String[] CHOICE_OPTION_LETTER = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    /** 判断题选项字母, 与答案解析里选择题的字母一致 */
    public static final String[] JUDGE_OPTION_LETTER = {"A", "B"};
}
