/*
 * Renders a blank-filling question in analysis mode. The stem is shown as HTML, with underscores
 * turned into tags that AnswerVarTagHandler handles. Below it come the accepted answers for each
 * blank, the learner's answer when the isContainUserAnswer argument is true, and the analysis
 * text. newInstance packs the entity and the flag into the fragment arguments. onCreateView reads
 * them back, inflates the layout once, renders the stem and then calls fillData, which formats
 * every text with the string helpers further down.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.URLImageParser;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.fragment.blankfilling.AnswerVarTagHandler;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;
import net.ralrivel.wepass.function.work.utils.BlankFillingUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 作业解析填空题
 */
public class BlankFillingParseFragment extends WorkDoBaseFragment {

    private View mRootView;
    private PaperQuestionEntity mPaperQuestionEntity;
    /**
     * Controls whether the learner's answer is shown. It defaults to false when the argument is
     * absent.
     */
    private boolean mIsContainUserAnswer = false;
    private AbsoluteLayout mContainer;
    private TextView mWorkDoBlankFillingQuestion;
    private TextView mAnswerOption;
    private TextView mMyAnswer;
    private TextView mAnswerContent;
    private Activity activity;
    private int mMainColor;

    /**
     * @return A new instance of fragment BlankFillingParseFragment.
     */
    public static BlankFillingParseFragment newInstance(PaperQuestionEntity paperQuestionEntity,
                                                        boolean isContainUserAnswer) {
        // The framework keeps the arguments Bundle and restores it when it re-creates the
        // fragment, which is why onCreateView reads the entity and flag from getArguments() rather
        // than from fields set here.
        BlankFillingParseFragment fragment = new BlankFillingParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putBoolean("isContainUserAnswer", isContainUserAnswer);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The views are assigned in onCreateView, so calling this before the view exists throws
     * NullPointerException.
     */
    @Override
    public void setTextSize(float size) {
        mWorkDoBlankFillingQuestion.setTextSize(size);
        mAnswerOption.setTextSize(size);
        mAnswerContent.setTextSize(size);
        mMyAnswer.setTextSize(size);
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, so the state
     * must travel through the arguments Bundle.
     */
    public BlankFillingParseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is stored here because onCreateView passes it to AnswerVarTagHandler.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container this returns no view, so the view fields stay null and
        // setTextSize or fillData would fail if called.
        if (container == null) {
            return null;
        }
        // Reuses the view built earlier instead of inflating and filling it again.
        if (mRootView != null) {
            return mRootView;
        }
        mMainColor = getResources().getColor(R.color.main_color);
        // Inflating with a null root returns the view unattached, and the fragment framework adds
        // it to the container itself.
        mRootView = inflater.inflate(R.layout.work_blank_filling_question_parse_fragment, null);
        mContainer = (AbsoluteLayout) mRootView.findViewById(R.id.work_blank_filling_question_parse_fragment_container);
        mWorkDoBlankFillingQuestion = ((TextView) mRootView.findViewById(R.id.work_blank_filling_question_parse_fragment_question));
        mAnswerOption = ((TextView) mRootView.findViewById(R.id.work_blank_filling_question_parse_fragment_answer_option));
        mMyAnswer = ((TextView) mRootView.findViewById(R.id.work_blank_filling_question_parse_fragment_my_answer));
        mAnswerContent = ((TextView) mRootView.findViewById(R.id.work_blank_filling_question_parse_fragment_answer_content));
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        mIsContainUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
        final float fontSize = getArguments().getFloat("fontSize");

        // This parser serves image tags in the stem and is given the question TextView it draws
        // into. fillData builds a separate one for the analysis view.
        URLImageParser urlImageParser = new URLImageParser(getActivity());
        urlImageParser.setView(mWorkDoBlankFillingQuestion);

        AnswerVarTagHandler varTagHandler = new AnswerVarTagHandler(activity);
        // The entity comes from the arguments and must not be null here.
        if (!StringUtils.isEmpty(mPaperQuestionEntity.getName())) {


            // Paragraph tags are removed and the text trimmed before underscores are converted.
            // Html.fromHtml passes tags it does not handle itself to varTagHandler.
            String taggedText = BlankFillingUtils.replaceUnderline2Var(mPaperQuestionEntity.getName().replace("<p>", "").
                    replace("</p>", "").trim(), mPaperQuestionEntity);
            mWorkDoBlankFillingQuestion.setText(Html.fromHtml("<html>" + "<head>" + "<body>" + taggedText + "</body>" + "</head>" + "</html>", urlImageParser, varTagHandler));

        } else {
            // An empty stem only hides the question view. fillData still runs, so the answers and
            // analysis are shown.
            mWorkDoBlankFillingQuestion.setVisibility(View.GONE);
        }

        // This must come after all findViewById calls, because fillData writes into all three
        // answer views.
        fillData();
        return mRootView;
    }

    /**
     * The edited answer takes precedence, then the loaded answer, then "未填写". This applies only
     * when mIsContainUserAnswer is true; otherwise the my-answer text stays empty.
     */
    private void fillData() {
        String myAnswer = "";
        if (mIsContainUserAnswer) {//是否显示用户答案
            // A map that is present but empty counts as no edited answer. For example, an empty
            // user map with a loaded map {1:"x"} shows "x".
            if (mPaperQuestionEntity.getUserBlankFillingAnswer() != null && mPaperQuestionEntity.getUserBlankFillingAnswer().size() != 0) {
                myAnswer = getUserAnswer(mPaperQuestionEntity.getUserBlankFillingAnswer());
            } else if (mPaperQuestionEntity.getPreUserBlankFillingAnswer() != null && mPaperQuestionEntity.getPreUserBlankFillingAnswer().size() != 0) {
                myAnswer = getUserAnswer(mPaperQuestionEntity.getPreUserBlankFillingAnswer());
            } else {
                myAnswer = "未填写";
            }
        }

        URLImageParser urlImageParser = new URLImageParser(getActivity());
        urlImageParser.setView(mAnswerContent);
        mAnswerOption.setText(getRightAnswer(mPaperQuestionEntity.getAnswerPairList()));
        mMyAnswer.setText(myAnswer);
        // No tag handler is given, so Html.fromHtml ignores any tag it does not know in the
        // analysis.
        mAnswerContent.setText(Html.fromHtml("<html>" + "<head>" + "<body>" + getParse()+ "</body>" + "</head>" + "</html>", urlImageParser, null));

    }

    /**
     * Blanks are joined with ";" and alternatives within a blank with "|". Pairs [[a, b], [c]]
     * give "a|b;c". A null or empty list gives "".
     */
    private String getRightAnswer(List<OtsAnswerPair> answers) {
        StringBuilder stringBuilder = new StringBuilder();
        // The separator goes before every element except the first, so there is never a leading or
        // trailing ";". [[a],[b],[c]] gives "a;b;c".
        boolean needSeparator = false;
        if(answers != null && !answers.isEmpty()){
            for(OtsAnswerPair answer : answers){
                if (needSeparator){
                    stringBuilder.append(";");
                }
                // A pair with a null or empty content list still takes a slot. [[a], [], [c]]
                // gives "a;;c", so blank positions stay aligned.
                stringBuilder.append(getMultiAnswer(answer.getContentList()));
                needSeparator = true;
            }

        }
        return stringBuilder.toString();
    }

    /**
     * Joins the accepted alternatives for one blank with "|". ["a", "b"] gives "a|b", and a null
     * or empty list gives "".
     */
    private String getMultiAnswer(List<String> contentList) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean needSeparator = false;
        if(contentList != null && !contentList.isEmpty()){
            for(String content : contentList){
                if (needSeparator){
                    stringBuilder.append("|");
                }
                stringBuilder.append(content);
                needSeparator = true;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Entries are sorted by blank number because HashMap iteration order is undefined. {2:"y",
     * 1:"x"} gives "x;y". A null or empty map gives "".
     */
    private String getUserAnswer(HashMap<Integer, String> userAnswer) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean needSeparator = false;
        if(userAnswer != null && !userAnswer.isEmpty()){
            // HashMap entries cannot be sorted in place, so they are copied into a list first.
            List<Map.Entry<Integer, String>> entryList = new ArrayList<>(userAnswer.entrySet());
            Collections.sort(entryList, new Comparator<Map.Entry<Integer, String>>() {
                @Override
                public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
                    // Subtracting the keys gives a negative, zero or positive result, which sorts
                    // entries in ascending blank number.
                    return o1.getKey()-o2.getKey();
                }
            });
            for(Map.Entry<Integer, String> userAns : entryList){
                if (needSeparator){
                    stringBuilder.append(";");
                }
                // Values are appended unchanged, so an empty answer still leaves its slot. {1:"x",
                // 2:""} gives "x;".
                stringBuilder.append(userAns.getValue());
                needSeparator = true;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * A null analysis becomes "", so the HTML wrapper never contains the text "null".
     */
    private String getParse() {
        String parse = mPaperQuestionEntity.getParse();
        if (parse == null) {
            return "";
        } else {
            // Surrounding whitespace is trimmed before the analysis goes into the HTML wrapper.
            return parse.trim();
        }
    }
}
