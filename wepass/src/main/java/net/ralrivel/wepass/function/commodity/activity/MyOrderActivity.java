/*
 * Shows the current user's orders in a list that loads 20 at a time as the user pulls the footer.
 * initView requests page 1. loadAllNetWorkList posts the request, and its Handler either replaces
 * the adapter for page 1 or appends to it for later pages, recording the page number and page
 * count from the reply. onFooterRefresh compares those two fields to decide whether another page
 * exists. The header button and the back key both go to MainActivity.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.adapter.MyOrderListAdapter;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderInfo;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MyOrderActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    /**
     * Holds only the orders from the most recent reply, not everything loaded so far.
     */
    private List<MyOrderDetailInfo> myOrderList;
    /**
     * Page number and page count as last reported by the server. Both start at 0, so a footer pull
     * before the first reply loads nothing, because 0 < 0 is false.
     */
    private int mCurrentPageNo = 0;
    private int mTotalPage = 0;
    private MyOrderListAdapter myOrderListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.my_order);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setContentView(R.layout.activity_my_order);
        initView();
    }

    private void initView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.myorder_pullRefreshView);
        mListView = (ListView) findViewById(R.id.myorder_listView);
        mPullToRefreshView.setVisibility(View.VISIBLE);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        loadAllNetWorkList(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 左按钮单击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_header_left_default_button:
                Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void loadAllNetWorkList(int currentPageNo) {
        // A request for page 1 first closes any footer refresh in progress, which also covers the
        // retry from the no-network layout.
        if (currentPageNo == 1) {
            mPullToRefreshView.onFooterRefreshComplete();
        }
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        // The page number is sent as a decimal string, so page 2 becomes "2".
        map.put("pageNo", String.valueOf(currentPageNo));
        map.put("pageSize", "20");
        map.put("userId", UserManager.getInstance().getCurrentUserId());
        LoadingProgressDialog.showLoadingProgressDialog(MyOrderActivity.this);//显示加载进度框

        WepassHttpUtil.sendAsyncPostRequest("education.order.findUserMyOrder",
                map, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        //系统错误提示
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        // An arg2 of -1 means no network; tapping the layout shown here retries
                        // from page 1.
                        if (msg.arg2 == -1) {
                            View networkView = showNoNetworkLayout();
                            networkView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadAllNetWorkList(1);
                                }
                            });
                        } else {
                            if ((null != msg.obj) && (msg.arg2 == 0)) {
                                MyOrderInfo myOrderInfo = (MyOrderInfo) msg.obj;
                                // An empty page, even a later one, replaces the list with the
                                // no-order layout.
                                if (myOrderInfo.getMyOrderList() != null && !myOrderInfo.getMyOrderList().isEmpty()) {
                                    myOrderList = myOrderInfo.getMyOrderList();
                                    // The server's page number overwrites the local counter that
                                    // onFooterRefresh incremented.
                                    mCurrentPageNo = myOrderInfo.getPageDto().getPageNo();
                                    mTotalPage = myOrderInfo.getPageDto().getTotalPage();

                                    // Page 1 or a missing adapter builds a new adapter and resets
                                    // the list; later pages are appended, so page 3 adds its items
                                    // after those of pages 1 and 2.
                                    if (myOrderListAdapter == null || mCurrentPageNo == 1) {
                                        myOrderListAdapter = new MyOrderListAdapter(MyOrderActivity.this, Util.convertToPO(myOrderList), mListView);
                                        mListView.setAdapter(myOrderListAdapter);
                                    } else {
                                        myOrderListAdapter.appendList(Util.convertToPO(myOrderList));
                                        myOrderListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    showNoOrderLayout();
                                }
                            } else {
                                showNoOrderLayout();
                            }
                        }
                    }
                }, 0, MyOrderInfo.class);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The check runs after a one-second delay. At page 2 of 3 it loads page 3; at page 3 of 3
        // nothing is requested and only the footer is closed.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mCurrentPageNo < mTotalPage) {
                    mCurrentPageNo++;
                    loadAllNetWorkList(mCurrentPageNo);
                }
                // The footer is closed whether or not a request was sent, so it does not wait for
                // the reply.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 按下键盘按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity, finishes this screen and consumes the key; the header button
        // opens MainActivity without finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
