/*
 * Loads a paged list of subjects from the server and shows it through SubjectListAdapter. The
 * first page is requested when the hosting activity is created and again whenever the area, level
 * or learning objective changes. initData resets the page counter and the shared list, shows a
 * loading dialog and requests page 1 of 20. The response handler then shows an error or empty
 * layout, builds the list view for page 1, or appends later pages and notifies the adapter. Footer
 * pulls request the next page, item clicks open the detail activity, and onScroll resizes rows so
 * the top one is tall.
 */
package net.ralrivel.wepass.function.subject.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.QuestionListEnitiy;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.subject.adapter.SubjectListAdapter;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 专题列表
 */
public class SubjectListFragment extends MainBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView mRootView;
    private ListView mLvSubjectList;
    private List<SubjectEnitiy> mListData;
    /**
     * First visible position that onScroll last sized rows for; starting at -1 makes the first
     * callback with children always resize.
     */
    private int mPreFirstVisibleItem = -1;
    /**
     * Next page to request. It starts at 1 in initData and is incremented only after a page
     * returns a non-empty list, so an empty later page leaves it unchanged and the same page is
     * requested again on the next footer pull.
     */
    private int mCurrentPageNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListData = new ArrayList<SubjectEnitiy>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nowhere to attach a view, so none is created.
        if (container == null) {
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first-page load once the hosting activity has been created.
        refreshData();
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        // Every refresh restarts from page 1 rather than reloading the current page.
        initData();
    }

    /**
     * A filter change discards the loaded pages and reloads from the first; the level and
     * learning-objective handlers below do the same.
     */
    @Override
    protected void onAreaChange() {
        super.onAreaChange();
        refreshData();
    }

    @Override
    protected void onLevelChange() {
        super.onLevelChange();
        refreshData();
    }

    @Override
    protected void onLearningObjectviesChange() {
        super.onLearningObjectviesChange();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records an analytics event each time the page resumes.
        MobclickAgent.onEvent(getActivity(),"testquestions_list_page");
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Clears the current content views before the new load replaces them.
        removeAllViews();
        mCurrentPageNo = 1;
        // The adapter reads mListData directly, so clearing it here keeps old and new results from
        // mixing.
        mListData.clear();
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        refreshData(mCurrentPageNo, 20);
    }

    /**
     * Builds the request from the cached filter selections and the stored area, then posts it
     * asynchronously. The no-argument Handler delivers the result on the Looper of the thread that
     * created it.
     */
    private void refreshData(int pageNo, int pageSize) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        /**
         * 专业
         */
        StringBuilder professionIdStringBuilder = new StringBuilder();
        // Joins the selected profession ids with commas, so ids a, b and c become "a,b,c"; with no
        // selection the key is never added.
        for (int i = 0; i < CacheDataManager.getInstance().getFilterProfessionList().size(); i++) {
            if (i > 0) {
                professionIdStringBuilder.append(",");
            }
            professionIdStringBuilder.append(CacheDataManager.getInstance().getFilterProfessionList().get(i));
            params.put("professionId", professionIdStringBuilder.toString());
        }

        /**
         * 层次
         */
        StringBuilder levelIdStringBuilder = new StringBuilder();
        // Level ids are joined the same way, and the key is left out when no level is selected.
        for (int i = 0; i < CacheDataManager.getInstance().getFilterLevelList().size(); i++) {
            if (i > 0) {
                levelIdStringBuilder.append(",");
            }
            levelIdStringBuilder.append(CacheDataManager.getInstance().getFilterLevelList().get(i));
            params.put("levelId", levelIdStringBuilder.toString());
        }

        /**
         * 地区
         */
        SharedPreferences commonInfo = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        // The area comes from the common_info preferences, with a fixed default id used when none
        // is stored.
        params.put("areaId", commonInfo.getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a"));

        /**
         * 专题类型
         */
        params.put("orderType", String.valueOf(CacheDataManager.getInstance().getFilterType()));

        // Page number and page size are sent as strings.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));

        WepassHttpUtil.sendAsyncPostRequest("education.all.recommend.questionList", params,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // arg2 carries the result code: a system error shows its own dialog, -1
                        // means no network, any other nonzero value means no data, and 0 means
                        // success with the parsed entity in obj.
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            LoadingProgressDialog.cancelLoadingDialog();
                        } else if (msg.arg2 == -1) {
                            View networkError = showNoNetworkLayout();
                            // Tapping the no-network layout retries from page 1.
                            networkError.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                            LoadingProgressDialog.cancelLoadingDialog();
                        } else if (msg.arg2 != 0) {
                            // Any nonzero, non-network code is shown as the empty-data image with
                            // an HTML message.
                            showNoDataLayout(getResources().getDrawable(R.mipmap.test_null),
                                    Html.fromHtml("\u6b64\u4e13\u4e1a\u5c42\u6b21\u7684\u6559\u5b66\u8d44\u6e90\u6682\u672a\u4e0a\u7ebf\uff0c\u8bf7\u968f\u65f6\u5173\u6ce8\u6211\u4eec\u3002<br>\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a100000000</font>"));
                            LoadingProgressDialog.cancelLoadingDialog();
                        } else {
                            QuestionListEnitiy questionListEnitiy = (QuestionListEnitiy) msg.obj;
                            List<SubjectEnitiy> subjectList = questionListEnitiy.getSubjectList();
                            // On page 1 a non-empty result builds the list view. An empty result
                            // shows the empty layout instead, and the counter stays at 1.
                            if (mCurrentPageNo == 1) {
                                if (subjectList != null && !subjectList.isEmpty()) {
                                    mListData.addAll(subjectList);
                                    initView();
                                    mCurrentPageNo++;
                                } else {
                                    showNoDataLayout(getResources().getDrawable(R.mipmap.test_null),
                                            Html.fromHtml("\u6b64\u4e13\u4e1a\u5c42\u6b21\u7684\u6559\u5b66\u8d44\u6e90\u6682\u672a\u4e0a\u7ebf\uff0c\u8bf7\u968f\u65f6\u5173\u6ce8\u6211\u4eec\u3002<br>\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2<font color='#DB3030'>\u5b98\u65b9QQ\u7fa4\uff1a100000000</font>"));
                                }
                            } else {
                                // Later pages append to the shared list and notify the existing
                                // adapter; an empty later page changes nothing.
                                if (subjectList != null && !subjectList.isEmpty()) {
                                    mListData.addAll(subjectList);
                                    ((SubjectListAdapter) mLvSubjectList.getAdapter()).notifyDataSetChanged();
                                    mCurrentPageNo++;
                                }
                            }
                            // The loading dialog is dismissed on every branch of a response.
                            LoadingProgressDialog.cancelLoadingDialog();
                        }
                    }
                }, 0, new TypeToken<QuestionListEnitiy>() {
                });
    }


    /**
     * 初始化界面组件
     */
    private void initView() {
        // The root view is inflated and given the footer listener once, then reused across
        // reloads. A new adapter is created on each call and bound to the current list view over
        // the shared list.
        if (mRootView == null) {
            mRootView = (PullToRefreshView) View.inflate(mActivity, R.layout.fragment_subject_list, null);
            mRootView.setOnFooterRefreshListener(this);
        }
        mLvSubjectList = (ListView) mRootView.findViewById(R.id.lv_subject_list);

        SubjectListAdapter subjectListAdapter = new SubjectListAdapter(mActivity, mListData, mLvSubjectList);
        mLvSubjectList.setAdapter(subjectListAdapter);
        mLvSubjectList.setOnScrollListener(this);
        mLvSubjectList.setOnItemClickListener(this);

        setContentView(mRootView);
    }

    /**
     * 底部加载更多事件
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // mCurrentPageNo already points past the last loaded page. The footer spinner is stopped
        // after a fixed one-second delay, whether or not the response has arrived.
        refreshData(mCurrentPageNo, 20);
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRootView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No children means no rows are laid out yet to resize.
        int count = view.getChildCount();
        if (count == 0)
            return;

        // Resizing runs only when the first visible item changes, so scrolling while the same row
        // stays on top does no work.
        if (mPreFirstVisibleItem == firstVisibleItem) {
            return;
        }

        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup itemView = (ViewGroup) view.getChildAt(i);
            View vBlock = itemView.findViewById(R.id.v_block);
            // Child 0 is the top visible row and gets the tall length_634 height with its block
            // hidden. Every other child gets length_330 with the block shown, matching the sizing
            // getView gives new rows.
            if (i == 0) {
                //在首位
                if (itemView != null) {
                    itemView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            ((int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_634))
                    ));
                    vBlock.setVisibility(View.GONE);
                }
            } else {
                //不在首位
                if (itemView != null) {
                    itemView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            ((int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_330))
                    ));
                    vBlock.setVisibility(View.VISIBLE);
                }
            }
        }
        // Remembered so repeated callbacks for the same top row are skipped.
        mPreFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity,MyTestDetailActivity.class);
        // The position indexes straight into mListData, the same list the adapter shows.
        SubjectEnitiy subjectEnitiy = mListData.get(position);
        intent.putExtra("subject", subjectEnitiy);
        // The subject is passed both as the whole entity and by its id, together with an empty
        // commodity id and the HomeTest flow value.
        intent.putExtra("commodityId", "");
        intent.putExtra("subjectId", subjectEnitiy.getId());
        intent.putExtra("testPaperFlow", TestPaperActionFlowEnum.HomeTest.getValue());
        startActivity(intent);
    }
}
