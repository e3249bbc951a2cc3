/*
 * Checks the scoring and stem rendering of a blank-filling question that has two blanks, where
 * blank 1 accepts one answer and blank 2 accepts two. One fixture builds the question's answer
 * pairs. Another builds the user's answers as a map keyed by blank number. Both tests pass them to
 * static helpers and assert three things: whether the answer is right, whether it counts as
 * checked, and how underlines in the stem are replaced.
 */
package net.ralrivel.wepass.function.work.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

public class OtsUtilsTest {

    /**
     * The pairs are listed with id 2 before id 1, so the expected outputs below only hold if the
     * helpers match blanks by id rather than by list position.
     */
    static PaperQuestionEntity blanks() {
        OtsAnswerPair first = new OtsAnswerPair();
        first.setId("1");
        first.setContentList(Arrays.asList("货币"));
        OtsAnswerPair second = new OtsAnswerPair();
        second.setId("2");
        second.setContentList(Arrays.asList("资金运动", "价值运动"));
        PaperQuestionEntity question = new PaperQuestionEntity();
        question.setAnswerPairList(Arrays.asList(second, first));
        return question;
    }

    /**
     * The integer keys 1 and 2 stand for the answer pairs whose string ids are "1" and "2".
     */
    static HashMap<Integer, String> filled(String first, String second) {
        HashMap<Integer, String> answer = new HashMap<Integer, String>();
        answer.put(1, first);
        answer.put(2, second);
        return answer;
    }

    /** Each blank takes any of its accepted answers; one wrong or no blank filled is wrong. */
    @Test
    public void blankFillingIsRightOnlyWhenEveryBlankHoldsAnAcceptedAnswer() {
        PaperQuestionEntity question = blanks();
        question.setUserBlankFillingAnswer(filled("货币", "价值运动"));
        assertTrue(OtsUtils.computeBlankFillingIsRight(question));
        question.setUserBlankFillingAnswer(filled("货币", "资产"));
        assertFalse(OtsUtils.computeBlankFillingIsRight(question));
        // An empty map has no blank filled, so it is neither right nor checked.
        question.setUserBlankFillingAnswer(new HashMap<Integer, String>());
        assertFalse(OtsUtils.computeBlankFillingIsRight(question));
        assertFalse(OtsUtils.computeBlankFillingIsCheck(question));
        // An empty first blank with a wrong second blank still counts as checked, although it
        // would not be right.
        question.setUserBlankFillingAnswer(filled("", "资产"));
        assertTrue(OtsUtils.computeBlankFillingIsCheck(question));
    }

    /** The blanks of the stem become var tags holding their answers in blank order. */
    @Test
    public void underlinesBecomeBlanksWithTheirAnswers() {
        // Each underline run is replaced in order, and a blank with several accepted answers shows
        // them joined by a comma inside one var tag.
        String html = BlankFillingUtils.replaceUnderline2Var("会计以____为计量单位，对象是____。", blanks());
        assertEquals("会计以<var>货币</var>为计量单位，对象是<var>资金运动,价值运动</var>。", html);
    }
}
