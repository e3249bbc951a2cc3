/*
 * Shows one fill-in-the-blank homework question and keeps the entity's current blank answers up to
 * date. The entity and font size arrive through the arguments set in newInstance, and the first
 * onCreateView builds and caches the root view. If the entity carries recorded answers, the stem
 * is split at underscores and each answer is spliced into its blank with a rounded highlight.
 * Otherwise the stem is rendered as HTML: VarTagHandler places editable fields in the
 * AbsoluteLayout, and its change callback rebuilds userAnswerMapping from them and writes it back
 * to the entity.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.ralrivel.lib.widget.URLImageParser;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.fragment.blankfilling.ClickableMovementMethod;
import net.ralrivel.wepass.function.work.fragment.blankfilling.VarTagHandler;
import net.ralrivel.wepass.function.work.utils.BlankFillingUtils;
import net.ralrivel.wepass.utils.RadiusBackgroundSpan;
import net.ralrivel.wepass.utils.SignUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 作业做题填空题
 */
public class BlankFillingFragment extends WorkDoBaseFragment {

    private View mRootView;
    private PaperQuestionEntity mPaperQuestionEntity;
    private AbsoluteLayout mContainer;
    private TextView mWorkDoBlankFillingQuestion;
    /**
     * Maps blank number, counted from 1, to answer text. Both display paths store it on the entity
     * as the user's blank answers.
     */
    private HashMap<Integer, String> userAnswerMapping = new HashMap<>();
    /**
     * Captured in onAttach so the VarTagHandler can be built with it in onCreateView.
     */
    private Activity activity;

