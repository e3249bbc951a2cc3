/*
 * Scores a fill-in-the-blank question and checks whether the user filled anything in. Both methods
 * read the question's user answer map, which is keyed by blank number. Scoring matches each key
 * against the id of an answer pair.
 */
package net.ralrivel.wepass.function.work.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

/**
 * 填空题判分、判定是否已填的工具方法。
 */
public class OtsUtils {


    /**
     * 判定填空题是否答对：用户每个空的答案都在对应空的答案列表中时为true，未作答为false
     *
     * @param question
     * @return
     */
    public static boolean computeBlankFillingIsRight(PaperQuestionEntity question) {
        // A null answer map counts as wrong here. computeBlankFillingIsCheck has no such guard.
        if (question.getUserBlankFillingAnswer() == null) {
            return false;
        }
        boolean isRight = true;
        Map<Integer, String> blankFillingAnswer = question.getUserBlankFillingAnswer();
        List<OtsAnswerPair> pairList = question.getAnswerPairList();
        // An empty map is also treated as unanswered and returns false.
        if (blankFillingAnswer != null && !blankFillingAnswer.isEmpty()) {
            for (Map.Entry<Integer, String> answer : blankFillingAnswer.entrySet()) {
                for (OtsAnswerPair pair : pairList) {
                    // Key 3 matches only the pair id "3", compared as text. A user entry with no
                    // matching pair is skipped and does not make the result false. Blanks that
                    // have no key in the map are never checked.
                    if (!pair.getId().equals(String.valueOf(answer.getKey()))) {
                        continue;
                    }
                    List<String> answerArray = pair.getContentList();
                    // The answer must equal one alternative exactly, through String.equals, so
                    // case and surrounding spaces matter.
                    if (answerArray.contains(answer.getValue())) {
                        continue;
                    }
                    isRight = false;
                    // Leaves the inner loop only; isRight stays false for the rest of the outer loop.
                    break;
                }
            }
        } else {
            isRight = false;
        }
        return isRight;
    }

    /**
     * 判定是否已填，任一空有内容则为true，如果所有项均无，则为false
     *
     * @param question
     * @return
     */
    public static boolean computeBlankFillingIsCheck(PaperQuestionEntity question) {
        // The caller must ensure getUserBlankFillingAnswer is non-null, since keySet is called on
        // it directly. The loop stops at the first non-empty entry, so {1:"", 2:"x"} gives true.
        boolean sttus = false;
        Set<Integer> keys = question.getUserBlankFillingAnswer().keySet();
        for (Iterator<Integer> iter = keys.iterator(); iter.hasNext(); ) {
            Integer key = iter.next();
            String content = question.getUserBlankFillingAnswer().get(key);
            if (StringUtil.isNotEmpty(content)) {
                sttus = true;
                break;
            }
        }
        return sttus;
    }
}
