/*
 * Lists the three entry flows into a test paper: from the home page, from the user's own tests, or
 * from the mall. Each flow has a code from 1 to 3, and parse turns a code back into its flow.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 试卷活动入口Emun.</p>
 */
public enum TestPaperActionFlowEnum implements IDictionary {

    HomeTest(1,"首页试题流程"),
    MyTest(2, "我的试题流程"),
    FromMall(3, "从商城进入的流程");

    private int value;
    private String label;

    TestPaperActionFlowEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Switches on the code, so parse(3) returns FromMall. Values outside 1 to 3 fall through to
     * default and return null.
     */
    public static TestPaperActionFlowEnum parse(int type) {
        TestPaperActionFlowEnum tpafe;
        switch (type) {
            case 1:
                tpafe = HomeTest;
                break;
            case 2:
                tpafe = MyTest;
                break;
            case 3:
                tpafe = FromMall;
                break;
            default:
                tpafe = null;
        }
        return tpafe;
    }

    /**
     * Returns a fixed-size list over a new copy of values(), in the order HomeTest, MyTest,
     * FromMall.
     */
    public static List<TestPaperActionFlowEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