    /**
     * @return A new instance of fragment BlankFillingFragment.
     */
    public static BlankFillingFragment newInstance(PaperQuestionEntity paperQuestionEntity, float fontSize) {
        BlankFillingFragment fragment = new BlankFillingFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void setTextSize(float size) {
        // mWorkDoBlankFillingQuestion is assigned in onCreateView, so this may only be called
        // after the view exists.
        mWorkDoBlankFillingQuestion.setTextSize(size);
    }

    public BlankFillingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Counts occurrences that do not overlap, by restarting each search after the previous match.
     * For example, "aa" in "aaaa" gives 2. Callers here always pass a key ending in a tab and
     * newline, so substr is never empty.
     */
    private int countSubString(String str, String substr) {
        int start = 0, count = 0;
        int index = str.indexOf(substr, start);
        while (index != -1) {
            start = index + substr.length();
            index = str.indexOf(substr, start);
            count++;
        }
        return count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // Returns the cached view so the text is not appended or spliced a second time.
        if (mRootView != null) {
            return mRootView;
        }

        mRootView = inflater.inflate(R.layout.work_blank_filling_question_fragment, null);
        mContainer = (AbsoluteLayout) mRootView.findViewById(R.id.work_do_blank_filling_container);
        mWorkDoBlankFillingQuestion = ((TextView) mRootView.findViewById(R.id.work_do_blank_filling_question));
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        final float fontSize = getArguments().getFloat("fontSize");
        if (mPaperQuestionEntity != null && mPaperQuestionEntity.getPreUserBlankFillingAnswer() != null) {
            try {
                int pairSize = mPaperQuestionEntity.getAnswerPairList().size();
                int clr = getResources().getColor(R.color.main_color);
                String questionText = SignUtils.removeTag(mPaperQuestionEntity.getName()).trim();
                HashMap<Integer, String> preUserBlankFillingAnswer = mPaperQuestionEntity.getPreUserBlankFillingAnswer();
                // Any blank from 1 to pairSize that is missing or empty gets a tab-newline
                // placeholder, so that blank still receives text and a highlight below.
                for (int i = 1; i <= pairSize; i++) {
                    if (TextUtils.isEmpty(preUserBlankFillingAnswer.get(i))) {
                        preUserBlankFillingAnswer.put(i, "\t\n");
                    }
                }

                ArrayList<String> nonEmptyPieces = new ArrayList<>();
                String sign = "_";
                StringBuilder sb = new StringBuilder();
                // A run of underscores produces empty pieces, which are dropped, so each run acts
                // as one separator. For example, "A__B_C" becomes the pieces A, B and C.
                String[] pieces = questionText.split(sign);
                for (String piece : pieces) {
                    if (TextUtils.isEmpty(piece.toString())) {
                        continue;
                    }
                    nonEmptyPieces.add(piece.toString());
                }

                // Piece i is followed by answer i+1 and a tab-newline. For example, with pieces
                // "Sky is " and " today" and only answer 1 "blue", the text is "Sky is blue\t\n
                // today", because answer 2 is absent.
                for (int i = 0; i < nonEmptyPieces.size(); i++) {
                    int nextIndex = i + 1;
                    if (preUserBlankFillingAnswer.get(nextIndex) != null) {
                        sb.append(nonEmptyPieces.get(i));
                        sb.append(preUserBlankFillingAnswer.get(nextIndex));
                        sb.append("\t\n");
                    } else {
                        sb.append(nonEmptyPieces.get(i));
                    }
                }

                String source = sb.toString();

                final SpannableString spanString = new SpannableString(source);
                for (Integer answerKey : preUserBlankFillingAnswer.keySet()) {
                    // The search key is the answer plus the tab-newline appended above. For a
                    // placeholder blank this is two tab-newlines. The suffixed key, not the bare
                    // answer, is what goes into userAnswerMapping.
                    String key = preUserBlankFillingAnswer.get(answerKey) + "\t\n";
                    userAnswerMapping.put(answerKey, key);
                    int index = source.indexOf(key);
                    if (index == -1) {
                        continue;
                    }
                    int end = index + key.length();

                    spanString.setSpan(new RadiusBackgroundSpan(clr, 10), index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 标记同一答案的其余出现位置
                    for (int i = 0; i < countSubString(source, key) - 1; i++) {
                        index = source.indexOf(key, index + 1);
                        int tempEnd = index + key.length();
                        spanString.setSpan(new RadiusBackgroundSpan(clr, 10), index, tempEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                // This replaces the entity's current answers with values that carry the trailing
                // tab-newline.
                mPaperQuestionEntity.setUserBlankFillingAnswer(userAnswerMapping);
                mWorkDoBlankFillingQuestion.append(spanString);
                mWorkDoBlankFillingQuestion.setTextSize(fontSize);
            } catch (Exception e) {
                // Any failure during the restore is only printed, and the view is returned with
                // whatever text was already appended.
                e.printStackTrace();
            }
        } else {
            URLImageParser urlImageParser = new URLImageParser(getActivity());
            urlImageParser.setView(mWorkDoBlankFillingQuestion);
            VarTagHandler varTagHandler = new VarTagHandler(activity, mContainer, mWorkDoBlankFillingQuestion);
            varTagHandler.setOnChangeClickListener(new VarTagHandler.OnChangeClickListener() {
                @Override
                public void onChange(View view) {
                    AbsoluteLayout viewGroup = (AbsoluteLayout) view;
                    int childCount = viewGroup.getChildCount();
                    // With no child views, the previous mapping is left unchanged.
                    if (childCount <= 0) {
                        return;
                    }
                    // Rebuilds the map from scratch on every change. Each EditText's tag is parsed
                    // as its blank number, and other children are ignored.
                    userAnswerMapping.clear();
                    for (int i = 0; i < childCount; i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child instanceof EditText) {
                            userAnswerMapping.put(Integer.parseInt(child.getTag() + ""), ((EditText) child).getText().toString());
                        }
                    }
                    // Blanks with no field get an empty string, so every number from 1 to the
                    // answer-pair count is present.
                    for (int i = 1; i <= mPaperQuestionEntity.getAnswerPairList().size(); i++) {
                        if (!userAnswerMapping.containsKey(i)) {
                            userAnswerMapping.put(i, "");
                        }
                    }
                    mPaperQuestionEntity.setUserBlankFillingAnswer(userAnswerMapping);
                }
            });
            if (!StringUtils.isEmpty(mPaperQuestionEntity.getName())) {
                // Paragraph tags are removed and underscores are turned into var tags that
                // VarTagHandler converts into input fields.
                String taggedText = BlankFillingUtils.replaceUnderline2Var(mPaperQuestionEntity.getName().replace("<p>", "").
                        replace("</p>", "").trim(), mPaperQuestionEntity);
                mWorkDoBlankFillingQuestion.setTextSize(fontSize);
                mWorkDoBlankFillingQuestion.setText(Html.fromHtml("<html>" + "<head>" + "<body>" + taggedText + "</body>" + "</head>" + "</html>", urlImageParser, varTagHandler));
                mWorkDoBlankFillingQuestion.setClickable(true);
                // Lets clickable spans in the text, such as blank fields, react to taps.
                mWorkDoBlankFillingQuestion.setMovementMethod(ClickableMovementMethod.getInstance());
                mWorkDoBlankFillingQuestion.setTextSize(fontSize);
            } else {
                // A question with an empty stem hides the text view entirely.
                mWorkDoBlankFillingQuestion.setVisibility(View.GONE);
            }

        }
        return mRootView;
    }

}
