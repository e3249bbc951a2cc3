/*
 * Lists the eight practice and exam kinds, from placement tests through free mock papers, with int
 * codes 1 to 8 and Chinese labels. parse maps a code back to its kind, and getEnumValues lists
 * them all.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>作业考试类型描述</p>
 * 
 */

public enum TestTypeEnum implements IDictionary {
	
	/**
	 * 分级测试
	 */
	PlacementTests(1, "分级测试"),
	
	/**
	 *　考点练习
	 */
    ExerciseTest(2, "考点练习"),

    /**
     * 错题本
     */
    TheWrongQuestion(3, "错题本"),
    
    /**
     * 随堂考
     */
    PopTest(4, "随堂考"), 
    
    /**
     * 作业
     */
    SchoolWork(5, "作业"), 
    
    /**
     * 套卷模拟
     */
    SetVolumeSimulation(6, "套卷模拟"),
	
    /**
     * 免费考点练习
     */
    FreeExerciseTest(7, "免费考点练习"),
    
    /**
     * 免费套卷模拟
     */
    FreeVolumeModel(8, "免费套卷模拟");

    /**
     * 值
     */
    private final int value;

    /**
     * 标签
     */
    private final String label;

    /**
     * 构造函数
     * 
     * @param value 值
     * @param label 标签
     */
    private TestTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * {@inheritDoc}
     */
    public int getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel() {
        return label;
    }

    /**
     * 解析枚举
     * 
     * @param value 值
     * @return 枚举
     */
    public static TestTypeEnum parse(int value) {
        // Remains null for codes outside 1 to 8, so a stored 0 or 9 comes back as null rather than
        // as a default kind.
        TestTypeEnum result = null;
        switch (value) {
            case 1: result = PlacementTests; break;
            case 2: result = ExerciseTest; break;
            case 3: result = TheWrongQuestion; break;
            case 4: result = PopTest; break;
            case 5: result = SchoolWork; break;
            case 6: result = SetVolumeSimulation; break;
            case 7: result = FreeExerciseTest; break;
            case 8: result = FreeVolumeModel; break;
            default: break;
        }
        return result;
    }

    /**
     * 获取全部的枚举值
     */
    public static List<TestTypeEnum> getEnumValues() {
        // Declaration order equals ascending code order, so index i in the list holds code i + 1.
        // Reordering the constants would break that correspondence.
        return Arrays.asList(TestTypeEnum.values());
    }
}
