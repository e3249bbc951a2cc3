/*
 * Shows a paged list of feedback entries in either a "mine" or an "all" mode, fetching twenty
 * entries per page from the server. onResume and resetMode set the adapter to null and request
 * page 1, so the next successful response builds a fresh adapter. onFooterRefresh requests
 * currentPageNo + 1, and that response is appended to the existing adapter. currentPageNo and
 * totalPage are shared state: they are set only from server responses and read by the footer
 * refresh to decide whether another page exists. The header's right button flips mIsAllMode, and
 * the other clicks open the search screen or the add-feedback screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.FeedbackAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackEntity;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * FeedBackActivity
 */
public class FeedBackActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener {
    /**我的反馈列表*/
    private ListView mFeedbackListView;
    /**我的反馈-适配器*/
    private FeedbackAdapter mFeedbackAdapter;
    /**标题全部显示*/
    private TextView mMyOrAllTextView;
    /**是否是显示全部反馈列表*/
    private boolean mIsAllMode;
    /**刷新控件*/
    private PullToRefreshView mFeedbackPullRefreshView;
    /**列表显示当前页索引*/
    private int currentPageNo = 0;
    /**列表显示总页数*/
    private int totalPage = 0;

    /**
     * The view is built once here, and data loading is left to onResume, so page 1 of the current
     * mode is also fetched again whenever the activity returns to the foreground.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    @Override
    protected void onResume() {
        // Clearing the adapter first makes the page-1 response build a new adapter instead of
        // appending to the old list, so each resume rebuilds the list from the start.
        super.onResume();
        //重置适配器
        mFeedbackAdapter = null;
        if(mIsAllMode){
            //请求全部反馈列表 默认显示第一页
            initData("true",1);
        }else{
            //请求我的反馈列表 默认显示第一页
            initData("false",1);
        }
    }
    /**
     * 初始化主页面显示布局
     */
    private void initView() {
        // 设置内容区域布局
        setContentView(R.layout.activity_feed_back);
        //设置标题栏标题
        setHeaderTitle(R.string.feedback);
        // The back area of the header is routed to onClick, which finishes the activity.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        //添加标题栏右侧按钮
        View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
        //标题栏右侧显示文本框
        mMyOrAllTextView = (TextView) view.findViewById(R.id.my_or_all_TextView);
        mMyOrAllTextView.setText(R.string.title_my);
        // The mode label stays hidden until a response shows that the signed-in user has given
        // feedback before; see the response handler below.
        mMyOrAllTextView.setVisibility(View.GONE);
        //控制显示我的还是全部
        mLayoutHeaderRightButton.setOnClickListener(this);
        // The click listener is set on mLayoutHeaderRightButton rather than on the inflated view,
        // which is why onClick compares against that layout's id.
        setHeaderRightButtonLayout(view);
        //初始化ListView
        mFeedbackListView = (ListView) findViewById(R.id.feedback_ListView);
        mFeedbackPullRefreshView = (PullToRefreshView) findViewById(R.id.feedback_pullRefreshView);
        mFeedbackPullRefreshView.setOnFooterRefreshListener(this);
        // Called right after the listener is attached so the footer starts in its idle state.
        mFeedbackPullRefreshView.onFooterRefreshComplete();
        //搜索框
        findViewById(R.id.feedback_search_Layout).setOnClickListener(this);
        //点击添加反馈按钮
        findViewById(R.id.my_feedback_Button).setOnClickListener(this);
    }
    
