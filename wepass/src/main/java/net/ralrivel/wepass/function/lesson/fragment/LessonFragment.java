/*
 * Shows a paged grid of recommended network lessons from one POST endpoint, with a search bar that
 * hides once the grid scrolls away from its first item. refreshData reloads page 1 and runs on
 * activity creation and on area, level and learning-objective changes; a footer pull asks for the
 * next page while pages remain. The response handler builds a fresh adapter for page 1, appends to
 * it for later pages, and keeps the paging state from the server's page data.
 */
package net.ralrivel.wepass.function.lesson.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.entity.AllRecommendNetworkList;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonSearchActivity;
import net.ralrivel.wepass.function.lesson.adapter.LessonGridViewAdapter;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class LessonFragment extends MainBaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private GridView mLessonGridView = null;
	private PullToRefreshView mSearchPullRefreshView;
	private int mCurrentPageNo = 0;
	/**
	 * Total pages from the last successful response; footer refresh stops requesting once
	 * mCurrentPageNo reaches it.
	 */
	private int mTotalPage = 0;
	private LessonGridViewAdapter mRecommendNetworkAdapter;
	private View mRootView;
	/**
	 * Returns null without a container; otherwise builds and wires mRootView only on the first
	 * call and returns the base view, while mRootView is installed through setContentView after a
	 * load succeeds.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(null == container){
			return null;
		}
		if(null==mRootView){
			mRootView = View.inflate(mActivity, R.layout.fragment_lesson,null);
			mLessonGridView = (GridView) mRootView.findViewById(R.id.lesson_menu_grid_view);
			mLessonGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState){
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Settling with position 0 first shows the search bar, any other idle
						// position hides it, and mid-scroll states change nothing.
						if(view.getFirstVisiblePosition() == 0){
							mRootView.findViewById(R.id.lesson_search_layout).setVisibility(View.VISIBLE);
						}else{
							mRootView.findViewById(R.id.lesson_search_layout).setVisibility(View.GONE);
						}
						break;
					}
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
				}
			});
			mSearchPullRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.lesson_pullRefreshView);
			mSearchPullRefreshView.setOnHeaderRefreshListener(this);
			mSearchPullRefreshView.setOnFooterRefreshListener(this);
			mSearchPullRefreshView.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.lesson_search_layout).setOnClickListener(listener);
			if(mRootView.findViewById(R.id.lesson_search_layout) != null){
				((RelativeLayout) mRootView.findViewById(R.id.lesson_search_layout)).setOnClickListener(listener);
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load happens here, after the view exists, because loadAllNetWorkList returns
		// at once while mRootView is null.
		refreshData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "networkclass_list_page");
	}
	@Override
	public void refreshData() {
		loadAllNetWorkList(1);
	}
	
	//地区改变时修改
	@Override
	protected void onAreaChange() {
		super.onAreaChange();
		refreshData();
	}
	
	//修改等级后刷新
	@Override
	protected void onLevelChange() {
		super.onLevelChange();
		refreshData();
	}
	
	//修改教学目标刷新
	@Override
	protected void onLearningObjectviesChange() {
		super.onLearningObjectviesChange();
		refreshData();
	}
	/**
	 * Requests one page for the current filters; page 1 resets the grid, and the response handler
	 * appends any other page.
	 */
	public void loadAllNetWorkList(final int currentPageNo) {
		if(null==mRootView){
			return;
		}
		if(currentPageNo == 1){
			// Dropping the adapter makes the response create a new one instead of appending, and
			// clearing it first empties the grid while the request runs.
			if(null != mRecommendNetworkAdapter){
				mRecommendNetworkAdapter.getmList().clear();
				mRecommendNetworkAdapter.notifyDataSetChanged();
				mRecommendNetworkAdapter = null;
			}
			mSearchPullRefreshView.onFooterRefreshComplete();
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// The area id comes from the common_info preferences; a missing value and a stored "0"
		// both fall back to the same fixed default id.
		String areaId = ActivityManager.getInstance().getCurrentActivity().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
		if("0".equals(areaId)) {
			areaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
		}
		params.put("areaId", areaId);
		params.put("professionId",CacheDataManager.getInstance().findFilterProfessionIdStr());
		params.put("levelId",CacheDataManager.getInstance().findFilterLevelIdStr());
		params.put("pageNo", String.valueOf(currentPageNo));
		params.put("pageSize", "20");
		params.put("orderType", CacheDataManager.getInstance().getFilterType());	
		RequestParamsUtil.fillUserId(params);
		// The loading dialog is cancelled at the top of the handler, before any early return, so
		// every response path closes it.
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_ALL_RECOMMEND_NETWORKLIST, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// msg.arg2 carries the result: system errors go to the activity's dialog, -1 shows
				// a no-network layout whose click retries page 1, and 0 with a body is success;
				// anything else shows the no-data layout.
				if (mActivity.isSysErrorAndShowDialog(msg.arg2))
					return;
				if (msg.arg2 == -1){
					showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadAllNetWorkList(1);
						}
					});
					return;
				}
				
				if (null != msg.obj&&msg.arg2 == 0) {
					AllRecommendNetworkList allRecommendNetworkList = (AllRecommendNetworkList) msg.obj;
					fillSequence(allRecommendNetworkList);
					// An empty subject list on any page, not only page 1, switches to the no-data
					// layout.
					if(allRecommendNetworkList.getSubjectList()!=null&&!allRecommendNetworkList.getSubjectList().isEmpty()){
						List<RecommendNetworkList> list = allRecommendNetworkList.getSubjectList();
						PageEntity page = allRecommendNetworkList.getPage();
						// Taking the server's page number keeps mCurrentPageNo matched to what was
						// actually loaded after onFooterRefresh incremented it.
						mCurrentPageNo = page.getPageNo();
						if (mRecommendNetworkAdapter == null) {
							mRecommendNetworkAdapter = new LessonGridViewAdapter(ActivityManager.getInstance().getCurrentActivity(), list,allRecommendNetworkList.getOrderType());
							mLessonGridView.setAdapter(mRecommendNetworkAdapter);
						} else {
							mRecommendNetworkAdapter.appendList(list);
							mRecommendNetworkAdapter.notifyDataSetChanged();
						}
						mTotalPage = page.getTotalPage();
						setContentView(mRootView);
					}else{
						showNoData();
					}
				}else{
					showNoData();
				}
			}
		}, 0, new TypeToken<AllRecommendNetworkList>(){});
		
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.lesson_search_layout){
				Intent intent = new Intent(ActivityManager.getInstance().getCurrentActivity(),LessonSearchActivity.class); 
				startActivity(intent);
			}
		}
	};

	/**
	 * Joins the ids with commas, e.g. ["a","b","c"] gives "a,b,c"; a null or empty list gives null
	 * rather than an empty string.
	 */
	private String findSelectedIds(List<String> list) {
		StringBuffer sb = new StringBuffer();
		if (list != null && list.size() != 0) {
			for (String projectId : list) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(projectId);
			}
		}else{
			return null;
		}
		
		return sb.toString();
	}
	
	//填充序号
	private void fillSequence(AllRecommendNetworkList allRecommendNetworkList){
		PageEntity page = allRecommendNetworkList.getPage();
		List<RecommendNetworkList> list = allRecommendNetworkList.getSubjectList();
		if(page == null || list == null || list.isEmpty()){
			return ;
		}
		// Sequence numbers continue across pages from 0: with pageNo 3 and pageSize 20,
		// sequenceStart is 40 and the items get 40, 41 and onward.
		int sequenceStart =(page.getPageNo() -1) * page.getPageSize();
		for(int i=0;i < list.size();i++){//遍历填充顺序号
			list.get(i).setSequence(sequenceStart + i );
		}
	}
	private void showNoData() {
		showNoDataLayout(Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>400-0000-000</font>"));
	}
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// After a one-second delay, loads the next page only while mCurrentPageNo is below
		// mTotalPage, and ends the footer animation either way so it does not keep spinning on the
		// last page.
		mSearchPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCurrentPageNo < mTotalPage) {
					mCurrentPageNo++;
					loadAllNetWorkList(mCurrentPageNo);
				}
				mSearchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down only shows a toast and does not reload; fresh data comes through
		// refreshData.
		Toast.makeText(mActivity,"Head refresh", Toast.LENGTH_SHORT).show();
	}
	
	
}
