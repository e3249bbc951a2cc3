/*
 * Loads a list of professions from the server, shows each one as a button in a flow layout, and
 * stores the user's checked choices in the shared ListenObjectInfoCach singleton. The lifecycle
 * sets the order of calls. onAttach keeps the activity, and the first onCreateView inflates the
 * root view and wires the selection listener. onActivityCreated then starts the request, and its
 * handler fills the two parallel name and id arrays and builds the buttons. onResume rebuilds the
 * buttons from those arrays and clears the cached selection, so the cache matches the fresh,
 * unchecked buttons.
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

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.function.study.fragment.entity.ProfessionData;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class ProfessionalListenobjectivesFragment extends BaseFragment {
    private String      TAG = "==ProfessionalListenobjectivesFragment==";

    /**
     * Inflated only on the first onCreateView; later calls return this same view instead of
     * inflating again.
     */
    private View        mRootView;
    private FlowLayout  mFlowLayout;
    /**
     * Kept from onAttach and used as the Context for the buttons, the dialog and the tip
     * resources.
     */
    private Activity    activity;
    /**
     * 专业
     */
    private String[]    professionNames   = null;

    /**
     * 专业ID
     */
    private String[]    professionNamesId = null;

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
        // With a null container, nothing is inflated or wired and null is returned.
        if (container != null) {
            if (mRootView != null) {
                view = mRootView;
            } else {
                // mRootView must be assigned before initViewPager, which looks up the flow layout
                // inside it.
                mRootView = inflater.inflate(R.layout.listenobjectives_professnal, null);
                // 初始化viewpager
                initViewPager();
                // The inflated root reaches the screen later, through setContentView in initView
                // once the buttons exist.
                view = super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, because the request handler adds buttons to mFlowLayout.
        initData();
    }

    @Override
    public void onResume() {
        // 每次返回时刷新数据
        super.onResume();
        // Clears the old buttons first; otherwise initView would append a second copy of every
        // profession.
        mFlowLayout.removeAllViews();
        if (professionNames != null) {
            initView(professionNames);
        }
        // The rebuilt buttons start unchecked, so any earlier selection in the cache is dropped to
        // stay consistent.
        ListenObjectInfoCach.getInstance().setProfessionDatas(null);
    }

    /**
     * 初始化
     */
    public void initViewPager() {
        mFlowLayout = (FlowLayout) mRootView.findViewById(R.id.profession_listenobjectivesmycourse_xcf);
        // 监听控件是否被选中
        mFlowLayout.setIsFlowLayoutListener(new FlowLayout.IsFlowLayoutListener() {

            @Override
            public void isCheckedWhich(boolean[] isChildViews) {

                // Index i of the flags matches professionNames[i] and professionNamesId[i] because
                // initView adds buttons in array order. For example, flags {false, true, true}
                // produce two entries, built from indexes 1 and 2.
                List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<ListenObjectJsonData>();
                for (int i = 0; i < isChildViews.length; i++) {
                    if (isChildViews[i] == true) {
                        ListenObjectJsonData listenObjectJsonData = new ListenObjectJsonData();
                        listenObjectJsonData.setId(professionNamesId[i]);
                        String professtionStr = null;
                        try {
                            // UTF-8 is a charset every Java platform must support, so the catch
                            // branch is not reached in practice; if it were, the name would stay
                            // null.
                            professtionStr = URLEncoder.encode(professionNames[i], "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        listenObjectJsonData.setName(professtionStr);
                        listenObjectJsonDatas.add(listenObjectJsonData);
                    }
                }

                // Replaces the whole stored list on each change; when nothing is checked, an empty
                // list is stored.
                ListenObjectInfoCach.getInstance().setProfessionDatas(listenObjectJsonDatas);
            }

            @Override
            public void isCheckedMore() {
                // Called through the layout listener; the message says that at most two may be
                // chosen.
                PromptDialog.showAlertDialog(activity, "提示", "最多选择2个");
            }
        });

    }

    /**
     * 初始化数据
     */
    public void initView(String[] professions) {

        for (int i = 0; i < professions.length; i++) {
            // Each button is created in array order, which keeps the child index equal to the
            // array index the listener uses.
            Button childview = new Button(activity);
            childview.setText(professions[i]);
            childview.setTextColor(Color.BLACK);
            childview.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.study_listenobjective_profession_white));
            mFlowLayout.addView(childview);
        }
        // Hands mRootView to the base class as the content after the buttons are added.
        setContentView(mRootView);
    }

    /**
     * @Title: initData
     * @Description: 获取条件数据
     * @return void
     */
    private void initData() {
        // Fails fast when the base class holds no activity, before any layout or request work
        // starts.
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // The loading layout stays up until the success branch calls cancelLoadingLayout; the
        // error branches replace it with their own layouts.
        showLoadingLayout(R.string.loading);
        // ---------------------获取专业集合列表---------------------
        PinasterHttpUtil.sendAsyncGetRequest(Urls.GET_PROFESSIONLIST_URL, null, new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                // arg2 == -1 means no network, any other nonzero value means a failed load, and 0
                // means msg.obj holds the parsed list.
                if (msg.arg2 == -1) {
                    // no network
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the no-network view repeats the whole request, including the
                            // loading layout.
                            initData();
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
                }

                // 专业集合列表
                else {
                    // The cast depends on the TypeToken passed as the last argument, which asks
                    // for a List of ProfessionData.
                    List<ProfessionData> professionDatas = (List<ProfessionData>) msg.obj;
                    if (professionDatas == null || professionDatas.isEmpty()) {
                        // 不开通
                        showNoDataLayout(
                                getResources().getDrawable(R.mipmap.all_exam_no_data),
                                Html.fromHtml(activity.getResources().getString(R.string.not_open_subject)
                                        + "<font color=\"#FF7B3C\">"
                                        + activity.getResources().getString(R.string.dialog_province_tip_tel)
                                        + "</font>"));
                    } else {
                        // Both arrays are replaced on each successful load and sized alike, so
                        // they stay index-aligned.
                        professionNames = new String[professionDatas.size()];
                        professionNamesId = new String[professionDatas.size()];

                        for (int i = 0; i < professionDatas.size(); i++) {
                            // 专业
                            professionNames[i] = professionDatas.get(i).getName();
                            // 专业ID
                            professionNamesId[i] = professionDatas.get(i).getId();
                        }

                        if (professionNames != null) {
                            initView(professionNames);
                        }
                        // Reached only when at least one profession was shown.
                        cancelLoadingLayout();
                    }
                }

            }
        }, 0,
                new TypeToken<List<ProfessionData>>() {
                });

    }
}
