/*
 * Loads subjects from the server one page at a time and shows each one as a button in a flow
 * layout inside a scroll view. The user's checked subjects are saved to the shared
 * ListenObjectInfoCach. Each page's names and ids are appended to two parallel lists. The footer
 * "more" text clears the buttons, raises pageNo and requests the next page, and init then rebuilds
 * a button for every subject loaded so far. onResume rebuilds from the same lists and resets the
 * cached selection.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.function.study.fragment.entity.SubjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.SubjectList;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.SubjectFlowLayout;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * The fragment is its own click listener so that onClick can handle the footer text.
 */
public class SubjectListenObjectivesFragment extends BaseFragment implements View.OnClickListener {
    private String             TAG = "==SubjectListenObjectivesFragment==";

    private View               mRootView;
    private SubjectFlowLayout  mFlowLayout;
    private ScrollView         mScrollView;
    private Activity           activity;
    private TextView           moreTextView;
    private LinearLayout       mLinearLayout;
    /**
     * Parallel to subjectIdList; neither is cleared when a page arrives, so both hold every page
     * loaded so far.
     */
    private List<String>       subjectNameList;
    /**
     * Holds the startY from the previous startScrollTo call, starting at 0.
     */
    private int                subjectNameHeight;
    private List<String>       subjectIdList;
    /**
     * Starts at page 1 and only grows, by one on each footer click.
     */
    private int                pageNo    = 1;
    private int                pageSize  = 20;
    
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
        View view = null;
        if (container != null) {
            if (mRootView != null) {
                view = mRootView;
            } else {

                mRootView = inflater.inflate(R.layout.listenobjectives_subject, null);
                // The lists are created only with the first inflation, so reusing the view keeps
                // the subjects already loaded.
                subjectNameList = new ArrayList<String>();
                subjectIdList = new ArrayList<String>();
                // 初始化viewpager
                initViewPager();
                view = super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the first page once the view exists.
        initData(pageNo, pageSize);

    }

    @Override
    public void onResume() {
        // 每次返回时刷新数据
        super.onResume();
        // Rebuilds the buttons from every loaded subject in list order, so the listener's indexes
        // keep matching subjectIdList.
        mFlowLayout.removeAllViews();
        for (int i = 0; i < subjectNameList.size(); i++) {
            Button view = new Button(activity);
            view.setText(subjectNameList.get(i));
            view.setTextColor(Color.BLACK);
            view.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.study_listenobjective_profession_white));
            mFlowLayout.addView(view);
        }
        // The rebuilt buttons are unchecked, so the stored subject selection is reset to match.
        ListenObjectInfoCach.getInstance().setSubjectDatas(null);

    }

    /**
     * 初始化
     */
    public void initViewPager() {
        moreTextView = (TextView) mRootView.findViewById(R.id.subject_listenobjectivesmycourse_footer_text);
        mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.subject_listenobjectivesmycourse_layout);
        // 监听加载更多事件
        moreTextView.setOnClickListener(this);

        mScrollView = (ScrollView) mRootView.findViewById(R.id.subject_listenobjectivesmycourse_scrollview);
        mFlowLayout = (SubjectFlowLayout) mRootView.findViewById(R.id.subject_listenobjectivesmycourse_xcf);
        // 监听控件是否被选中
        mFlowLayout.setIsFlowLayoutListener(new SubjectFlowLayout.IsFlowLayoutListener() {

            @Override
            public void isCheckedWhich(boolean[] isChildViews) {
                List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<ListenObjectJsonData>();
                for (int i = 0; i < isChildViews.length; i++) {
                    if (isChildViews[i] == true) {
                        ListenObjectJsonData listenObjectJsonData = new ListenObjectJsonData();
                        // Flag i lines up with subjectIdList and subjectNameList because buttons
                        // are added in list order. For example, flags {true, false, true} store
                        // the subjects at indexes 0 and 2.
                        listenObjectJsonData.setId(subjectIdList.get(i));
                        String subStr = null;
                        try {
                            subStr = URLEncoder.encode(subjectNameList.get(i), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        listenObjectJsonData.setName(subStr);
                        listenObjectJsonDatas.add(listenObjectJsonData);
                    }
                }

                // Overwrites the previous selection with the current set of checked subjects.
                ListenObjectInfoCach.getInstance().setSubjectDatas(listenObjectJsonDatas);
            }

            @Override
            public void isCheckedMore() {
                // The message says that at most four may be chosen.
                PromptDialog.showAlertDialog(activity, "提示", "最多选择4个");
            }

            @Override
            public void startScrollTo(int startY) {
                // The scroll target is the value saved by the previous call, not startY. Calls
                // with 300 and then 500 scroll to 0 and then 300, and they scroll only once more
                // than 20 subjects are loaded.
                if (subjectNameList.size() > 20)
                    mScrollView.scrollTo(0, subjectNameHeight);
                subjectNameHeight = startY;
            }
        });

    }

    /**
     * @Title: onClick
     * @Description: 点击事件监听
     * @param view
     * @return void
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subject_listenobjectivesmycourse_footer_text:
                // init re-adds a button for every stored subject, so the current buttons are
                // removed first to avoid duplicates.
                mFlowLayout.removeAllViews();
                // pageNo is advanced before the request; a retry from the no-network view reads
                // this field, so it asks for the same page again.
                pageNo = pageNo + 1;
                initData(pageNo, pageSize);
                break;
        }
    }

    /**
     * @Title: init
     * @Description: 填充视图
     * @param subjectLists
     * @return void
     */
    private void init(List<SubjectList> subjectLists) {
        // Appends the new page, then builds buttons for all subjects. For example, a first page of
        // 20 and a second of 5 give 25 buttons.
        for (int i = 0; i < subjectLists.size(); i++) {
            subjectNameList.add(subjectLists.get(i).getName());
            subjectIdList.add(subjectLists.get(i).getId());
        }
        for (int i = 0; i < subjectNameList.size(); i++) {
            Button view = new Button(activity);
            view.setText(subjectNameList.get(i));
            view.setTextColor(Color.BLACK);
            view.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.study_listenobjective_profession_white));
            mFlowLayout.addView(view);
        }
        setContentView(mRootView);
    }

    /**
     * @Title: initData
     * @Description: 获取条件数据
     * @return void
     */
    private void initData(final int mpageNo, int pageSize) {
        // Fails fast when the base class holds no activity, before showing the loading layout.
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        showLoadingLayout(R.string.loading);
        Map<String, String> params = new HashMap<String, String>();
        // Sent as query values; mpageNo is final only because it is a parameter captured for the
        // request.
        params.put("pageNo", String.valueOf(mpageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // ---------------------获取科目列表---------------------
        PinasterHttpUtil.sendAsyncGetRequest(Urls.GET_SUBJECT_URL, params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                if (msg.arg2 == -1) {
                    // no network
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Retries with the pageNo field and a size of 20, which matches the
                            // default pageSize.
                            initData(pageNo, 20);
                        }
                    });
                }

                else if (msg.arg2 != 0) {
                    // no data
                    showNoDataLayout(
                            getResources().getDrawable(R.mipmap.all_exam_no_data),
                            Html.fromHtml(PinasterApplication.getInstance().getResources()
                                    .getString(R.string.dialog_profession_tip)
                                    + "<font color=\"#FF7B3C\">"
                                    + activity.getResources().getString(R.string.dialog_province_tip_tel)
                                    + "</font>"));
                } else {
                    // Parsed into a SubjectData because that class is passed as the last request
                    // argument.
                    SubjectData subjectData = (SubjectData) msg.obj;

                    // In the check below, && binds tighter than ||, so a null list always shows
                    // the not-open layout.
                    List<SubjectList> subjectLists = subjectData.getSubjectList();
                    // A missing subject list, or an empty first page, shows the not-open message.
                    // An empty later page puts the subjects already loaded back.
                    if (subjectLists == null || subjectLists.isEmpty() && subjectNameList.isEmpty()) {
                        // 不开通
                        showNoDataLayout(
                                getResources().getDrawable(R.mipmap.all_exam_no_data),
                                Html.fromHtml(activity.getResources().getString(R.string.not_open_subject)
                                        + "<font color=\"#FF7B3C\">"
                                        + activity.getResources().getString(R.string.dialog_province_tip_tel)
                                        + "</font>"));
                    } else {
                        init(subjectLists);
                        // The loading layout is removed only here; the other branches replace it
                        // with their own layouts.
                        cancelLoadingLayout();
                    }
                }
            }
        }, 0, SubjectData.class);

    }
}
