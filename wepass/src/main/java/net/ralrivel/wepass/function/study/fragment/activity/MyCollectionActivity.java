/*
 * Shows the current user's collected items as a paged list of twenty per page. Every time the
 * screen resumes, initView rebuilds the layout, drops the adapter and requests page 1. The reply
 * handler then shows the empty layout or the no-network layout, or creates the adapter from the
 * first page. Pulling the footer asks for the next page after a one-second delay, and that reply
 * is appended to the same adapter. currentPageNo and totalPage are written by the reply handler
 * from the server's page data and read by the footer listener.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.AllCollectionList;
import net.ralrivel.wepass.entity.CollectionList;
import net.ralrivel.wepass.function.study.fragment.adapter.CollectionListAdapter;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 
 * 我的收藏界面
 * 
 */
public class MyCollectionActivity extends MainframeActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    /** 适配器 */
    private CollectionListAdapter collectionListAdapter;
    /** 列表数据控件 **/
    private ListView mListView;
    /** 当前页 */
    private int currentPageNo = 0;
    /** 总页 */
    private int totalPage = 0;
    
    /** 商品列表 */
    private AllCollectionList allCollectionList;
    /** 检索结果刷新 */
    private PullToRefreshView searchPullRefreshView;
    
    /** 没有数据显示 */
    private LinearLayout emptyLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set and page 1 is loaded on every resume, not once in onCreate, so coming
        // back to this screen requests the data again.
        initView(); 
    }
    
    /**
     * 初始化界面
     */
    private void initView(){
        setContentView(R.layout.activity_my_collection);
        
        mTvHeaderTitle.setText(R.string.title_my_collection);
        
        emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        
        //返回键
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        /** 列表控件 */
        mListView = (ListView)findViewById(R.id.my_collection_ListView);
        // setContentView has just created a new ListView with no adapter, so the old adapter is
        // cleared; the page-1 reply then builds a new one and attaches it instead of appending to
        // a list that is no longer shown.
        collectionListAdapter = null;
        searchPullRefreshView = (PullToRefreshView)findViewById(R.id.collection_pullRefreshView);
        searchPullRefreshView.setOnHeaderRefreshListener(this);
        searchPullRefreshView.setOnFooterRefreshListener(this);
        searchPullRefreshView.setVisibility(View.VISIBLE);
        loadCollectionData(1);
       
    }
    /**
     * Requests one page of collections and handles the reply through the Handler created here on
     * the calling thread; pageNo starts at 1.
     */
    private void loadCollectionData(int pageNo){
        if(pageNo == 1){
            // A first-page load closes any footer refresh still showing, for example when the
            // no-network layout is clicked.
            searchPullRefreshView.onFooterRefreshComplete();
        }

        Map<String, String> paramMap = new HashMap<String, String>();
            // 得到请求参数个map，并加入用户ID
        paramMap.put("studentId", UserManager.getInstance().getCurrentUserId());
        // pageSize is fixed at 20, so totalPage in the reply counts pages of twenty items.
        paramMap.put("collectType", "4");
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", "20");
        // 填入用户userId
        RequestParamsUtil.fillUserId(paramMap);
        // 转菊花
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // 进行网络查询
        WepassHttpUtil.sendAsyncPostRequest(Urls.COLLECTION_LIST, // 地址
                paramMap, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // When the base class check on arg2 returns true, the handler stops
                        // without touching the list or the empty layout.
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            // 系统错误，直接返回
                            return;
                        }
                        // The click handler set here repeats the request from page 1, not from the
                        // page that was being loaded.
                        if (msg.arg2 == -1) {
                            // 网络无连接
                            showNoNetworkLayout()
                                    .setOnClickListener(
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    loadCollectionData(1);
                                                }
                                            });
                            return;
                        }
                        // Any other non-zero status or a missing body shows the empty layout on
                        // any page and leaves the page counters unchanged.
                        if (msg.obj == null || msg.arg2 != 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // 得到推荐商品列表
                        allCollectionList = (AllCollectionList) msg.obj;
                        if (allCollectionList
                                .getCollectionList() == null || allCollectionList
                                .getCollectionList()
                                .isEmpty()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        List<CollectionList> collectionList = allCollectionList.getCollectionList();
                        // Counters come from the reply's page data, not from the requested number;
                        // a reply saying page 2 of 5 sets currentPageNo 2 and totalPage 5, so the
                        // footer next asks for page 3.
                        currentPageNo = allCollectionList.getPage().getPageNo();
                        totalPage = allCollectionList.getPage().getTotalPage();
                        // The first reply after initView creates and attaches the adapter; later
                        // replies append to it, and notifyDataSetChanged redraws the list.
                        if (collectionListAdapter == null) {
                            collectionListAdapter = new CollectionListAdapter(
                                    MyCollectionActivity.this, collectionList);
                            mListView.setAdapter(collectionListAdapter);
                        } else {
                            collectionListAdapter
                                    .appendList(allCollectionList.getCollectionList());
                            collectionListAdapter.notifyDataSetChanged();
                        }
                    }
                    
                }, 0,
                new TypeToken<AllCollectionList>() {
                });
    }
    

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The check runs one second after the pull. With currentPageNo 2 and totalPage 3 the
        // counter becomes 3 and page 3 is requested; at 3 of 3 nothing is requested and only the
        // footer is closed.
        searchPullRefreshView.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (currentPageNo < totalPage) {
                    currentPageNo++;
                    loadCollectionData(currentPageNo);
                }
                searchPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling the header only shows a toast; no data is requested.
        Toast.makeText(this, "Head refresh", Toast.LENGTH_SHORT).show();
    }
}
