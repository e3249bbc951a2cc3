/*
 * Lists replayed live lessons for the saved area, one page at a time, with pull-up loading. The
 * openType intent extra picks which of two endpoints to call, and page 1 is loaded at start. Each
 * successful response records the server's current page number and total page count, then either
 * creates the adapter or appends to it. A footer pull requests the next page after one second, but
 * only while the current page is below the total. System errors and other failed responses set
 * currentPageNo back to one below the page that was requested.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.live.adapter.MyLiveSearchDataAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.live.entity.LiveReplayPo;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 回放直播课程列表页面
 * 
 */
public class ReplayLiveActivity extends MainframeActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	/** 回放直播列表接口 */
    private static final String[] URL_ARRAY = {Urls.LIVE_FIND_PAGED_REPLAY_LIVE, Urls.OPEN_LIVE_FIND_PAGED_REPLAY_LIVE};
     /**
     * 列表
     */
    private ListView mListView;
    
    /**
     * 刷新View
     */
    private PullToRefreshView searchPullRefreshView;
    
    /** 直播数据 列表 */
    private LiveReplayPo liveReplayPo;
    
    /** 直播列表适配器 */
    private MyLiveSearchDataAdapter replayLiveAdapter;

    /**
     * 分页当前页面
     */
    private int currentPageNo = 0;

    /**
     * 总页数
     */
    private int totalPage = 0;

    /** 打开前保存的页面跳转标志 */
    private int openType = BooleanEnum.True.getValue();
    
    /**无数据视图
     * */
    private LinearLayout emptyLayout;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
	
	private void initView() {
	    setContentView(R.layout.activity_replay_live);
	    mTvHeaderTitle.setText(R.string.playback_lesson);
	    // When the extra is missing, openType defaults to BooleanEnum.True, and True selects
	    // URL_ARRAY[1] in loadReplayDate.
	    openType = getIntent().getIntExtra("openType", BooleanEnum.True.getValue());
	    emptyLayout = (LinearLayout)findViewById(R.id.no_data_layout);
	    mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	    mListView = (ListView) findViewById(R.id.replay_live_listView);
	    searchPullRefreshView = (PullToRefreshView) findViewById(R.id.live_pullRefreshView);
        searchPullRefreshView.setOnHeaderRefreshListener(this);
        searchPullRefreshView.setOnFooterRefreshListener(this);
	    searchPullRefreshView.setVisibility(View.VISIBLE);
	    // Pages are numbered from 1.
	    loadReplayDate(1);
	}
    /**
     * 发送网络请求
     */
    private void loadReplayDate(final int pageNo) {
    	// Asking for page 1 first ends any footer refresh that is still running.
    	if (pageNo == 1) {
    		searchPullRefreshView.onFooterRefreshComplete();
    	}
        Map<String,String> params = RequestParamsUtil.getParamsMapper();
        SharedPreferences preferences = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        // Reads the area id from the "common_info" preferences. If it was never saved, an empty
        // string is sent.
        params.put("areaId", preferences.getString("AREA_ID", ""));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "20");
        // BooleanEnum.True selects URL_ARRAY[1], and any other value selects URL_ARRAY[0].
        String url = openType == BooleanEnum.True.getValue() ? URL_ARRAY[1] : URL_ARRAY[0];
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // 系统错误
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    // Sets the counter back so the next footer pull asks for the same page again.
                    // Example: a pull moves 2 to 3, the request fails, the counter returns to 2,
                    // and the next pull requests 3 again.
                    currentPageNo = pageNo - 1;
                    return;
                }
                // 网络错误
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	// Retry repeats the request for the same page number.
                        	loadReplayDate(pageNo);
                        }
                    });
                    return;
                } else if (msg.obj != null && msg.arg2 == 0) {// 请求成功
                    liveReplayPo = (LiveReplayPo) msg.obj;
                    if (liveReplayPo.getLiveDto() == null || liveReplayPo.getLiveDto().isEmpty()) {
                        showNoDataLayout();
                    } else {
                        List<LiveEntity> liveList = liveReplayPo.getLiveDto();
                        // The page counters come from the server's page object, not from the page
                        // number that was requested.
                        currentPageNo = liveReplayPo.getPage().getPageNo();
                        totalPage = liveReplayPo.getPage().getTotalPage();
                        // Later pages are appended to the existing adapter, so rows build up in
                        // the order pages arrive.
                        if (replayLiveAdapter == null) {// 适配器为空 则直接创建
                            replayLiveAdapter = new MyLiveSearchDataAdapter(ReplayLiveActivity.this, liveList, true);
                            mListView.setAdapter(replayLiveAdapter);
                        } else {
                            // 适配器已存在 继续添加数据
                            replayLiveAdapter.appendList(liveReplayPo.getLiveDto());
                            replayLiveAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any other result sets the counter back, like the system-error branch, and
                    // shows the empty view.
                    currentPageNo = pageNo - 1;
                    showNoDataLayout();
                    return;
                }
            }
        }, 0, new TypeToken<LiveReplayPo>(){});
    
    }

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after 1000 ms. Example: on page 2 of 3 it requests page 3; on page 3 of 3 it only
		// ends the refresh.
		searchPullRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 上拉刷新 加载更多
                if (currentPageNo < totalPage) {
                    // The counter is raised before the request, and the failure branches subtract
                    // it back.
                    currentPageNo++;
                    loadReplayDate(currentPageNo);
                }
                // 停止刷新
                searchPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only shows a toast and does not reload the list.
		Toast.makeText(this, "Head refresh", Toast.LENGTH_SHORT).show();
	}
	
	/**
     * 显示无数据视图
     */
    private void showNoDataLayout() {
    	// The tip contains HTML markup, which Html.fromHtml turns into styled text for the empty
    	// view.
    	String tip = "此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>";
        showNoDataLayout(Html.fromHtml(tip));
    }
}
