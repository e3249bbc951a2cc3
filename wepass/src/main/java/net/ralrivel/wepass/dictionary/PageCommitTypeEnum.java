/*
 * Lists the two ways answers can be submitted: one question at a time (code 1) or the whole paper
 * at once (code 2). parse turns a stored code back into a constant.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 答题提交方式Emun.</p>
 */
public enum PageCommitTypeEnum implements IDictionary {

    ByQuestion(1,"逐题提交"),
    ByPage(2, "整卷提交");
    /**
     * The fields are final, so each constant's code and label are fixed when it is constructed.
     */
    private final int value;
    private final String label;

    PageCommitTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public static PageCommitTypeEnum parse(int type) {
        PageCommitTypeEnum pcte;
        switch(type) {
            case 1:
                pcte = ByQuestion;
                break;
            case 2:
                pcte = ByPage;
                break;
            // Codes other than 1 and 2 return null rather than throwing an exception.
            default:
                pcte = null;
        }
        return pcte;
    }
    public static List<PageCommitTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }


}
