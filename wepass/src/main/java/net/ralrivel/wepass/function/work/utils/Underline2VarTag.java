/*
 * Replaces runs of underscores in question text with <var>answer</var> tags, taking answers from a
 * list in order. underline2Var resets the static answerIndex. executeReplace then calls replace
 * recursively, and each call handles at most the first long-enough run and advances the index. The
 * index is static state shared by every call, so one replacement must finish before another
 * begins.
 */
package net.ralrivel.wepass.function.work.utils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Underline2VarTag {

    /**
     * Cursor into answerList, shared across the recursive calls of one replacement.
     */
    private static int answerIndex = 0;

    /**
     * 把指定长度的下划线替换为指定html标签，此处为填空题和判断题公用。
     *
     * @param content           要替换的内容
     * @param underline         要替换的下划线，必须连体
     * @param minUnderlineCount 要替换的下划线最小数目
     * @param answerList        要显示的答案列表
     * @return
     */
    public static String underline2Var(String content, String underline, int minUnderlineCount, List<String> answerList) {
        // Resets the cursor so each new content string starts from the first answer.
        answerIndex = 0;
        if (StringUtils.isEmpty(content)) {
            return "";
        }
        // This pre-check looks for a literal "_" rather than the underline argument.
        if (!content.contains("_") || answerList == null || answerList.isEmpty()) {
            return content;
        }
        return executeReplace(content, underline, minUnderlineCount, answerList);
    }

    private static String executeReplace(String content, String underline, int minUnderlineCount, List<String> answerList) {
        // Recursion stops once the answers run out, and any remaining underscores are left as they
        // are.
        if (content.contains(underline) && answerIndex < answerList.size()) {
            String replaced = replace(content, underline, minUnderlineCount, answerList);
            // Each replace call consumes one answer even when nothing was replaced. For "a__b"
            // with min 2 and answers [x], the first call leaves the text unchanged but moves the
            // index to 1. The next call then stops because 1 is not less than 1.
            if (replaced.contains(underline)) {
                return executeReplace(replaced, underline, minUnderlineCount, answerList);
            } else {
                return replaced;
            }
        } else {
            return content;
        }
    }

    private static String replace(String content, String underline, int minUnderlineCount, List<String> answerList) {
        // Scans for a run of underscores whose length minus one reaches minUnderlineCount,
        // skipping shorter runs.
        int start = content.indexOf(underline);
        int end = start;
        while (start >= 0) {
            end = start;
            if (start < content.length() - 1) {
                int i;
                for (i = start; i < content.length() - 1; i++) {
                    // Only the first character of underline is compared, so a multi-character
                    // underline is matched one character at a time by its first character.
                    if (content.regionMatches(i + 1, underline, 0, 1)) {
                        ++end;
                    } else {
                        break;
                    }
                }
            }
            if (end - start >= minUnderlineCount) {
                break;
            }
            // Resumes the search just past the short run.
            start = content.indexOf(underline, end + 1);
        }

        StringBuilder stringBuilder = new StringBuilder();
        // If no long-enough run was found, the builder stays empty and the original content is
        // returned below.
        if (start >= 0 && end - start >= minUnderlineCount){
            stringBuilder.append(content.substring(0, start));
            stringBuilder.append(addVarTag(answerList.get(answerIndex)));
            stringBuilder.append(content.substring(end + 1));
        }
        if (answerIndex < answerList.size()) {
            ++answerIndex;
        }
        if (StringUtils.isEmpty(stringBuilder.toString())){
            stringBuilder.append(content);
        }
        return stringBuilder.toString();
    }

    /**
     * Wraps the answer in var tags as is, with no escaping.
     */
    private static String addVarTag(String str) {
        return "<var>" + str + "</var>";
    }
}
