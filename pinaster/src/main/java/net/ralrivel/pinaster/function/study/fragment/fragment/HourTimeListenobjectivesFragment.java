/*
 * Lets the user pick a listening time slot from five option views, which are four fixed ranges
 * plus a custom range. The choice is published to the ListenObjectInfoCach singleton as a one-item
 * list of ListenObjectJsonData with an empty id. initViewPager wires the option views once the
 * root view is inflated, and onClick highlights the tapped one through updateImgTextView; for the
 * fifth option it also reveals the start and end time views. Tapping those opens a WheelMain-based
 * dialog whose confirm button writes a zero-padded HH:mm value and rebuilds the custom range.
 * onResume clears both the highlighting and the cached choice.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.Utils.JudgeDate;
import net.ralrivel.pinaster.function.study.fragment.Utils.ScreenInfo;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.function.study.fragment.widget.MyAlertDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.WheelMain;

/**
 * 时间  -- 小时
 */
public class HourTimeListenobjectivesFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Host activity saved in onAttach; it is the context for inflating the picker layout,
     * measuring the screen and building the dialog.
     */
    private Activity activity;
    private View mRootView;
    /**
     * Labels for the five options, indexed like mList; the last slot starts empty and is rewritten
     * as "start~end" each time a custom time is confirmed.
     */
    private String[] txtStrings;
    /**
     * Holds the start and end time views; it is shown only while the fifth option is selected.
     */
    private LinearLayout otherTimeLayout;
    /**
     * Replaced on every startIosDialog call and read by that dialog's confirm listener, so it
     * always refers to the most recently opened picker.
     */
    WheelMain wheelMain;
    private TextView startTimeTextView, endTimeTextView;
    /**
     * Pattern used both to test and to parse a time view's text when seeding the picker's date.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    // 存放imgTextView的集合
    private List<TextView> mList;
    // 存放imgTextView是否被选中的标志
    private boolean[] iSelecterImgTextView = new boolean[5];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns null when there is no container; otherwise the first inflated root is cached and
        // returned on later calls, so the views and their listeners are set up only once.
        if (container != null) {
            if (mRootView != null) {
                return mRootView;
            } else {
                mRootView = inflater.inflate(
                        R.layout.listenobjectives_time_hour, null);
                // Indexes 0 to 3 match option views a to d; index 4 belongs to view e and stays
                // empty until a custom range is confirmed.
                txtStrings = new String[]{"全天", "8:00~12:00",
                                "14:00~17:00", "20:00~23:00", ""
                        };
                initViewPager();
                return mRootView;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets every option to the unselected orange style; the flag array is left as is because
        // updateImgTextView rewrites all of it on the next tap.
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setTextColor(
                        getResources().getColor(
                                R.color.listenobjectives_stroke_orange));
                mList.get(i).setBackgroundDrawable(
                        getResources().getDrawable(
                                R.drawable.study_listenobjectives_txt_img_nor));
            }
        }
        // Clears any earlier hour choice, so a value is cached again only after a fresh tap once
        // the fragment has resumed.
        ListenObjectInfoCach.getInstance().setHourTimeDatas(null);
    }

    public void initViewPager() {
        // The order of the adds fixes each view's position, which is the index passed to
        // updateImgTextView and used to read txtStrings.
        mList = new ArrayList<>();
        TextView aImgTextView = (TextView) mRootView
                .findViewById(R.id.time_hour_listenobjectives_txt_a);
        mList.add(aImgTextView);
        TextView bImgTextView = (TextView) mRootView
                .findViewById(R.id.time_hour_listenobjectives_txt_b);
        mList.add(bImgTextView);
        TextView cImgTextView = (TextView) mRootView
                .findViewById(R.id.time_hour_listenobjectives_txt_c);
        mList.add(cImgTextView);
        TextView dImgTextView = (TextView) mRootView
                .findViewById(R.id.time_hour_listenobjectives_txt_d);
        mList.add(dImgTextView);
        TextView eImgTextView = (TextView) mRootView
                .findViewById(R.id.time_hour_listenobjectives_txt_e);
        mList.add(eImgTextView);

        otherTimeLayout = (LinearLayout) mRootView
                .findViewById(R.id.listenobjectives_time_hour_other_layout);
        startTimeTextView = (TextView) mRootView
                .findViewById(R.id.time_hour_listenobjectives_start_time_txt);
        endTimeTextView = (TextView) mRootView
                .findViewById(R.id.time_hour_listenobjectives_end_time_txt);

        // All seven views share this fragment as their listener; onClick tells them apart by id.
        aImgTextView.setOnClickListener(this);
        bImgTextView.setOnClickListener(this);
        cImgTextView.setOnClickListener(this);
        dImgTextView.setOnClickListener(this);
        eImgTextView.setOnClickListener(this);

        startTimeTextView.setOnClickListener(this);
        endTimeTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for the start and end time views, so those taps leave the cache alone; their
        // value is stored by the dialog's confirm button instead.
        String hourTimeStr = null;
        switch (view.getId()) {
            case R.id.time_hour_listenobjectives_txt_a:
                hourTimeStr = updateImgTextView(0);
                otherTimeLayout.setVisibility(View.GONE);
                break;
            case R.id.time_hour_listenobjectives_txt_b:
                hourTimeStr = updateImgTextView(1);
                otherTimeLayout.setVisibility(View.GONE);
                break;
            case R.id.time_hour_listenobjectives_txt_c:
                hourTimeStr = updateImgTextView(2);
                otherTimeLayout.setVisibility(View.GONE);
                break;
            case R.id.time_hour_listenobjectives_txt_d:
                hourTimeStr = updateImgTextView(3);
                otherTimeLayout.setVisibility(View.GONE);
                break;
            case R.id.time_hour_listenobjectives_txt_e:
                hourTimeStr = updateImgTextView(4);
                // Picking the custom option stores txtStrings[4] as it stands, which is an empty
                // string until a range has been confirmed at least once.
                otherTimeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.time_hour_listenobjectives_start_time_txt:
                startIosDialog(startTimeTextView);
                break;
            case R.id.time_hour_listenobjectives_end_time_txt:
                startIosDialog(endTimeTextView);
                break;
            default:
                break;
        }
        // Wraps the chosen label, e.g. "8:00~12:00" for view b, in a one-item list with an empty
        // id and replaces the cached hour data with it.
        if (hourTimeStr != null) {

            List<ListenObjectJsonData> hourTimeObjectJsonDatas = new ArrayList<>();
            ListenObjectJsonData hourlistenObjectJsonData = new ListenObjectJsonData();
            hourlistenObjectJsonData.setName(hourTimeStr);
            hourlistenObjectJsonData.setId("");
            hourTimeObjectJsonDatas.add(hourlistenObjectJsonData);
            ListenObjectInfoCach.getInstance().setHourTimeDatas(
                    hourTimeObjectJsonDatas);
        }

    }

    /**
     * Precondition: position is 0 to 4; the flag array has five slots, so more than five option
     * views would overflow it in the loops below.
     */
    private String updateImgTextView(int position) {
        // 首先将集合中的所有标记设为未选中
        for (int i = 0; i < mList.size(); i++) {
            iSelecterImgTextView[i] = false;
        }

        // 将当前位置标记为选中
        iSelecterImgTextView[position] = true;
        // Exactly one view ends up highlighted, the one at position; all others get the unselected
        // style.
        for (int i = 0; i < mList.size(); i++) {
            // 选中的显示白色文字和选中背景，未选中的显示橙色文字和普通背景
            if (iSelecterImgTextView[i]) {
                mList.get(i).setTextColor(
                        getResources().getColor(
                                R.color.fragment_study_text_color_white));
                mList.get(i).setBackgroundDrawable(
                        getResources().getDrawable(
                                R.drawable.study_listenobjectives_txt_img_selecter));

            } else {
                mList.get(i).setTextColor(
                        getResources().getColor(
                                R.color.listenobjectives_stroke_orange));
                mList.get(i).setBackgroundDrawable(
                        getResources().getDrawable(
                                R.drawable.study_listenobjectives_txt_img_nor));
            }
        }
        return txtStrings[position];
    }


    /**
     * Builds a picker dialog for one of the two time views; its confirm button writes back to
     * whichever view was passed in and then rebuilds the custom range from both views.
     */
    private void startIosDialog(final TextView mTextView) {
        View timepickerview = LayoutInflater.from(activity).inflate(
                R.layout.listenobjectives_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = mTextView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // Seeds the picker with the date in the view's text when it checks out as yyyy-MM-dd;
        // otherwise, or if parsing fails, the calendar keeps the current date.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // 年月日选择器
        wheelMain.initDateTimePicker(year, month, day);
        MyAlertDialog dialog = new MyAlertDialog(activity);
        dialog.builder().setView(timepickerview);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero-pads each colon-separated part, e.g. "8:5" becomes "08:05"; only the first
                // two parts are kept for the text view.
                String[] strs = wheelMain.getTime().split(":");
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].length() == 1) {
                        strs[i] = "0" + strs[i];
                    }
                }
                String timeStr = strs[0] + ":" + strs[1];
                mTextView.setText(timeStr);
                // Rebuilt from both views' current text, e.g. start "08:00" and end "12:30" give
                // "08:00~12:30".
                txtStrings[4] = startTimeTextView.getText().toString() + "~"
                        + endTimeTextView.getText().toString();

                // Replaces the cached hour data with the new range, just as a tap on option e
                // would.
                List<ListenObjectJsonData> hourTimeObjectJsonDatas = new ArrayList<>();
                ListenObjectJsonData hourlistenObjectJsonData = new ListenObjectJsonData();
                hourlistenObjectJsonData.setName(txtStrings[4]);
                hourlistenObjectJsonData.setId("");
                hourTimeObjectJsonDatas.add(hourlistenObjectJsonData);
                ListenObjectInfoCach.getInstance().setHourTimeDatas(
                        hourTimeObjectJsonDatas);
            }
        });
        // Cancel leaves the text views and the cache unchanged.
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

}
