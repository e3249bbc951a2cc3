/*
 * Shows a paged, pull-to-refresh list of commodities fetched from the server. The root view is
 * inflated once and cached, and initView wires the pull view's listeners and loads page 1.
 * loadCommodityData builds the request from the stored area id, the sort type passed in through
 * newInstance's arguments and the cached filter ids. Its Handler callback either clears and
 * rebuilds the adapter for page 1 or appends to it for later pages. It also records currentPageNo
 * and totalPage, which a footer pull uses to request the next page. Area, level and
 * learning-objective changes and refreshData all restart from page 1.
 */
package net.ralrivel.wepass.function.commodity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.function.commodity.adapter.HomeCommodityAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.MallCommodityListPO;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 商城首页
 */
public class CommodityFragment extends MainBaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
    private View mRootView;
    private LayoutInflater mInflater;
    ListView mListView;
    MallCommodityListPO commodityPO;
    HomeCommodityAdapter homeCommodityAdapter;
    /**
     * Page counters taken from the last non-empty server reply; onFooterRefresh compares them to
     * decide whether another page exists.
     */
    int currentPageNo = 0;
    int totalPage = 0;
    private PullToRefreshView commodityPullRefreshView;
	private LinearLayout emptyLayout;
	/**
	 * Default sort value; onCreate replaces it with the SortType argument, so this default only
	 * stands until then.
	 */
	private String sortType = "3";
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortType = getArguments().getString("SortType");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // With no parent container nothing is inflated and the fragment has no view.
        if (container == null) {
            return null;
        }
        // Returning the cached root view keeps the list and its adapter when the view is
        // recreated, and skips initView's page-1 load.
        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_commodity_list, container, false);
        initView();
        return mRootView;
    }
    
    private void initView() {
    	mListView = (ListView)mRootView.findViewById(R.id.commodity_listView);
    	commodityPullRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.commodity_pull_view);
    	emptyLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);
    	
    	commodityPullRefreshView.setOnHeaderRefreshListener(this);
    	commodityPullRefreshView.setOnFooterRefreshListener(this);

    	commodityPullRefreshView.setVisibility(View.VISIBLE);
    	loadCommodityData(1);
    }
    
    @Override
    protected void onAreaChange() {
    	super.onAreaChange();
    	loadCommodityData(1);
    }
    
    @Override
    protected void onLevelChange() {
    	super.onLevelChange();
    	loadCommodityData(1);
    }
    
    @Override
    protected void onLearningObjectviesChange() {
    	super.onLearningObjectviesChange();
    	loadCommodityData(1);
    }
    
    /**
     * 加载课程数据
     * @param pageNo 页码
     */
    public void loadCommodityData(final int pageNo) {
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		SharedPreferences sp = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
		String areaId = sp.getString("AREA_ID", "");
		params.put("areaId", areaId);
		params.put("pageNo", pageNo + "");
		// Each page asks for 20 items; paging afterwards follows the page numbers the server
		// returns.
		params.put("pageSize", "20");
		params.put("searchType", sortType);
		params.put("levelId", CacheDataManager.getInstance().findFilterLevelIdStr());
		params.put("professionId", CacheDataManager.getInstance().findFilterProfessionIdStr());
		params.put("typeId", CacheDataManager.getInstance().findFilterCommIdStr());
		LoadingProgressDialog.showLoadingProgressDialog(mActivity);
		WepassHttpUtil.sendAsyncPostRequest("education.app.commodityList", params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// Clearing runs on every page-1 reply, including a failed one, so a failed refresh
				// leaves the list empty and shows the no-data layout.
				if (pageNo == 1) {
					clearAdapter();
				}
				// A non-null obj with arg2 of 0 marks a successful reply; anything else falls
				// through to the empty layout.
				if(msg.obj != null && msg.arg2 == 0){
					commodityPO = (MallCommodityListPO) msg.obj;
					if (commodityPO != null && commodityPO.getAppCommodityList() != null
							&& commodityPO.getAppCommodityList().size() > 0) {
						// The adapter and counter updates are posted to the current activity's UI
						// thread before touching the ListView.
						ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showNoDataLayout(false);
								List<CommodityInfo> commodityList = commodityPO.getAppCommodityList();
								currentPageNo = commodityPO.getPage().getPageNo();
								totalPage = commodityPO.getPage().getTotalPage();
								// A null adapter means a first load or a page-1 reload
								// (clearAdapter just dropped it), so a new adapter is set.
								// Otherwise the page is appended, e.g. page 2's 20 items go after
								// page 1's 20.
								if (homeCommodityAdapter == null) {
									homeCommodityAdapter = new HomeCommodityAdapter(mActivity, commodityList);
									mListView.setAdapter(homeCommodityAdapter);
								} else {
									homeCommodityAdapter.appendList(commodityList);
									homeCommodityAdapter.notifyDataSetChanged();
								}
							}
						});
					} else {
						// A reply with no items hides the list behind the empty layout.
						showNoDataLayout(true);
					}
				} else {
					showNoDataLayout(true);
				}
			}
		}, 0, new TypeToken<MallCommodityListPO>(){});
	}
    
    /**
     * 清空适配器
     */
    final void clearAdapter(){
    	if(homeCommodityAdapter != null){
    		homeCommodityAdapter.getDataList().clear();
    		homeCommodityAdapter.notifyDataSetChanged();
    		// Dropping the reference makes the next successful reply create and set a fresh
    		// adapter instead of appending.
    		homeCommodityAdapter=null;
    	}
    	// Also ends any footer-refresh animation still showing.
    	commodityPullRefreshView.onFooterRefreshComplete();
    }
    
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is requested after a one-second delay. For example, with currentPageNo 2
		// and totalPage 3 it loads page 3, while at 3 of 3 it only ends the footer animation.
		commodityPullRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (currentPageNo < totalPage) {
					// The counter is advanced before the reply arrives; a successful reply then
					// overwrites it with the server's page number.
					currentPageNo =currentPageNo + 1;
					loadCommodityData(currentPageNo);
				}
				commodityPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only shows a toast and does not reload.
		Toast.makeText(mActivity, "Headrefresh", Toast.LENGTH_SHORT).show();
	}
    
	/**
	 * Exactly one of the list and the empty layout is visible after each call.
	 */
	private void showNoDataLayout(boolean isShow) {
		if (isShow) {
			commodityPullRefreshView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			commodityPullRefreshView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void refreshData() {
		loadCommodityData(1);
	}
	/**
	 * 作为排序标志变量传入
	 * @param sortType 排序类型
	 * @return 新实例
	 */
	public static final CommodityFragment newInstance(String sortType){
    	CommodityFragment f = new CommodityFragment();
     	// The bundle carries the sort type that onCreate reads back and loadCommodityData sends as
     	// searchType.
     	Bundle bundle = new Bundle(1);
    	bundle.putString("SortType", sortType);
    	f.setArguments(bundle);
    	return f;
    }
}
