/*
 * Shows either a flash-sale list or a limited-time purchase list on one screen, chosen by the
 * "come" intent extra. In flash-sale mode it first fetches the time slots, fills a horizontal
 * strip with them, picks one slot and then requests that slot's items into the shared ListView. In
 * limited-time mode it hides the strip and fetches the items directly. Each request goes through
 * WepassHttpUtil with a Handler callback that treats arg2 == 0 as success and casts obj to the
 * list type given by its TypeToken. Empty results, and failures in flash-sale mode, call
 * showNoCouponLayout.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.adapter.SeckillAdapter;
import net.ralrivel.wepass.function.commodity.entity.SeckillTimeListEntity;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;
import net.ralrivel.wepass.function.main.fragment.adapter.CommodityHomeListAdapter;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 秒杀列表界面
 */
public class SeckillOrLimitedListActivity extends MainframeActivity {

    private View                    mRootView;
    /**
     * Replaced with a new adapter on every successful item response, whichever mode loaded it.
     */
    private CommodityHomeListAdapter mCommodityHomeListAdapter;
    private List<String>                mGroupList     = new ArrayList<String>();
    /**
     * Holds the "come" extra from onCreate; initView reads it once to choose the mode.
     */
    private int                         listType;
    /**
     * Horizontal strip of time slots. Its adapter stays null until loadTimeListData picks a slot,
     * and that method uses the null to tell whether an earlier pass already found one.
     */
    private RecyclerView				seckillGvGroup;
    private ListView                    listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without this extra gives 0 and so opens the limited-time list.
        listType = getIntent().getIntExtra("come", 0);
        // Routes the header back button to onClick below, which finishes the activity.
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        // Must run after listType is read, because initView branches on it.
        initView();
    }

    private void initView() {
        // The views are looked up from this inflated root rather than from the activity, so it is
        // inflated before setContentView.
        mRootView = View.inflate(this, R.layout.activity_seckill_or_limited_list, null);
        setContentView(mRootView);
        listView = (ListView)mRootView.findViewById(R.id.list_view);
        seckillGvGroup = (RecyclerView) mRootView.findViewById(R.id.seckill_gv_group);
        // Horizontal and not reversed, so index 0 is the leftmost slot and scrollToPosition
        // indexes match the list order.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        seckillGvGroup.setLayoutManager(manager);

        // 11 表示秒杀，其余为限时购买
        if (11 == listType) {
            setHeaderTitle(R.string.seckill_title);
            loadTimeListData();
        } else {
            //隐藏顶部按钮各种乱
            seckillGvGroup.setVisibility(View.GONE);
            // The cast requires the list's parent to be a RelativeLayout; the margins are cleared
            // because the time strip above is hidden.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            params.setMargins(0,0,0,0);
            listView.setLayoutParams(params);
            //限时购买
            setHeaderTitle(R.string.limted_title);
            loadPanicBuyingListData();
        }
    }

    private void loadPanicBuyingListData() {
        //显示加载对话框
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // The anonymous subclass keeps the generic type List<DiscountCommodity> at runtime, which
        // matches the cast made on msg.obj below.
        TypeToken<List<DiscountCommodity>> tt = new TypeToken<List<DiscountCommodity>>() {
        };
        // A Handler built with no arguments binds to the current thread's Looper, here the main
        // thread, so handleMessage may touch the views.
        WepassHttpUtil.sendAsyncPostRequest("education.limitedBuying", RequestParamsUtil.getParamsMapper(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //关闭加载对话框
                LoadingProgressDialog.cancelLoadingDialog();
                // Only arg2 == 0 counts as success; any other value leaves the list as it was.
                if (msg.arg2 == 0) {
                    List<DiscountCommodity> discountCommoditys = (List<DiscountCommodity>) msg.obj;
                    if (discountCommoditys == null || discountCommoditys.size() == 0) {
                        //没有活动了
                        showNoCouponLayout();
                    } else {
                        mCommodityHomeListAdapter = new CommodityHomeListAdapter(SeckillOrLimitedListActivity.this, discountCommoditys,2);
                        listView.setAdapter(mCommodityHomeListAdapter);
                    }
                }
            }
        },0, tt);
    }



    /**
     * No loading dialog here; it is shown only once a slot is chosen and items are requested.
     */
    private void loadTimeListData() {
        TypeToken<List<SeckillTimeListEntity>> tt = new TypeToken<List<SeckillTimeListEntity>>() {
        };
        WepassHttpUtil.sendAsyncPostRequest("education.flashSaleTime", RequestParamsUtil.getParamsMapper(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Unlike the limited-time path, a failed request here also shows the no-coupon
                // layout.
                if (msg.arg2 == 0) {
                    List<SeckillTimeListEntity> timeList = (List<SeckillTimeListEntity>) msg.obj;
                    if (timeList == null || timeList.size() == 0) {
                        //没有活动了
                        showNoCouponLayout();
                    } else {
                        // Three passes pick the slot to highlight: the first slot whose window
                        // contains server time (both ends inclusive), else the first slot that
                        // starts later, else the last slot. For slots 10:00-12:00 and 14:00-16:00,
                        // server time 13:00 picks index 1 in the second pass, and 17:00 falls
                        // through to the third pass, which also gives index 1.
                        for (int i = 0;i < timeList.size();i++){
                            SeckillTimeListEntity timeListEntity = timeList.get(i);
                            //如果在活动时间之间才加载数据
                            if (DateUtils.getRemoteServerTimeMillis() <= timeListEntity.getEndTime().getTime() && DateUtils.getRemoteServerTimeMillis() >= timeListEntity.getStartTime().getTime()){
                                // The adapter gets the whole list plus the index to highlight, so
                                // every slot stays visible in the strip.
                                SeckillAdapter adapter = new SeckillAdapter(SeckillOrLimitedListActivity.this,timeList,i);
                                seckillGvGroup.setAdapter(adapter);
                                //滚动到选中的时间段
                                seckillGvGroup.scrollToPosition(i);
                                // The break after this call means only one item request is sent
                                // per time-list response.
                                loadDiscountData(timeListEntity.getStartTime());
                                break;
                            }
                        }
                        //按当前时间找不到对应时间段的活动时找一个下次开始的活动来显示
                        if (seckillGvGroup.getAdapter() == null){
                            for (int i = 0;i < timeList.size();i++){
                                SeckillTimeListEntity timeListEntity = timeList.get(i);
                                // Strictly later than now; the first such slot in list order wins,
                                // not necessarily the soonest one.
                                if (DateUtils.getRemoteServerTimeMillis() < timeListEntity.getStartTime().getTime()){
                                    SeckillAdapter adapter = new SeckillAdapter(SeckillOrLimitedListActivity.this,timeList,i);
                                    seckillGvGroup.setAdapter(adapter);
                                    //滚动到选中的时间段
                                    seckillGvGroup.scrollToPosition(i);
                                    loadDiscountData(timeListEntity.getStartTime());
                                    break;
                                }

                            }
                        }
                        //连可显示的都没有时显示最后一个
                        if (seckillGvGroup.getAdapter() == null){
                            // The list is non-empty here because the empty case was handled above.
                            SeckillTimeListEntity timeListEntity = timeList.get(timeList.size() - 1);
                            // Highlights the last slot, even though its window has already ended
                            // by server time.
                            SeckillAdapter adapter = new SeckillAdapter(SeckillOrLimitedListActivity.this,timeList,timeList.size() - 1);
                            seckillGvGroup.setAdapter(adapter);
                            //滚动到选中的时间段
                            seckillGvGroup.scrollToPosition(timeList.size() - 1);
                            // Still requests items for that last slot, so ended items can be
                            // listed rather than the empty layout.
                            loadDiscountData(timeListEntity.getStartTime());

                        }
                    }
                } else {
                    showNoCouponLayout();
                }
            }
        },0, tt);
    }

    /**
     * Each call replaces the list adapter, so only the latest response is shown.
     */
    public void loadDiscountData(Date date) {
        //显示加载对话框
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // HH is the 24-hour field, so a 14:00 start is sent as 14:00:00, not 02:00:00; the device
        // time zone is used.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same list type as the limited-time request, so both paths fill the list with the same
        // adapter class.
        TypeToken<List<DiscountCommodity>> tt = new TypeToken<List<DiscountCommodity>>() {
        };
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        // The selected slot's start time is the only key the server gets for choosing which items
        // to return.
        map.put("time",sdf.format(date));

        // Loading this slot's items is the last step of the flash-sale flow; the dialog shown
        // above is closed in this callback on success and on failure alike.
        WepassHttpUtil.sendAsyncPostRequest("education.flashSaleList", map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //关闭加载对话框
                LoadingProgressDialog.cancelLoadingDialog();
                // On success, both a null list and an empty list count as having no items.
                if (msg.arg2 == 0) {
                    List<DiscountCommodity> discountCommoditys = (List<DiscountCommodity>) msg.obj;
                    if (discountCommoditys == null || discountCommoditys.size() == 0) {
                        //没有活动了
                        showNoCouponLayout();
                    } else {
                        mCommodityHomeListAdapter = new CommodityHomeListAdapter(SeckillOrLimitedListActivity.this, discountCommoditys,2);
                        listView.setAdapter(mCommodityHomeListAdapter);
                    }

                } else {
                    // A failed request shows the no-coupon layout but leaves the current list
                    // adapter in place.
                    showNoCouponLayout();
                }
            }
        },0, tt);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; this switch then handles only the back button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_header_left_default_button:
                finish();
                break;
        }
    }
}
