/*
 * Yes/no selector for whether the user is sitting the exam, built from two text views. On first
 * creation it highlights the option whose text matches the value in CacheDataManager. A tap
 * selects an option, or deselects it when it is already selected. After every change the current
 * choice is written to LearningObjectiveCacheManager, or cleared when nothing is selected.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.manager.CacheDataManager;

/**
 * 应考者
 */
public class LearningObjectiveIsJoinedExamFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;

    /**
     * Option texts by index; the order must match mIsJoinedExamList and the indexes passed in
     * onClick, because all three are tied by position.
     */
    private static final String[] isJoinedExamArray = {"是", "否"};

    private TextView mIsJoinedExamTextView;
    private TextView mIsNotJoinedExamTextView;
    private List<TextView> mIsJoinedExamList = new ArrayList<>();

    //当前点击的index
    private int currentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // A root view kept from an earlier creation is returned as is, so views are not inflated
        // twice and the selection shown is kept.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_is_joined, container, false);
        initView();
        focusIsJoinedExam();
        return mRootView;
    }

    /**
     * 焦点在之前选择过的是否应考
     */
    private void focusIsJoinedExam() {
        // The cached value is matched against the option texts, so a stored "否" selects index 1.
        // Restoring goes through updateTextViewStatus, so it also writes the same choice back to
        // the learning-objective cache.
        String isExamId = CacheDataManager.getInstance().IsJoinedExam();
        int result = -1;
        if (StringUtil.isNotEmpty(isExamId)) {
            for (int i = 0, length = isJoinedExamArray.length; i < length; i++) {
                if (isJoinedExamArray[i].equals(isExamId)) {
                    result = i;
                    break;
                }
            }
        }
        if (result > -1) {
            updateTextViewStatus(result);
        }
    }

    /**
     * Adds the "yes" view first and the "no" view second, giving indexes 0 and 1 to match
     * isJoinedExamArray.
     */
    public void initView() {
        mIsJoinedExamList = new ArrayList<>();

        mIsJoinedExamTextView = (TextView) mRootView.findViewById(R.id.is_joined_exam_TextView);
        mIsJoinedExamList.add(mIsJoinedExamTextView);
        mIsNotJoinedExamTextView = (TextView) mRootView.findViewById(R.id.is_not_join_exam_TextView);
        mIsJoinedExamList.add(mIsNotJoinedExamTextView);

        mIsJoinedExamTextView.setOnClickListener(this);
        mIsNotJoinedExamTextView.setOnClickListener(this);

    }


    /**
     * Example: with option 0 selected, tapping 1 clears 0, highlights 1 and sets currentIndex to
     * 1; tapping 1 again clears it and sets currentIndex to -1.
     */
    private void updateTextViewStatus(int clickIndex) {
        if (clickIndex == currentIndex) {
            //表示当前点击的是颜色已经更改了的文本框
            resetTextStatus(clickIndex, false);
            currentIndex = -1;
        } else {
            //表示当前点击的是颜色未更改了的文本框
            //1.将原来已更改颜色的文本框颜色重置
            resetTextStatus(currentIndex, false);

            //2.将点击过的文本框颜色改变为选中状态
            resetTextStatus(clickIndex, true);
            currentIndex = clickIndex;
        }
        holdSelectedIsJoinedExam();
    }

    /**
     * 文本框颜色状态重置
     *
     * @param index    文本框下标，-1 时不处理
     * @param isSelect true 将颜色更改为选中状态  false 将颜色更改为正常状态
     */
    private void resetTextStatus(int index, boolean isSelect) {
        if (index == -1) {
            return;
        }
        int textColorId = R.color.common_text_color_black_middle;
        int bgId = R.drawable.study_listenobjectives_txt_img_nor;
        if (isSelect) {
            //选中状态
            textColorId = R.color.color_white;
            bgId = R.drawable.study_listenobjectives_txt_img_selecter;
        }
        mIsJoinedExamList.get(index).setTextColor(this.getResources().getColor(textColorId));
        mIsJoinedExamList.get(index).setBackgroundDrawable(this.getResources().getDrawable(bgId));
    }

    private void holdSelectedIsJoinedExam() {
        // A selection is stored as a one-element list whose name is the option text and whose id
        // is empty; no selection stores null.
        if (currentIndex > -1) {
            String isJoinedExamId = isJoinedExamArray[currentIndex];
            List<LearningObjective> list = new ArrayList<LearningObjective>();
            LearningObjective obj = new LearningObjective();
            obj.setName(isJoinedExamId);
            obj.setId("");
            list.add(obj);
            LearningObjectiveCacheManager.getInstance().setIsExamDatas(list);
        } else {
            LearningObjectiveCacheManager.getInstance().setIsExamDatas(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_joined_exam_TextView:
                updateTextViewStatus(0);
                break;
            case R.id.is_not_join_exam_TextView:
                updateTextViewStatus(1);
                break;
        }
    }
}
