/*
 * Builds one display answer per blank from a question's answer pairs and passes the list to
 * Underline2VarTag, which swaps runs of underscores in the content for var-tagged answers. The
 * pairs are ordered by id first, so blanks are filled in id order, and each pair's alternatives
 * are joined into a single comma-separated string.
 */
package net.ralrivel.wepass.function.work.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

public class BlankFillingUtils {

    public static String replaceUnderline2Var(String content, PaperQuestionEntity question) {
        // With minUnderlineCount 2, Underline2VarTag.replace needs end - start >= 2, so a run must
        // be at least three underscores long: "___" is replaced and "__" is kept.
        return Underline2VarTag.underline2Var(content, "_", 2, getAnswerList(question));
    }


    /**
     * 获得该题所有空的答案列表，每空可能有多个答案。
     *
     * @param question
     * @return
     */
    private static List<String> getAnswerList(PaperQuestionEntity question) {
        List<String> answerList = new ArrayList<String>();
        if (question == null) {
            return answerList;
        }
        List<OtsAnswerPair> otsAnswerPairList = question.getAnswerPairList();
        if (otsAnswerPairList == null || otsAnswerPairList.isEmpty()) {
            return answerList;
        }
        // This sorts the question's own list in place, so its order changes for every later
        // reader. Ids compare as strings, so "10" sorts before "2".
        Collections.sort(otsAnswerPairList, new Comparator<OtsAnswerPair>() {

            @Override
            public int compare(OtsAnswerPair lhs, OtsAnswerPair rhs) {
                return lhs.getId().compareTo(rhs.getId());
            }
        });
        for (OtsAnswerPair answerPair : otsAnswerPairList) {
            List<String> mutilList = answerPair.getContentList();
            answerList.add(getMultiAnswer(mutilList));
        }
        return answerList;
    }

    /**
     * Joins the alternatives with commas, so ["a", "b"] becomes "a,b". A null or empty list gives
     * "", which still fills that blank's slot in the answer list.
     */
    private static String getMultiAnswer(List<String> mutilList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (mutilList == null || mutilList.isEmpty()) {
            return stringBuilder.toString();
        }
        boolean needSeperate = false;
        for (String answer : mutilList) {
            if (needSeperate) {
                stringBuilder.append(",");
            }
            stringBuilder.append(answer);
            needSeperate = true;
        }
        return stringBuilder.toString();
    }

}
