/*
 * Shows a commodity's review summary and a paged list of reviews inside the host detail activity.
 * When the view is first built, initView copies three star ratings, the overall score and the
 * review count from the activity's cached detail and commodity objects, then requests page 1. Each
 * response arrives on a Handler. Depending on the status it shows a placeholder, creates the list
 * adapter for the first page, or appends a later page to that adapter. currentPageNo and totalPage
 * are updated from each response's page info, and onRefresh uses them to decide whether to request
 * another page.
 */
package net.ralrivel.wepass.function.commodity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.view.RatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.commodity.CommodityDetailInfo;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CommodityCommentAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityCommentDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.CommodityCommentInfo;
import net.ralrivel.wepass.function.commodity.widget.WholeListView;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CommodityCommentFragment extends BaseFragment{

    private WholeListView mListView;

    private PullToRefreshView commentPullRefreshView;

    private LinearLayout mLayoutContent;

    private CommodityDeatilInfoActivity activity;

    /**
     * 当前页码
     */
    private int currentPageNo = 0;
    /**
     * 总页数
     */
    private int totalPage = 0;

    /**
     * Holds only the most recent page: each successful response replaces this reference, while the
     * adapter accumulates the rows across pages.
     */
    private List<CommodityCommentDetailInfo> evaluationInfoList = new ArrayList<CommodityCommentDetailInfo>();

    /**
     * Created on the first non-empty page and reused afterwards, so whether it exists decides
     * between setAdapter and appendList.
     */
    private CommodityCommentAdapter commodityCommentAdapter;

    private TextView tvScore;

    private TextView commentNum;

    private CommodityCommentInfo commodityCommentInfo;

    private CommodityDetailInfo commodityDetailInfo;

    /**
     * 星级评分
     */
    private RatingBar ratingBar;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;

    /**
     * Cached across onCreateView calls, so a recreated fragment view reuses the inflated layout
     * instead of rebuilding it and requesting page 1 again.
     */
    private View mRootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CommodityDeatilInfoActivity or this cast throws ClassCastException;
        // every data read and request below goes through it.
        this.activity = (CommodityDeatilInfoActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a parent container no view is produced at all, and initView never runs.
        if (null == container)
            return null;

        if (mRootView != null) {

            return mRootView;
        }
        mRootView = View.inflate(mActivity, R.layout.fragment_commodity_comment, null);

        initView();

        return mRootView;
    }

    private void initView() {

        // Reads the detail object the host activity already holds; if it is null, nothing below
        // runs, so no views are bound and no comment request is sent.
        commodityDetailInfo = activity.getmCommodityDetailInfo();

        if (commodityDetailInfo == null) {
            return ;
        }

        mLayoutContent = (LinearLayout) mRootView.findViewById(R.id.commodity_comment_layout);

        ratingBar = (RatingBar)mRootView.findViewById(R.id.rb);
        ratingBar1 = (RatingBar)mRootView.findViewById(R.id.rb1);
        ratingBar2 = (RatingBar)mRootView.findViewById(R.id.rb2);

        // Each bar shows one of the three per-aspect values from the detail object: attitude,
        // content and atmosphere.
        ratingBar.setStar(commodityDetailInfo.getCountAttitude());
        ratingBar1.setStar(commodityDetailInfo.getCountContent());
        ratingBar2.setStar(commodityDetailInfo.getCountAtmosphere());

        tvScore = (TextView) mRootView.findViewById(R.id.tv_score);

        tvScore.setText(commodityDetailInfo.getCount());

        commentNum = (TextView) mRootView.findViewById(R.id.comment_num);

        // The review total comes from the activity's commodity object, not the detail object, and
        // is wrapped in full-width parentheses, so 37 is shown as （37）.
        commentNum.setText("（" + activity.getmCommodityInfo().getAllNum() + "）");

        mListView = (WholeListView) mRootView.findViewById(R.id.commodity_comment_listView);
        commentPullRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.commodity_pullRefreshView);
        // Footer pulling is switched off here, so later pages are requested only when onRefresh is
        // called from outside.
        commentPullRefreshView.setFootRefreshEnable(false);
        commentPullRefreshView.setVisibility(View.VISIBLE);
        loadCommodityCommentDate(1);
    }

    /**
     * Requests one page of 20 reviews for the current commodity and keeps a loading dialog up
     * until the reply reaches the Handler below, which receives it parsed as CommodityCommentInfo.
     */
    private void loadCommodityCommentDate(final int currentPage) {

        if(currentPage == 1) {

            // When page 1 is requested, any footer refresh still in progress is ended first.
            commentPullRefreshView.onFooterRefreshComplete();

        }

        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        map.put("pageNo", String.valueOf(currentPage));
        map.put("pageSize", "20");
        map.put("commodityId", commodityDetailInfo.getCommodityInfo().getId());
        LoadingProgressDialog.showLoadingProgressDialog(activity);
        WepassHttpUtil.sendAsyncPostRequest(Urls.COMMODITY_COMMENT_INFO,
                map, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();

                        // Any non-zero status rolls the page counter back to the page before this
                        // request, so the next onRefresh asks for the same page again; a failed
                        // request for page 3 leaves currentPageNo at 2.
                        if (msg.arg2 != 0) {
                            currentPageNo = currentPage - 1;
                        }

                        // System errors are shown through the activity's own dialog and end
                        // handling here.
                        if (activity.isSysErrorAndShowDialog(msg.arg2)) {

                            return;

                        } else {

                            // An arg2 of -1 means no network; tapping the placeholder reloads the
                            // same page.
                            if (msg.arg2 == -1) {

                                showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        loadCommodityCommentDate(currentPage);
                                    }
                                });

                            } else {

                                // Only status 0 with a body counts as success; other statuses end
                                // here after the rollback above.
                                if (null != msg.obj && msg.arg2 == 0) {
                                    commodityCommentInfo = (CommodityCommentInfo) msg.obj;
                                    if (commodityCommentInfo.getEvaluationInfo() == null ||
                                            commodityCommentInfo.getEvaluationInfo().isEmpty()) {
                                        // An empty or absent list replaces the whole content area,
                                        // ratings included, with the no-comment layout, whichever
                                        // page was requested.
                                        showNoOrderLayout();
                                    } else {
                                        evaluationInfoList = commodityCommentInfo.getEvaluationInfo();
                                        // The server's page numbers overwrite the local counters;
                                        // with pageNo 2 and totalPage 5, onRefresh can still load
                                        // three more pages.
                                        currentPageNo = commodityCommentInfo.getPageDto().getPageNo();
                                        totalPage = commodityCommentInfo.getPageDto().getTotalPage();

                                        if (commodityCommentAdapter == null) {
                                            commodityCommentAdapter = new CommodityCommentAdapter(activity, evaluationInfoList, true);
                                            mListView.setAdapter(commodityCommentAdapter);
                                        } else {
                                            commodityCommentAdapter.appendList(evaluationInfoList);
                                            commodityCommentAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                            }

                        }
                    }
                }, 0, CommodityCommentInfo.class);

    }

    /**
     * Waits one second with the activity's outer scroll view disabled, then loads the next page if
     * any remain. Once currentPageNo reaches totalPage nothing more is requested, but the footer
     * is still completed and scrolling re-enabled.
     */
    public void onRefresh() {

        activity.gethomeScrollView().setEnabled(false);
        commentPullRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (currentPageNo < totalPage) {
                    // The counter is advanced before the request is sent; a failed response moves
                    // it back.
                    currentPageNo++;
                    loadCommodityCommentDate(currentPageNo);

                }

                commentPullRefreshView.onFooterRefreshComplete();

                activity.gethomeScrollView().setEnabled(true);
            }

        }, 1000);

    }

    public PullToRefreshView getPullToRefreshView() {

        return commentPullRefreshView;
    }

    /**
     * 设置listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Measures every row with unspecified size specs, sums their heights and adds one divider
        // between each pair; three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Dismisses the loading dialog itself, swaps every child of the content layout for the
     * no-comment view and returns that inflated view.
     */
    private View showNoOrderLayout() {
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View view = View.inflate(activity, R.layout.layout_no_comment, null);
        mLayoutContent.addView(view);
        return view;
    }
}
