/*
 * Multi-select picker over two degree options, 专科 and 本科, each a tappable text view. Each tap
 * toggles that option's flag and look, then rebuilds the list of selected options as URL-encoded
 * UTF-8 names with empty ids and stores it in the shared ListenObjectInfoCach. After any tap the
 * cache holds exactly the options whose flags are set. onResume clears the looks and flags and
 * sets the cached degree list to null, so choices start over each time the fragment resumes.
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

/**
 * 设置学习目标 学历
 */
public class DegreeListenobjectivesFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private Activity activity;
    private List<TextView> mList;
    private TextView aImgTextView;
    private TextView bImgTextView;
    /**
     * Toggle flags indexed like mList and iSelecterImgText: index 0 is view a, index 1 is view b.
     */
    private boolean[] iSelecterImgTextView = new boolean[2];
    private String[] iSelecterImgText ={"专科","本科"};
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
        if (container != null) {
            if (mRootView != null) {
                return mRootView;
            }
            // The listenobjectives_hourtime layout is used, so the degree ids looked up in
            // initViewPager must exist in it.
            mRootView = inflater.inflate(R.layout.listenobjectives_hourtime, null);
            initViewPager();
            return mRootView;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unlike the day-time picker, the flags are reset too, because a toggle reads the current
        // flag; otherwise a view drawn unselected could still have its flag set and turn off on
        // the next tap.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setTextColor(getResources().getColor(R.color.listenobjectives_stroke_orange));
            mList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_nor));
            iSelecterImgTextView[i] = false;
        }

        ListenObjectInfoCach.getInstance().setDegreeDatas(null);
    }

    public void initViewPager() {
        mList = new ArrayList<TextView>();
        //初始化
        aImgTextView = (TextView) mRootView.findViewById(R.id.degree_listenobjectives_txt_a);
        mList.add(aImgTextView);
        bImgTextView = (TextView) mRootView.findViewById(R.id.degree_listenobjectives_txt_b);
        mList.add(bImgTextView);

        aImgTextView.setOnClickListener(this);
        bImgTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.degree_listenobjectives_txt_a:
                updateImgTextView(0);
                break;
            case R.id.degree_listenobjectives_txt_b:
                updateImgTextView(1);
                break;
            default:
                break;
        }

        // Rebuilt from all flags on every tap. For example, tapping a then b gives two entries in
        // index order, and tapping a again leaves only the encoded 本科; with nothing selected, an
        // empty list rather than null is stored.
        List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<ListenObjectJsonData>();

        for (int i = 0; i < iSelecterImgTextView.length; i++) {
            if (iSelecterImgTextView[i]) {
                ListenObjectJsonData degreeJsonData = new ListenObjectJsonData();
                degreeJsonData.setId("");
                String degreeStr = null;
                try {
                    degreeStr = URLEncoder.encode(iSelecterImgText[i], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                degreeJsonData.setName(degreeStr);
                listenObjectJsonDatas.add(degreeJsonData);
            }

        }

        ListenObjectInfoCach.getInstance().setDegreeDatas(listenObjectJsonDatas);
    }

    /**
     * Flips the flag at position and paints only that view to match: white on the selected
     * drawable when turned on, orange on the normal drawable when turned off.
     */
    private void updateImgTextView(int position) {
        if(iSelecterImgTextView[position]) {
            mList.get(position).setTextColor(getResources().getColor(R.color.listenobjectives_stroke_orange));
            mList.get(position).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_nor));
            iSelecterImgTextView[position] =false;
        } else {
            mList.get(position).setTextColor(getResources().getColor(R.color.fragment_study_text_color_white));
            mList.get(position).setBackgroundDrawable(getResources().getDrawable(R.drawable.study_listenobjectives_txt_img_selecter));
            iSelecterImgTextView[position] =true;
        }
    }
}
