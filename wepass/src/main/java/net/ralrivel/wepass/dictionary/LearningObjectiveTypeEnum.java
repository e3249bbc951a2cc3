/*
 * Enumerates the nine kinds of learning-objective settings, numbered 1 to 9, each with a display
 * label. parse converts a stored number back to its kind, and getEnumValues returns them in
 * declaration order, which is also their numeric order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 学习目标类型
 */
public enum LearningObjectiveTypeEnum implements IDictionary {
    /**
     * 专业
     */
    Profession(1, "专业"),

    /**
     * 课程
     */
    Course(2, "课程"),

    /**
     * 层次
     */
    Level(3, "层次"),

    /**
     * 科目
     */
    Subject(4, "科目"),

    /**
     * 地区
     */
    Area(5, "地区"),

    /**
     * 学习时间
     */
    StudyTime(6, "学习时间"),

    /**
     * 学习时间段
     */
    StudyTimeRange(7, "学习时间段"),

    /**
     * 自考时间
     */
    SelfStudyExaminationTime(8, "自考时间"),

    /**
     * 是否参与过自考
     */
    hadEverTakenSelfExamination(9, "是否参与过自考");

    /**
     * The constructor only records the pair. The numbering follows declaration order, so
     * hadEverTakenSelfExamination is 9 and Profession is 1.
     */
    private LearningObjectiveTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    private int value;
    private String label;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public static LearningObjectiveTypeEnum parse(int value) {
        // Any value outside 1 to 9 falls through the switch and returns null, so 0 never names a
        // kind.
        LearningObjectiveTypeEnum result = null;
        switch (value) {
            case 1:
                result = Profession;
                break;
            case 2:
                result = Course;
                break;
            case 3:
                result = Level;
                break;
            case 4:
                result = Subject;
                break;
            case 5:
                result = Area;
                break;
            case 6:
                result = StudyTime;
                break;
            case 7:
                result = StudyTimeRange;
                break;
            case 8:
                result = SelfStudyExaminationTime;
                break;
            case 9:
                result = hadEverTakenSelfExamination;
                break;
        }
        return result;
    }

    public static List<LearningObjectiveTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }


}
