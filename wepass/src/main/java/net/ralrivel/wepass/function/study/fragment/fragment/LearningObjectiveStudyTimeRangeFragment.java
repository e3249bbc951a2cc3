/*
 * Shows five study-time choices, four fixed ranges and one custom range, and keeps the chosen
 * range in LearningObjectiveCacheManager as a one-item list, or null when nothing is chosen. On
 * first view creation, initView binds the views and focusStudyTimeRange restores the range read
 * from CacheDataManager. After that, a tap on a range goes through onClick to the toggle in
 * updateTextViewStatus, and a tap on a time field opens the picker dialog. The picker writes a
 * time into the start or end field, rebuilds the custom range and ends in updateImgTextView, which
 * selects entry 4 without toggling. currentIndex and the static range array are the state these
 * paths share.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.Utils.JudgeDate;
import net.ralrivel.wepass.function.study.fragment.Utils.ScreenInfo;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.widget.MyAlertDialog;
import net.ralrivel.wepass.function.study.fragment.widget.WheelMain;
import net.ralrivel.wepass.manager.CacheDataManager;

/**学习目标设置 学习时间段选择
 *
 */
public class LearningObjectiveStudyTimeRangeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Entries 0 to 3 are fixed ranges matched by exact text; entry 4 holds the custom range,
     * is emptied when a page restores the stored range, and is overwritten when that range is custom
     * or the picker is confirmed. Because the array is static, the value is shared by every instance.
     */
    private static final String[] STUDY_TIME_RANGE_ARRAY = new String[]{"全天","8:00~12:00","14:00~17:00","20:00~23:00",""};
    private View mRootView;
    private Activity activity;
    /**
     * Index of the highlighted entry, or -1 when none is highlighted; it indexes both the range
     * array and the text view list.
     */
    private int currentIndex = -1;
    /**
     * initView fills this list in array order, so position i holds the view for
     * STUDY_TIME_RANGE_ARRAY[i].
     */
    private List<TextView> mStudyTimeRangeTextViewList = new ArrayList<TextView>();
    private TextView startTimeTextView,endTimeTextView;
    private LinearLayout otherTimeLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // With no container the fragment has nowhere to place a view, so it returns null and skips
       // all setup.
       if(container == null){
           return null;
       }
       // A view kept from an earlier call is returned as it is, so initView and the restore run
       // once per instance and the text view list is not filled twice.
       if(mRootView != null){
           return mRootView;
       }
            // The view is inflated with no parent; the caller attaches the returned view.
            mRootView = inflater.inflate(R.layout.listenobjectives_time_hour,null);
            initView();

            focusStudyTimeRange();
        return mRootView;
    }

    private void focusStudyTimeRange(){
        // Entry 4 is shared by every instance, so an earlier user's custom range is cleared first.
        STUDY_TIME_RANGE_ARRAY[4] = "";
        //被选中的下标
        int focusIndex = -1;
        // i is declared outside the loop because its final value decides the custom case below.
        int i = 0;
        String autoStudyTimeRange = CacheDataManager.getInstance().findStudyTimeRange();
        if(StringUtil.isNotEmpty(autoStudyTimeRange)){
            for(i =0;i<STUDY_TIME_RANGE_ARRAY.length;i++){ //判断选择的是那项
                if(STUDY_TIME_RANGE_ARRAY[i].equals(autoStudyTimeRange)){
                    focusIndex = i;
                    break;
                }
            }
        }
        // Trace: a stored "8:00~12:00" breaks at i = 1, so that preset stays selected. A stored
        // "9:00~11:00" matches nothing, the loop runs out at i = 5 and entry 4 is chosen. With
        // nothing stored the loop never runs, i stays 0 and nothing is selected.
        if(i >= 4){ //没有匹配的预设项时按指定时间段处理
            focusIndex = 4;
        }
        
        // The stored-text check keeps an empty store away from the split. For "9:00~11:00" the
        // split gives "9:00" and "11:00" for the start and end fields. Text without exactly one
        // "~" still becomes entry 4 but leaves both fields unchanged.
        if(focusIndex >=4 && StringUtil.isNotEmpty(autoStudyTimeRange)){ //选择的是指定时间段
            STUDY_TIME_RANGE_ARRAY[4] = autoStudyTimeRange;
            String[] timeStrs = autoStudyTimeRange.split("~");
            if(timeStrs!=null&&timeStrs.length == 2){
                startTimeTextView.setText(timeStrs[0]);
                endTimeTextView.setText(timeStrs[1]);
            }
        }
        // currentIndex is still -1 on a fresh view, so this call always selects and never toggles
        // off.
        if(focusIndex > -1){
            updateTextViewStatus(focusIndex);
        }

    }

    /* 修改文本框颜色*/
    private void updateTextViewStatus(int index){
        // Tapping the entry that is already selected clears it, so the user can leave the choice
        // empty. The custom layout then hides and the cache is set to null.
        if(index == currentIndex){
            resetTextStatus(index,false);
            currentIndex = -1;

        }else{
            // The old highlight is removed first; resetTextStatus ignores -1, which covers the
            // first selection.
            resetTextStatus(currentIndex,false);
            resetTextStatus(index, true);
            currentIndex = index;
        }
        // Only the custom entry shows the start and end fields.
        if(currentIndex == 4){
            otherTimeLayout.setVisibility(View.VISIBLE);
        }else{
            otherTimeLayout.setVisibility(View.GONE);
        }
        //保存选择的数据
        holdSelectedStudyTimeRange();
    }

    /**
     * For entry 4 this stores whatever the array holds, which is "" until a time is confirmed or a
     * stored range is restored. The id is always "".
     */
    private void holdSelectedStudyTimeRange(){
        // A fixed entry is saved by its array text, for example "14:00~17:00".
        if(currentIndex > -1){
            String currentStudyTimeRange = STUDY_TIME_RANGE_ARRAY[currentIndex];
            List<LearningObjective> hourTimeDatas = new ArrayList<LearningObjective>();
            LearningObjective learningObjective = new LearningObjective();
            learningObjective.setName(currentStudyTimeRange);
            learningObjective.setId("");//时间没有id
            hourTimeDatas.add(learningObjective);
            LearningObjectiveCacheManager.getInstance().setHourTimeDatas(hourTimeDatas);
        }else{
            LearningObjectiveCacheManager.getInstance().setHourTimeDatas(null);
        }
    }

    private void resetTextStatus(int index,boolean hasFocused){
        // -1 means no entry is selected, so there is no view to repaint.
        if(index  ==-1){
            return;
        }
        //设置字体颜色
        //设置背景图片
        int textColor = R.color.common_text_color_black_middle;
        int backDrawable = R.drawable.study_listenobjectives_txt_img_nor;
        if(hasFocused){
            textColor = R.color.color_white;
            backDrawable = R.drawable.study_listenobjectives_txt_img_selecter;
        }
        mStudyTimeRangeTextViewList.get(index).setTextColor(getResources().getColor(textColor));
        mStudyTimeRangeTextViewList.get(index).setBackgroundDrawable(getResources().getDrawable(backDrawable));
    }




    /**
     * Binds the five range views in index order and the start and end time fields, and sends every
     * tap to onClick. The custom layout starts hidden until entry 4 is selected.
     */
    public void initView(){
        TextView textView_0 = (TextView) mRootView.findViewById(R.id.time_hour_listenobjectives_txt_0);
        mStudyTimeRangeTextViewList.add(textView_0);
        TextView textView_1 = (TextView) mRootView.findViewById(R.id.time_hour_listenobjectives_txt_1);
        mStudyTimeRangeTextViewList.add(textView_1);
        TextView textView_2 = (TextView) mRootView.findViewById(R.id.time_hour_listenobjectives_txt_2);
        mStudyTimeRangeTextViewList.add(textView_2);
        TextView textView_3 = (TextView) mRootView.findViewById(R.id.time_hour_listenobjectives_txt_3);
        mStudyTimeRangeTextViewList.add(textView_3);
        TextView textView_4 = (TextView) mRootView.findViewById(R.id.time_hour_listenobjectives_txt_4);
        mStudyTimeRangeTextViewList.add(textView_4);

        otherTimeLayout = (LinearLayout) mRootView.findViewById(R.id.listenobjectives_time_hour_other_layout);
        otherTimeLayout.setVisibility(View.GONE);
        startTimeTextView = (TextView) mRootView.findViewById(R.id.time_hour_listenobjectives_start_time_txt);
        endTimeTextView = (TextView) mRootView.findViewById(R.id.time_hour_listenobjectives_end_time_txt);

        textView_0.setOnClickListener(this);
        textView_1.setOnClickListener(this);
        textView_2.setOnClickListener(this);
        textView_3.setOnClickListener(this);
        textView_4.setOnClickListener(this);
        startTimeTextView.setOnClickListener(this);
        endTimeTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The five range views go through the toggle in updateTextViewStatus, while each time
        // field opens the picker for that field.
        switch (v.getId()){
            case R.id.time_hour_listenobjectives_txt_0:
                updateTextViewStatus(0);
                break;
            case R.id.time_hour_listenobjectives_txt_1:
                updateTextViewStatus(1);
                break;
            case R.id.time_hour_listenobjectives_txt_2:
                updateTextViewStatus(2);
                break;
            case R.id.time_hour_listenobjectives_txt_3:
                updateTextViewStatus(3);
                break;
            case R.id.time_hour_listenobjectives_txt_4:
                updateTextViewStatus(4);
                break;
            case R.id.time_hour_listenobjectives_start_time_txt:
                startIosDialog(startTimeTextView);
                break;
            case R.id.time_hour_listenobjectives_end_time_txt:
                startIosDialog(endTimeTextView);
                break;
        }
    }

    /**
     * Selects an entry without the toggle in updateTextViewStatus, so calling it with the current
     * index keeps that entry selected. Only the picker dialog calls it, always with 4.
     */
    private void updateImgTextView(int index) {
        currentIndex = index;
        //修改文本框颜色
        focusTextView(index);
        //save data
        
        String currentStudyTimeRange = STUDY_TIME_RANGE_ARRAY[index];
        // The custom range is rebuilt from the two fields, not read from the array. Start "08:00"
        // and end "10:30" give "08:00~10:30", while an empty field or equal start and end give "".
        if(index == 4){//指定时间段
            currentStudyTimeRange = "";
            String startTime = startTimeTextView.getText().toString();
            String endTime = endTimeTextView.getText().toString();
            if(StringUtil.isNotEmpty(startTime)&&StringUtil.isNotEmpty(endTime)&&!startTime.equals(endTime)){
                currentStudyTimeRange =  startTime +"~"+endTime;
            } 
        }
        
        // This list replaces the one the confirm handler has just stored, and its entry gets no
        // id.
        List<LearningObjective> hourTimeDatas = new ArrayList<LearningObjective>();
        LearningObjective learningObjective = new LearningObjective();
        learningObjective.setName(currentStudyTimeRange);
        hourTimeDatas.add(learningObjective);
        
        LearningObjectiveCacheManager.getInstance().setHourTimeDatas(hourTimeDatas);
    }


    //修改文本框颜色方法
    private void focusTextView(int index) {
        // Unlike resetTextStatus, which repaints one view, this repaints every view, so the
        // highlight matches index whatever was shown before.
        for (int i = 0; i < mStudyTimeRangeTextViewList.size(); i++) {
            if (index == i) {
                //设置字体颜色
                mStudyTimeRangeTextViewList.get(i).setTextColor(getResources().getColor(R.color.color_white));
                //设置背景图片
                mStudyTimeRangeTextViewList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_selecter));
            } else {
                //设置字体颜色
                mStudyTimeRangeTextViewList.get(i).setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
                //设置背景图片
                mStudyTimeRangeTextViewList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_nor));
            }
            
        }
            if(index < 4) {//隐藏指定时间段布局
                otherTimeLayout.setVisibility(View.GONE);
            }else{
                otherTimeLayout.setVisibility(View.VISIBLE);
            }
    }


    /** dialog module start **/

    WheelMain wheelMain;
    /**
     * Used only to parse the field text when that text passes the JudgeDate check.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Builds a wheel picker dialog for one of the two time fields; the confirmed value is written
     * to the field passed in.
     */
    private void startIosDialog(final TextView mTextView) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialogView = inflater.inflate(R.layout.listenobjectives_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        wheelMain = new WheelMain(dialogView, true);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = mTextView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The field normally holds a time such as "08:00". Only text that passes JudgeDate.isDate
        // for this pattern sets the calendar; otherwise the wheel starts from the current date. A
        // parse failure is printed and also leaves the current date.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January is passed as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        wheelMain.initDateTimePicker(year, month, day);
        final MyAlertDialog dialog = new MyAlertDialog(activity);
        dialog.builder()
                .setView(dialogView);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each one-digit part of the picker time gets a leading zero, so "8:5" becomes
                // "08:05"; only the first two parts are kept.
                String[] str = wheelMain.getTime().split(":");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].length() == 1) {
                        str[i] = "0" + str[i];
                    }
                }
                String newTime = str[0] + ":" + str[1];
                mTextView.setText(newTime);

                //保存数据
                STUDY_TIME_RANGE_ARRAY[4] = startTimeTextView.getText().toString()+"~"+endTimeTextView.getText().toString();
                List<LearningObjective> hourTimeDatas = new ArrayList<LearningObjective>();
                LearningObjective learningObjective = new LearningObjective();
                learningObjective.setName(STUDY_TIME_RANGE_ARRAY[4]);
                learningObjective.setId("");//时间没有id
                hourTimeDatas.add(learningObjective);
                LearningObjectiveCacheManager.getInstance().setHourTimeDatas(hourTimeDatas);
                
                updateImgTextView(4);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still selects the custom entry and saves the range built from the
                // current field text.
                updateImgTextView(4);
            }
        });

        dialog.show();


    }

    /** dialog module end **/
}
