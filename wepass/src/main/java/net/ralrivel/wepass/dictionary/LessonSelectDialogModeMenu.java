/*
 * Three layouts for the lesson selection dialog, each naming in its label which pickers are shown
 * and in what order. The values 1 to 3 map back to a layout through parse.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 学程选择方式
 *
 */
public enum LessonSelectDialogModeMenu implements IDictionary {
    /**
     * 专业、层次、排序方式
     */
    SpecialtyLevelTypeMode(1, "显示：专业、层次、排序"),
    /**
     * 显示：专业、层次
     */
    SpecialLevelMode(2, "显示：专业、层次"),
    /**
     * 显示：层次、专业、类型
     */
    SpecialtyLevelCommMode(3, "显示：层次、专业、类型"),
    /**
     * The trailing comma before this semicolon is legal Java and lets a new mode be appended
     * without editing the line above it.
     */
    ;

    LessonSelectDialogModeMenu(int value, String label) {
        this.value = value;
        this.label = label;
    }

    private int value;
    private String label;

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public static LessonSelectDialogModeMenu parse(int value) {
        // Values other than 1, 2 or 3 return null.
        LessonSelectDialogModeMenu result = null;
        switch (value) {
            case 1:
                result = SpecialtyLevelTypeMode;
                break;
            case 2:
                result = SpecialLevelMode;
                break;
            case 3:
                result = SpecialtyLevelCommMode;
                break;
        }
        return result;
    }

    public static List<LessonSelectDialogModeMenu> getEnumValues() {
        return Arrays.asList(values());
    }
}
