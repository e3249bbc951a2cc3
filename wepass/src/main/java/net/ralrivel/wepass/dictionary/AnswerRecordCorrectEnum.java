/*
 * Maps a stored answer-correctness flag to one of three constants, each holding an int value, a
 * display label and a string code that is the same digit as the value. Ints are looked up through
 * parse and strings through parseByCode, and both fall back to uncertainty for anything they do
 * not recognise.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 作答记录正确与否
 */
public enum AnswerRecordCorrectEnum implements IDictionary{
    Wrong(0, "错误", "0"),

    Correct(1, "正确", "1"),

    uncertainty(2, "不确定", "2");

    private AnswerRecordCorrectEnum(int value, String label, String code) {
        this.value = value;
        this.label = label;
        this.code = code;
    }

    private int value;
    private String label;
    private String code;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public static AnswerRecordCorrectEnum parse(int value) {
        // Starting from uncertainty means any int other than 0 or 1, such as -1 or 7, returns
        // uncertainty rather than null.
        AnswerRecordCorrectEnum result = uncertainty;
        switch (value) {

            case 0:
                result = Wrong;
                break;
            case 1:
                result = Correct;
                break;
            case 2:
                result = uncertainty;
                break;

        }
        return result;
    }

    public static AnswerRecordCorrectEnum parseByCode(String code) {
        AnswerRecordCorrectEnum result = uncertainty;
        // The literal is on the left of equals, so a null code reaches the fallback and returns
        // uncertainty instead of throwing.
        if ("0".equals(code)) {
            result = Wrong;
        } else if ("1".equals(code)) {
            result = Correct;
        } else if("2".equals(code)){
            result = uncertainty;
        }
        return result;
    }

    public static List<AnswerRecordCorrectEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
