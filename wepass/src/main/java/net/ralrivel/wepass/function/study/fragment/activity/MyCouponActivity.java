/*
 * Shows the current user's coupons as a paged list and lets the user redeem a code typed into the
 * exchange field. initView runs once from onCreate and loads page 1 through initData. The Handler
 * for that reply either switches to the empty layout, or creates or extends the adapter and shows
 * the content layout. Pulling the footer requests the next page after one second, using
 * currentPageNo and totalPage as set by the last successful reply. A successful redemption clears
 * the adapter and reloads page 1, so the list is rebuilt instead of appended to.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.entity.CouponListEntity;
import net.ralrivel.wepass.function.study.fragment.adapter.MyCouponListAdapter;
import net.ralrivel.wepass.function.study.fragment.widget.PromptIconToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 
 * 我的优惠券列表界面
 * 
 */
public class MyCouponActivity extends MainframeActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    /** 适配器 */
    private MyCouponListAdapter myCouponAdapter;
    /** 列表数据控件 **/
    private ListView mListView;
    /** 当前页 */
    private int currentPageNo = 0;
    /** 总页 */
    private int totalPage = 0;
    /** 检索结果刷新 */
    private PullToRefreshView searchPullRefreshView;
    
    /** 兑换码Bt */
    private Button exchangeBt;
    
    /** 兑换码EditText */
    private EditText exchangeEt;
    
    /** 没有更多信息*/
    private TextView noMoreTv;
    
    /** 优惠券内容布局与没有优惠券显示布局 */
    private LinearLayout contentLayout, emptyContent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the first page are set up once, when the activity is created.
        initView(); 
    }
    
    /**
     * 初始化界面
     */
    private void initView(){
        setContentView(R.layout.activity_my_coupon);
        
        mTvHeaderTitle.setText(R.string.coupon);
        exchangeBt = (Button)findViewById(R.id.exchange_bt);
        // The activity itself is the listener, so taps on this button reach the onClick override
        // below.
        exchangeBt.setOnClickListener(this);
        
        exchangeEt = (EditText)findViewById(R.id.exchange_et);
        
        noMoreTv = (TextView)findViewById(R.id.no_more_tv);
        
        //返回键
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        /** 列表控件 */
        mListView = (ListView)findViewById(R.id.my_coupon_listView);
        searchPullRefreshView = (PullToRefreshView)findViewById(R.id.live_pullRefreshView);
        searchPullRefreshView.setOnHeaderRefreshListener(this);
        searchPullRefreshView.setOnFooterRefreshListener(this);
        searchPullRefreshView.setVisibility(View.VISIBLE);
        
        contentLayout = (LinearLayout)findViewById(R.id.content_Layout);
        emptyContent = (LinearLayout)findViewById(R.id.empty_content);
        
        initData(1);
       
    }
    
    @Override
    public void onClick(View v){
        // The click is passed to the base class first; this screen then acts only on the exchange
        // button.
        super.onClick(v);
        switch(v.getId()){
            case R.id.exchange_bt:{
                    // The code is trimmed before the check, so input of only spaces counts as
                    // empty and gets the prompt instead of a request; the same trimmed text is
                    // what gets sent.
                    if(exchangeEt.getText().toString().trim().length() == 0){
                        Toast.makeText(MyCouponActivity.this, "请输入兑换码", Toast.LENGTH_SHORT).show();
                    }else{
                        exchangeCoupon(exchangeEt.getText().toString().trim());
                    }
                }    
                break;
            default:
                break; 
        }
    }
    
    /**
     * 加载数据
     * @param pageNo
     */
    private void initData(final int pageNo){
        // pageNo is final because the reply Handler reads it to decide whether a failed reply may
        // replace the list with the empty layout. A first-page request also closes any footer
        // refresh still showing.
        if(pageNo == 1){
            searchPullRefreshView.onFooterRefreshComplete();
        }
        
        // The base parameter map comes from RequestParamsUtil; userId, pageNo and a fixed pageSize
        // of 20 are added to it.
        Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
        // 得到请求参数个map，并加入用户ID
        paramMap.put("userId", UserManager.getInstance().getCurrentUserId());
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", "20");
        // 转菊花
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // 进行网络查询
        WepassHttpUtil.sendAsyncPostRequest("education.user.coupon", // 地址
                paramMap, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            // 系统错误，直接返回
                            return;
                        }
                        if (msg.arg2 == -1) {
                            // 网络无连接
                            showNoNetworkLayout()
                                    .setOnClickListener(
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // The adapter is cleared before the retry, so the
                                                    // page-1 reply builds a fresh list instead of
                                                    // appending to the items already shown.
                                                    myCouponAdapter = null;
                                                    initData(1);
                                                }
                                            });
                            return;
                        }
                        if (msg.obj == null
                                || msg.arg2 != 0) {
                            // A failed later page leaves the items already listed in place; only a
                            // failed first page swaps to the empty layout.
                            if (pageNo == 1) {
                                showNoCouponLayout(emptyContent);
                                contentLayout.setVisibility(View.GONE);
                            }
                            return;
                        }
                        
                        CouponListEntity coupList = (CouponListEntity) msg.obj;
                        // An empty coupon list, unlike a failed reply, shows the empty layout on
                        // any page, including a later page whose list comes back empty.
                        if(coupList.getCouponInfo() == null
                                || coupList.getCouponInfo().isEmpty()){
                            showNoCouponLayout(emptyContent);
                            contentLayout.setVisibility(View.GONE);
                            return;
                        }
                        currentPageNo = coupList.getPage().getPageNo();
                        totalPage = coupList.getPage().getTotalPage();
                        
                        // The no-more label is shown when the reply is the last page, for example
                        // page 3 of 3, or page 1 of 1 when there is a single page.
                        if(currentPageNo == totalPage){
                            noMoreTv.setVisibility(View.VISIBLE);
                        }
                        // A null adapter means a first load or a reset. In that case the adapter
                        // is created from this page; otherwise the page is appended and the list
                        // is redrawn.
                        if (myCouponAdapter == null) {
                            myCouponAdapter = new MyCouponListAdapter(
                                    MyCouponActivity.this, coupList.getCouponInfo());
                            mListView.setAdapter(myCouponAdapter);
                        } else {
                            myCouponAdapter.appendList(coupList.getCouponInfo());
                            myCouponAdapter.notifyDataSetChanged();
                        }
                        // Content is shown and the empty layout hidden after every successful
                        // page, which undoes an earlier empty state.
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyContent.setVisibility(View.GONE);
                        return;
                    }
                }, 0,
                new TypeToken<CouponListEntity>() {
                });
    }
    

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        searchPullRefreshView.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // The next page is requested and the counter is taken from the reply. For example,
                // with 1 of 3 page 2 is requested.
                if (currentPageNo < totalPage) {
                    initData(currentPageNo + 1);
                }
                // The footer is closed whether or not a page was requested; currentPageNo is not
                // changed here and is only updated when the reply arrives.
                searchPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header pull only shows a toast and loads nothing.
        Toast.makeText(this, "Head refresh", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 兑换优惠券
     * @param couponId
     */
    private void exchangeCoupon(String couponId) {
        // Sends the typed code as couponId with type 2 and parses the reply into a map of string
        // keys to Boolean values, using the TypeToken built here.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
        paramMap.put("couponId", couponId);
        paramMap.put("type", "2");
        WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", paramMap, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage message, Object result) {
                LoadingProgressDialog.cancelLoadingDialog();
                // message.code goes through the same base class check used for list replies; when
                // it returns true, nothing else is done.
                if (isSysErrorAndShowDialog(message.code)) {
                    return;
                } else {
                    Map<String,Boolean> map = (Map<String,Boolean>)result;
                    // The success key decides the outcome: true shows the prompt toast and reloads
                    // the list, false shows a centered failure toast.
                    if(map.get("success")){
                        PromptIconToast promptToast = new PromptIconToast(MyCouponActivity.this);
                        promptToast.show(getResources().getString(R.string.exchange_success));
                        // Clearing the adapter before loading page 1 makes the reply replace the
                        // list, so the redeemed coupon appears without the earlier entries being
                        // listed twice.
                        myCouponAdapter = null;
                        initData(1);
                    }else{
                        Toast toast = Toast.makeText(MyCouponActivity.this, "兑换失败，请输入正确的兑换码，或稍后重试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailure(String url, HttpMessage message) {
                // A transport failure closes the loading dialog and shows the message text from
                // HttpMessage in a short toast.
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(MyCouponActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }
}
