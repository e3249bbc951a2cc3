/*
 * Single-choice picker among three day-time options shown as tappable text views. onCreateView
 * inflates the layout once, and initViewPager collects the three views into mList in a, b, c
 * order, matching the indexes of txtStrings. A tap highlights the chosen view, dims the others,
 * URL-encodes the matching label as UTF-8 and stores it as a one-element list in the shared
 * ListenObjectInfoCach. onResume restores the unselected look and clears the cached day-time
 * choice.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;

public class DayTimeListenobjectivesFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private Activity activity;
    private List<TextView> mList;
    private String[]txtStrings;
    private TextView aImgTextView;
    private TextView bImgTextView;
    private TextView cImgTextView;
    /**
     * One flag per view, indexed like mList and txtStrings; its size of 3 must match both.
     */
    private boolean[] iSelecterImgTextView = new boolean[3];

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained mRootView is returned as is, so the views and click listeners are built only
        // once; with no container nothing is inflated.
        if (container != null) {
            if (mRootView != null) {
                return mRootView;
            }
            mRootView = inflater.inflate(R.layout.listenobjectives_daytime, null);
            initViewPager();
            return mRootView;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the look and the cache are reset, not iSelecterImgTextView; that is enough because
        // updateImgTextView rewrites every flag on the next tap.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setTextColor(getResources().getColor(R.color.listenobjectives_stroke_orange));
            mList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_nor));
            ListenObjectInfoCach.getInstance().setDayTimeDatas(null);
        }
    }

    public void initViewPager() {
        mList = new ArrayList<TextView>();
        //初始化
        aImgTextView = (TextView) mRootView.findViewById(R.id.day_time_listenobjectives_txt_a);
        mList.add(aImgTextView);
        bImgTextView = (TextView) mRootView.findViewById(R.id.day_time_listenobjectives_txt_b);
        mList.add(bImgTextView);
        cImgTextView = (TextView) mRootView.findViewById(R.id.day_time_listenobjectives_txt_c);
        mList.add(cImgTextView);

        aImgTextView.setOnClickListener(this);
        bImgTextView.setOnClickListener(this);
        cImgTextView.setOnClickListener(this);
        // Order must match mList: tapping view b (index 1) yields the second label.
        txtStrings = new String[]{"周一至周五", "周六、周日", "没有固定时间，一般利用零散时间进行学习"};
    }

    @Override
    public void onClick(View view) {
        String dayTimeStr = null;
        switch (view.getId()) {
            case R.id.day_time_listenobjectives_txt_a:
                dayTimeStr = updateImgTextView(0);
                break;
            case R.id.day_time_listenobjectives_txt_b:
                dayTimeStr = updateImgTextView(1);
                break;
            case R.id.day_time_listenobjectives_txt_c:
                dayTimeStr = updateImgTextView(2);
                break;
            default:
                break;
        }
        List<ListenObjectJsonData> dayTimeObjectJsonDatas = new ArrayList<ListenObjectJsonData>();
        ListenObjectJsonData listenObjectJsonData = new ListenObjectJsonData();
        String dateStr = null;
        try {
            // The stored name is the %XX-escaped form of the label's UTF-8 bytes, not the raw
            // text; UTF-8 is a charset every JVM must support.
            dateStr = URLEncoder.encode(dayTimeStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        listenObjectJsonData.setName(dateStr);
        listenObjectJsonData.setId("");
        dayTimeObjectJsonDatas.add(listenObjectJsonData);

        // A fresh one-element list replaces any earlier day-time choice.
        ListenObjectInfoCach.getInstance().setDayTimeDatas(dayTimeObjectJsonDatas);
    }

    /**
     * Exclusive select: clears all flags, sets the one at position, then repaints every view from
     * its flag. For example, position 2 makes view c white on the selected drawable and views a
     * and b orange on the normal one, and returns the third label; position must be 0 to 2.
     */
    private String updateImgTextView(int position) {
        for (int i = 0; i < mList.size(); i++) {
            iSelecterImgTextView[i] = false;
        }

        iSelecterImgTextView[position] = true;

        for (int i = 0; i < mList.size(); i++) {
            if (iSelecterImgTextView[i]) {
                mList.get(i).setTextColor(getResources().getColor(R.color.fragment_study_text_color_white));
                mList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_selecter));
            } else {
                mList.get(i).setTextColor(getResources().getColor(R.color.listenobjectives_stroke_orange));
                mList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_nor));
            }
        }
        return txtStrings[position];
    }
}
