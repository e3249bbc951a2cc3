/*
 * Shows network courses in a paged grid, with a search bar that opens a search screen and a
 * pull-up gesture that loads more pages. onCreateView inflates the layout once into mRootView and
 * requests page 1. loadAllNetWorkList builds a filter map from cached profession, level and type
 * ids and the stored area id, then posts it. Its Handler then shows a retry layout or a no-data
 * layout, or it creates or extends the grid adapter. The Handler writes currentPageNo and
 * totalPage from the response's page info, and onFooterRefresh reads them to decide whether to ask
 * for the next page.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import android.app.Activity;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.dictionary.CommodityOrderTypeEnum;
import net.ralrivel.pinaster.entity.AllRecommendNetworkList;
import net.ralrivel.pinaster.entity.RecommendNetworkList;
import net.ralrivel.pinaster.function.lesson.activity.LessonSearchActivity;
import net.ralrivel.pinaster.function.lesson.adapter.LessonGridViewAdapter;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 课程页面
 */
public class LessonFragment extends BaseFragment
        implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private AllRecommendNetworkList allRecommendNetworkList = null;
    private GridView                lessonGridView          = null;
    private LessonGridViewAdapter   recommendNetworkAdapter;
    /**
     * Both start at 0 and change only after a non-empty successful response; until then a footer
     * pull finds 0 < 0 false and requests nothing.
     */
    private int                     currentPageNo           = 0;
    private int                     totalPage               = 0;
    private PullToRefreshView       searchPullRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept across onCreateView calls, so inflation, the listeners and the first page request
     * happen only the first time this instance builds its view.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has no place in a layout, so nothing is inflated and no
        // request is sent.
        if(container == null){
            return null;
        }
        // The view handed back comes from the base class; mRootView is put on screen later through
        // setContentView, once a non-empty page arrives.
        View result = super.onCreateView(inflater, container, savedInstanceState);

        if(mRootView ==null){
            mRootView = View.inflate(mActivity, R.layout.fragment_lesson,null);
            lessonGridView = (GridView) mRootView.findViewById(R.id.lesson_menu_grid_view);

            lessonGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only the idle state is handled: the search bar shows when scrolling stops
                    // with the first item at the top and hides when it stops anywhere else, and
                    // other states leave it unchanged.
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            if (view.getFirstVisiblePosition() == 0) {
                                mRootView.findViewById(R.id.lesson_search_layout).setVisibility(View.VISIBLE);
                            } else {
                                mRootView.findViewById(R.id.lesson_search_layout).setVisibility(View.GONE);
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            // Tapping the search bar goes to listener, which opens LessonSearchActivity.
            mRootView.findViewById(R.id.lesson_search_layout).setOnClickListener(listener);
            if (mRootView.findViewById(R.id.lesson_search_layout) != null) {
                RelativeLayout searchInput = (RelativeLayout) mRootView.findViewById(R.id.lesson_search_layout);
                searchInput.setOnClickListener(listener);
            }
            loadAllNetWorkList(1);
        }

        // These run on every onCreateView call, because the refresh view is looked up again from
        // the kept root each time.
        searchPullRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.lesson_pullRefreshView);
        searchPullRefreshView.setOnHeaderRefreshListener(LessonFragment.this);
        searchPullRefreshView.setOnFooterRefreshListener(LessonFragment.this);
        searchPullRefreshView.setVisibility(View.VISIBLE);
        return result;
    }

    /***
     * 加载网络课程列表
     */
    public void loadAllNetWorkList(int pageNo) {
        // A filter id that is null or "0" means no filter, so its key is left out; for example
        // professionId "0" sends no professionId, while "12" sends professionId=12.
        Map<String, String> filterConditionMapper = new HashMap<String, String>();
        String professionId   = CacheDataManager.getInstance().getProfessionId();
        if (null != professionId && !professionId.equals("0")) {
            filterConditionMapper.put("professionId", professionId);
        }
        String levelId   = CacheDataManager.getInstance().getLevelId();
        if (null != levelId && !levelId.equals("0")) {
            filterConditionMapper.put("levelId", levelId);
        }
        String typeId   = CacheDataManager.getInstance().getTypeId();
        if (null != typeId && !typeId.equals("0")) {
            filterConditionMapper.put("typeId", typeId);
        }
        // The area id is read from the current activity's "common_info" preferences, and "0" is
        // the default when none is stored.
        String areaId   = ActivityManager.getInstance().getCurrentActivity().getSharedPreferences("common_info", Activity.MODE_PRIVATE).getString("AREA_ID", "0");
        if(null != areaId && !areaId.equals("0")){
            filterConditionMapper.put("areaId",areaId);
        }
        filterConditionMapper.put("pageNo", String.valueOf(pageNo));
        // Each page holds 4 items, and searchType takes the code of
        // CommodityOrderTypeEnum.TotalSaleDesc.
        filterConditionMapper.put("pageSize", String.valueOf(4));
        filterConditionMapper.put("searchType", CommodityOrderTypeEnum.TotalSaleDesc.getCode());
        // On the success path with items, cancelLoadingDialog below dismisses this dialog.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());//调用接口显示加载提示通用方法

        PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_ALL_RECOMMEND_NETWORKLIST, filterConditionMapper, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An arg2 of -1 shows the no-network layout; tapping it requests page 1 again,
                // which rebuilds the list from the start.
                if (msg.arg2 == -1) {
                    View noNetworkView = showNoNetworkLayout();
                    noNetworkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LessonFragment.this.loadAllNetWorkList(1);
                        }
                    });
                } else {
                    // A non-null object together with arg2 0 counts as success; any other
                    // combination shows the no-data layout.
                    if (msg.obj != null && msg.arg2 == 0) {
                        allRecommendNetworkList = (AllRecommendNetworkList) msg.obj;
                        // A missing or empty subject list replaces the screen with the no-data
                        // layout, even when it answers a request for a later page.
                        if (allRecommendNetworkList.getSubjectList() == null || allRecommendNetworkList.getSubjectList().isEmpty()) {

                            showNoData();
                        } else {
                            LoadingProgressDialog.cancelLoadingDialog();
                            final List<RecommendNetworkList> recommendNetworkLists = allRecommendNetworkList.getSubjectList();
                            // The first successful response, and any response for page 1, creates
                            // the adapter. Every later page is appended to it.
                            if (recommendNetworkAdapter == null || allRecommendNetworkList.getPage().getPageNo() == 1) {

                                recommendNetworkAdapter = new LessonGridViewAdapter(ActivityManager.getInstance().getCurrentActivity(), recommendNetworkLists);
                                lessonGridView.setAdapter(recommendNetworkAdapter);
                            } else {
                                recommendNetworkAdapter.appendList(allRecommendNetworkList.getSubjectList());
                                recommendNetworkAdapter.notifyDataSetChanged();
                            }
                            // For example, a response for page 2 of 5 sets currentPageNo to 2 and
                            // totalPage to 5, so the next footer pull asks for page 3.
                            PageEntity page = allRecommendNetworkList.getPage();
                            currentPageNo = page.getPageNo();
                            totalPage = page.getTotalPage();
                            // The grid's root view replaces the base layout only here, after a
                            // page with items has been bound.
                            setContentView(mRootView);
                        }
                    } else {
                        showNoData();
                    }
                }
            }
        }, 0, new TypeToken<AllRecommendNetworkList>() {
        });
    }

    private void showNoData() {
        // The no-data message joins two string resources, and the second is wrapped in an orange
        // font tag so that Html.fromHtml colours it.
        showNoDataLayout(getResources().getDrawable(R.mipmap.all_course_no_data),
                Html.fromHtml(getResources().getString(R.string.dialog_profession_level_tip)
                        + "<font color=\"#FF7A3C\">" + getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
    }

    /**
     * 课程搜索按钮点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only the search layout id opens anything; clicks from any other view are ignored.
            switch (v.getId()) {
                case R.id.lesson_search_layout:
                    Intent it = new Intent(ActivityManager.getInstance().getCurrentActivity(), LessonSearchActivity.class);
                    startActivity(it);
                    break;
            }
        }
    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The check runs after a 1000 ms delay, and the footer spinner is completed whether or not
        // a request went out; any request then finishes later through the Handler.
        searchPullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, 3 of 4 moves to 4 and loads page 4, while 4 of 4 sends nothing; the
                // Handler then overwrites currentPageNo with the page number the response reports.
                if (currentPageNo < totalPage) {
                    currentPageNo = currentPageNo + 1;
                    loadAllNetWorkList(currentPageNo);
                }
                searchPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull only shows a toast and does not reload any data.
        Toast.makeText(mActivity, "Head refresh", Toast.LENGTH_SHORT).show();
    }
}
