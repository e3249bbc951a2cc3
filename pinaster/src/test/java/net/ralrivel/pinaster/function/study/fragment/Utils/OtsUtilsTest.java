/*
 * Unit checks of OtsUtils answer marking. A question's solution letters come from the stored
 * answer's option ids, and computeSelectionIsRight compares the checked options with those
 * letters. Entities are built by hand, with no Android runtime.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.result.OtsPaperQuestionAnswer;

import org.junit.Test;

/** Answer checking: the right letters come from the stored option ids, and a choice is right only when it matches them exactly. */
public class OtsUtilsTest {

    /**
     * Makes one option per id, in argument order, so an option's place in the list fixes its
     * letter.
     */
    private static List<PaperOptionEntity> options(String... ids) {
        List<PaperOptionEntity> list = new ArrayList<>();
        for (String id : ids) {
            PaperOptionEntity option = new PaperOptionEntity();
            option.setNumber(id);
            list.add(option);
        }
        return list;
    }

    private static PaperQuestionEntity multi(String... checked) {
        PaperQuestionEntity question = new PaperQuestionEntity();
        question.setOptions(options("o1", "o2", "o3", "o4"));
        OtsPaperQuestionAnswer answer = new OtsPaperQuestionAnswer();
        // The stored ids are in reverse order, o4 before o1, yet the solution is "AD", because o1
        // is first in the option list (A) and o4 is fourth (D).
        answer.setIdList(Arrays.asList("o4", "o1"));
        question.setSolution(OtsUtils.getMultiSelectionSolution(answer, question.getOptions()));
        // Options are checked only after the solution is set, so the solution depends only on the
        // stored answer.
        for (String id : checked) {
            for (PaperOptionEntity option : question.getOptions()) {
                if (option.getNumber().equals(id)) {
                    option.setChecked(true);
                }
            }
        }
        return question;
    }

    @Test
    public void multipleChoiceIsRightOnlyWithExactlyTheRightOptions() {
        assertEquals("AD", multi().getSolution());
        assertTrue(OtsUtils.computeSelectionIsRight(multi("o1", "o4")));
        assertFalse(OtsUtils.computeSelectionIsRight(multi("o1")));
        assertFalse(OtsUtils.computeSelectionIsRight(multi("o1", "o2", "o4")));
        // Covers an exact match, a missing option, an extra option and no choice at all; only the
        // exact match is right.
        assertFalse(OtsUtils.computeSelectionIsRight(multi()));
    }

    @Test
    public void aQuestionWithoutAStoredAnswerIsNeverRight() {
        PaperQuestionEntity question = new PaperQuestionEntity();
        question.setOptions(options("o1", "o2"));
        question.setSolution(OtsUtils.getSingleSelectionSolution(null, question.getOptions()));
        question.getOptions().get(0).setChecked(true);
        assertEquals("", question.getSolution());
        assertFalse(OtsUtils.computeSelectionIsRight(question));
    }
}
