/*
 * Enumerates the business types of a test paper, such as placement tests, point practice, the
 * wrong-question book and mock papers. Each type has a code from 1 to 8 and a Chinese label. parse
 * converts a stored code to its constant, and getEnumValues lists all eight.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 试卷业务类型Emun.</p>
 */
public enum TestTypeEnum implements IDictionary{


    /**
     * Codes follow declaration order, so each value equals its ordinal plus one.
     */
    PlacementTests(1,"分级测试"),
    ExerciseTest(2,"考点练习"),
    TheWrongQuestion(3,"错题本"),
    PopTest(4, "随堂考"),
    SchoolWork(5,"作业"),
    SetVolumeSimulation(6,"套卷模拟"),
    FreeExerciseTest(7, "免费考点练习"),
    FreeVolumeModel(8,"免费套卷模拟") ;

    private final int value;
    private final String label;

    TestTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }


    public int getValue () {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Resolves by code through an explicit switch. For example, parse(7) returns FreeExerciseTest
     * and parse(8) returns FreeVolumeModel.
     */
    public static TestTypeEnum parse(int type) {
        TestTypeEnum tte;
        switch (type) {
            case 1:
                tte = PlacementTests;
                break;
            case 2:
                tte = ExerciseTest;
                break;
            case 3:
                tte = TheWrongQuestion;
                break;
            case 4:
                tte = PopTest;
                break;
            case 5:
                tte = SchoolWork;
                break;
            case 6:
                tte = SetVolumeSimulation;
                break;
            case 7:
                tte = FreeExerciseTest;
                break;
            case 8:
                tte = FreeVolumeModel;
                break;
            // Any other code, including 0, returns null.
            default:
                tte = null;
        }
        return tte;
    }
    /**
     * Returns a fixed-size list; it cannot grow or shrink.
     */
    public static List<TestTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
