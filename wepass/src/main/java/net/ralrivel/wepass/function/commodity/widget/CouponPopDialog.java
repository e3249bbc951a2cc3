/*
 * Shows a full-screen popup with the coupons available for one commodity. init must run once
 * before showWindow; it sizes the window to the display, inflates the layout and makes a tap on
 * the top area dismiss the popup. Each showWindow sends the coupon-list request, with a loading
 * dialog, and places the window. The reply comes back through the host activity's handler to
 * handleMessage. That method matches the request code and, on the UI thread, creates or refreshes
 * the adapter, whose item clicks go to the activity's couponCollect.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CouponItemAdapter;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CouponPopDialog extends PopupWindow implements View.OnClickListener, IActivityHandleMessage {

    private String TAG = CouponPopDialog.class.getSimpleName();

    CommodityDeatilInfoActivity mContext;

    //整个弹出来窗体的根view
    private LinearLayout mRootLayout;

    //弹出来列表的view
    private ListView mPopItemListView;

    private CouponItemAdapter mAdapter;

    private int mWidth;
    private int mHeight;

    private String commodityId;

    public CouponPopDialog(CommodityDeatilInfoActivity context, String commodityId) {
        this.mContext = context;
        this.commodityId = commodityId;
    }

    /**
     * 初始化弹出来的菜单或者下拉显示的列表信息
     */
    public void init() {
        /**
         * 获得当前界面可见高度
         */
        Rect outRect = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        DisplayMetrics dm = new DisplayMetrics();
        // The popup size is the full display size in pixels, so the window covers the whole
        // screen.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        setWidth(mWidth);
        setHeight(mHeight);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootLayout = (LinearLayout) inflater.inflate(R.layout.coupon_pop_dialog, null);
        setContentView(mRootLayout);

        mPopItemListView = (ListView) mRootLayout.findViewById(R.id.item_list_view);

        View popTopArea = mRootLayout.findViewById(R.id.pop_top_area);
        popTopArea.setOnClickListener(this);

        // Returning true consumes every key event that reaches the root layout.
        mRootLayout.setOnKeyListener((v, keyCode, event) -> true);
    }

    public void showWindow(View anchor) {
        // The list is requested again on each show, so it reflects the server's latest coupons
        // rather than cached ones.
        initData();
        setOutsideTouchable(true);
        //设置PopupWindow可获得焦点
        setFocusable(true);
        // The window is placed at x 0 and at the anchor's Y offset within its own parent.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY,0, (int)anchor.getY());
        //点击外部消失
        this.setBackgroundDrawable(new BitmapDrawable());
    }


    public void initData() {
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("commodityId", commodityId);
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // Request code 589846 is how handleMessage tells this reply apart from other replies on
        // the shared activity handler.
        WepassHttpUtil.sendAsyncPostRequest("education.coupon.list",
                paramsMapper, mContext.getActivityHandler(this), 589846, new TypeToken<List<CouponEntity>>(){});
    }

    @Override
    public void handleMessage(Message msg, Activity activity) {
        // Messages carrying other request codes are ignored.
        if (589846 == msg.arg1) {
            listViewRender(msg);
        }
    }

    private void listViewRender(Message msg){
        // The loading dialog is cancelled before any check, so it closes on failure and on empty
        // results too.
        LoadingProgressDialog.cancelLoadingDialog();
        // A non-zero arg2 marks a failed request, and the current list is left unchanged.
        if (msg.arg2 != 0) {
            return;
        }

        if (msg.obj == null) {
            return;
        }

        List<CouponEntity> couponEntityList = (List<CouponEntity>) msg.obj;
        if(couponEntityList == null || couponEntityList.size() <= 0){
            return;
        }
        // The first non-empty result creates the adapter; later results replace its data and
        // refresh the list in place.
        ActivityManager.getInstance().getCurrentActivity().runOnUiThread(() -> {
            if (mAdapter == null) {
                mAdapter = new CouponItemAdapter(mContext, couponEntityList);
                mAdapter.setBaseEntityClickListener(baseEntity -> mContext.couponCollect(baseEntity));
                mPopItemListView.setAdapter(mAdapter);
            } else {
                mAdapter.resetDataList(couponEntityList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pop_top_area: {
                this.dismiss();
                break;
            }
        }
    }
}
