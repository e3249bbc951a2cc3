/*
 * Offers three fixed study time options as three TextViews and keeps at most one selected.
 * onCreateView binds the views in initView, then focusStudyTime selects the option whose text
 * equals the study time kept in CacheDataManager. Each click goes through updateTextViewStatus,
 * which moves or clears the selection by restyling the old and new views. It then records the
 * chosen text in LearningObjectiveCacheManager. currentIndex is the one shared piece of state,
 * with -1 for no selection.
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

public class LearningObjectiveStudyTimeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Index i matches the i-th view added in initView and the case in onClick: 0 for txt_a, 1 for
     * txt_b and 2 for txt_c.
     */
    private static final String[] studyTimeArray = {"\u5468\u4e00~\u5468\u4e94", "\u5468\u516d~\u5468\u65e5", "\u6ca1\u6709\u56fa\u5b9a\u65f6\u95f4\uff0c\u4e00\u822c\u5229\u7528\u96f6\u6563\u65f6\u95f4\u8fdb\u884c\u5b66\u4e60"};
    private View mRootView;
    private List<TextView> mStudyTimeTextViewList = new ArrayList<TextView>();
    private int currentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // The kept view is returned, so the options and their selection survive when the
        // fragment's view is recreated.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.listenobjectives_daytime, null);
        // initView must run first, since focusStudyTime restyles views through
        // mStudyTimeTextViewList.
        initView();
        focusStudyTime();
        return mRootView;
    }

    private void focusStudyTime() {

        String value = CacheDataManager.getInstance().findStudyTime();
        int finalIndex = -1;
        if (StringUtil.isNotEmpty(value)) {
            for (int i = 0; i < studyTimeArray.length; i++) {
                if (studyTimeArray[i].equals(value)) {
                    finalIndex = i;
                    break;
                }
            }
        }
        // A cached value that equals none of the options leaves finalIndex at -1, and then nothing
        // is selected.
        if (finalIndex > -1) {
            updateTextViewStatus(finalIndex);
        }
    }

    public void initView() {
        TextView timeTxtA = (TextView) mRootView.findViewById(R.id.day_time_listenobjectives_txt_a);
        mStudyTimeTextViewList.add(timeTxtA);
        TextView timeTxtB = (TextView) mRootView.findViewById(R.id.day_time_listenobjectives_txt_b);
        mStudyTimeTextViewList.add(timeTxtB);
        TextView timeTxtC = (TextView) mRootView.findViewById(R.id.day_time_listenobjectives_txt_c);
        mStudyTimeTextViewList.add(timeTxtC);
        timeTxtA.setOnClickListener(this);
        timeTxtB.setOnClickListener(this);
        timeTxtC.setOnClickListener(this);
    }

    /**
     * Toggles the study time option that was clicked.
     * @param v the clicked option
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_time_listenobjectives_txt_a:
                updateTextViewStatus(0);
                break;
            case R.id.day_time_listenobjectives_txt_b:
                updateTextViewStatus(1);
                break;
            case R.id.day_time_listenobjectives_txt_c:
                updateTextViewStatus(2);
                break;
            default:
                break;
        }
    }

    private void updateTextViewStatus(int index) {

        // For example, with currentIndex 0, a click on option 2 turns 0 off, turns 2 on and sets
        // currentIndex to 2. A second click on 2 turns it off and sets -1.
        if (index == currentIndex) {
            // clicking the selected option deselects it
            resetTextStatus(index, false);
            currentIndex = -1;
        } else {
            // deselect the previous option and select the new one
            resetTextStatus(currentIndex, false);
            resetTextStatus(index, true);
            currentIndex = index;
        }
        // store the current selection
        holdSelectedStudyTime();
    }

    private void holdSelectedStudyTime() {

        // Only the option text is stored, with an empty id. With no selection, null is stored.
        if (currentIndex > -1) {
            String studyTimeStr = studyTimeArray[currentIndex];
            List<LearningObjective> dayTimeDatas = new ArrayList<>();
            LearningObjective data = new LearningObjective();
            data.setName(studyTimeStr);
            data.setId("");
            dayTimeDatas.add(data);
            LearningObjectiveCacheManager.getInstance().setDayTimeDatas(dayTimeDatas);
        }else{
            LearningObjectiveCacheManager.getInstance().setDayTimeDatas(null);
        }
    }

    /**
     * Sets the look of an option as selected or not.
     * @param index option index, -1 for none
     * @param isBright whether the option is shown as selected
     */
    private void resetTextStatus(int index, boolean isBright) {

        if (index == -1) {
            return;
        }
        int color = R.color.common_text_color_black_middle;
        int bg = R.drawable.study_listenobjectives_txt_img_nor;
        if (isBright) {
            color = R.color.color_white;
            bg = R.drawable.study_listenobjectives_txt_img_selecter;
        }
        mStudyTimeTextViewList.get(index).setTextColor(getResources().getColor(color));
        mStudyTimeTextViewList.get(index).setBackgroundDrawable(getResources().getDrawable(bg));
    }
}
