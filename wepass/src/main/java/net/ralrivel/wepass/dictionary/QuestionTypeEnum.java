/*
 * Defines question types. Each has an integer code from 1 to 8, a Chinese label, and an ext string
 * spelled the same as the constant's own name. A constant can be found from its code through
 * parse, or from its ext string through getQuestionTypeEnumByExt. Both methods return null when
 * nothing matches.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 试题类型Enum.</p>
 */
public enum QuestionTypeEnum  implements IDictionary{

    SingleSelection(1, "单选题", "SingleSelection"),
    MultiSelection(2, "多选题", "MultiSelection"),
    BlankFilling(3, "填空题", "BlankFilling"),
    Judgement(4, "判断题", "Judgement"),
    JudgementCorrectsMistakes(5, "判断改错", "JudgementCorrectsMistakes"),
    EssayQuestion(6, "简答题", "EssayQuestion" ),
    Composition(7, "作文题", "Composition"),
    ClozeTest(8, "完型填空题", "ClozeTest");

    private final int value;
    private final String label;
    /**
     * Secondary key for string lookups. For example, ClozeTest carries the ext "ClozeTest".
     */
    private final String ext;

    QuestionTypeEnum(int value, String label, String ext) {
        this.value = value;
        this.label = label;
        this.ext = ext;
    }


    public int getValue () {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Switches on the numeric code. Codes 1 to 8 follow declaration order, so parse(5) returns
     * JudgementCorrectsMistakes.
     */
    public static QuestionTypeEnum parse(int type) {
        QuestionTypeEnum qte;
        switch (type) {
            case 1:
                qte = SingleSelection;
                break;
            case 2:
                qte = MultiSelection;
                break;
            case 3:
                qte = BlankFilling;
                break;
            case 4:
                qte = Judgement;
                break;
            case 5:
                qte = JudgementCorrectsMistakes;
                break;
            case 6:
                qte = EssayQuestion;
                break;
            case 7:
                qte = Composition;
                break;
            case 8:
                qte = ClozeTest;
                break;
            // Codes outside 1 to 8 return null.
            default:
                qte = null;
        }
        return qte;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose ext equals the
     * argument. The match is exact and case-sensitive: "Judgement" matches Judgement but not
     * JudgementCorrectsMistakes, and "judgement" returns null. Because the method calls
     * ext.equals, a null argument throws NullPointerException.
     */
    public static QuestionTypeEnum getQuestionTypeEnumByExt(String ext) {

        for (QuestionTypeEnum qte : QuestionTypeEnum.values()) {
            if (ext.equals(qte.getExt())) {
                return  qte;
            }
        }
        return null;
    }

    public static List<QuestionTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