    /**
     * 获取反馈列表数据
     * @param myFeedback : true (全部反馈)， false(我的反馈)
     * @param pageNo 页码
     */
    private void initData(final String myFeedback,int pageNo) {
        // Builds the request: the mode travels as the string "true" or "false", and pageSize is
        // fixed at 20, so with totalPage 3 the footer can load pages 2 and 3 one at a time.
        Map<String, String> paramsMapper = RequestParamsUtil
                .getParamsMapper();
        paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
        paramsMapper.put("myFeedback", myFeedback);
        //传递分页参数一页pageSize 条数据
        paramsMapper.put("pageNo", String.valueOf(pageNo));
        paramsMapper.put("pageSize", "20");
        // The dialog is shown on whatever activity is current, and the handler cancels it before
        // checking the outcome.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.QUERY_FEEDBACKLIST,
                paramsMapper, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Dismissing before any branch means the error, no-network and data paths
                        // all close the dialog.
                        LoadingProgressDialog.cancelLoadingDialog();
                        //做异常处理
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        //请求异常
                        if (msg.arg2 == -1) {
                            showNoNetworkLayout().setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mFeedbackAdapter = null;
                                            initData(myFeedback,1);
                                        }
                                    });
                        } else {
                            // A missing body or any other nonzero code shows the no-data layout
                            // and leaves the list and page counters unchanged.
                            if (msg.obj == null || msg.arg2 != 0) {
                                showNoDataLayout(Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>" +
                                        "如有疑问可咨询<font color='#DB3030'>400-000-0000</font>"));
                            } else {
                                FeedbackEntity entity = (FeedbackEntity) msg.obj;
                                // Returning here skips the counter updates, so the footer refresh
                                // keeps using the previous currentPageNo and totalPage.
                                if(entity == null || entity.getPage() == null){
                                	return;
                                }
                                //当前用户是否曾经反馈过，1表示反馈过
                                String hasEverFeedback = entity.getHasEverFeedback();
                                //不为空表示已经登录，且反馈过
                                if(StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId())&& "1".equals(hasEverFeedback)){
                                	// The label is only ever made visible here, and only when a
                                	// user id is present and hasEverFeedback is "1"; nothing in
                                	// this class hides it again.
                                	mMyOrAllTextView.setVisibility(View.VISIBLE);
                                }
                                // The page number comes from the server and is advanced only
                                // by a successful response.
                                PageEntity page = entity.getPage();
                                //当前页数
                                currentPageNo = page.getPageNo();
                                //列表数据
                                List<FeedbackItem> feedbackList = entity
                                        .getFeedbackDtoList();
                                // An empty next page leaves the list as it is, an empty fresh load
                                // clears it, and the page counters are still updated.
                                if (feedbackList != null && !feedbackList.isEmpty()) {
                                    // A null adapter means a reset load for page 1 and builds a
                                    // new one; otherwise the page is appended, e.g. 20 items on
                                    // page 1 plus 5 on page 2 leaves 25 in the list.
                                    if (mFeedbackAdapter == null) {
                                        mFeedbackAdapter = new FeedbackAdapter(FeedBackActivity.this,
                                                feedbackList);
                                        mFeedbackListView.setAdapter(mFeedbackAdapter);
                                    } else {
                                        //追加列表
                                        mFeedbackAdapter.appendList(feedbackList);
                                        //重新刷新
                                        mFeedbackAdapter.notifyDataSetChanged();
                                    }
                                } else if (mFeedbackAdapter == null) {
                                    mFeedbackListView.setAdapter(null);
                                }
                                //总页数
                                totalPage = page.getTotalPage();
                            }
                        }
                    }

                }, 0,
                new TypeToken<FeedbackEntity>() {
                }
                );

    }
    /*
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        //返回上一页
        if (v.getId() == mBtnHeaderLeftDefaultLayout.getId()) {
            // Closes the list and returns to the previous screen.
            finish();
        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            //全部|我的  切换
            if(mIsAllMode){
                // Both branches do the same toggle, so each tap switches between all and mine and
                // reloads page 1 with the matching label.
                mIsAllMode = !mIsAllMode;
                resetMode();
            }else{
                mIsAllMode = !mIsAllMode;
                resetMode();
            }
        } else if(v.getId() == R.id.feedback_search_Layout){
        	 //搜索框
            Intent intent = new Intent(FeedBackActivity.this, FeedbackSearchActivity.class);
            // Coming back from this screen runs onResume, which reloads page 1 of the current
            // mode.
            startActivity(intent);
        }else if (v.getId() == R.id.my_feedback_Button){
        	//点击添加反馈
            Intent intent = new Intent(FeedBackActivity.this, MyFeedbackActivity.class);
            startActivity(intent);
        }
        
    }
    /**
     * 重置请求数据模式
     */
    private void resetMode(){
        // Dropping the adapter makes the response replace the other mode's list instead of
        // appending to it.
        mFeedbackAdapter = null;
        if(mIsAllMode){
            // The label names the mode being requested, not the one currently on screen.
            mMyOrAllTextView.setText(R.string.all);
            initData("true",1);
        }else{
            mMyOrAllTextView.setText(R.string.title_my);
            initData("false",1);
        }
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mFeedbackPullRefreshView.setVisibility(View.VISIBLE);
        // The page check is deferred by one second and reads currentPageNo and totalPage as they
        // are when the Runnable runs.
        mFeedbackPullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: currentPageNo 2 and totalPage 3 request page 3; at 3 of 3 nothing is
                // requested and the footer is just closed.
                if (currentPageNo < totalPage) {
                	//下一页
                    int nextPageNo = currentPageNo + 1;
                    if(mIsAllMode){
                        initData("true",nextPageNo);
                    }else{
                    	//我的列表
                        initData("false",nextPageNo);
                    }
                    
                }
                //加载完成
                mFeedbackPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
        
    }
}
