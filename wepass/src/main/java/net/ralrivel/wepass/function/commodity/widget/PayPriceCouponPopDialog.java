/*
 * Shows the coupons passed in at construction as a list in a popup over the pay screen. The
 * popup's size and views are set up in init, so init has to run before showWindow. Tapping a row
 * toggles its checkbox and reports either that coupon or null to PayActivity.couponCollect.
 * Closing the popup by its button or top area makes the activity recalculate the pay price. The
 * list adapter is built on the first non-empty show and reused until clearAdapter drops it.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.adapter.PayPriceCouponItemAdapter;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;
import net.ralrivel.wepass.pay.PayActivity;

public class PayPriceCouponPopDialog extends PopupWindow implements View.OnClickListener {

    private LinearLayout mRootLayout;
    private String TAG = PayPriceCouponPopDialog.class.getSimpleName();

    private int mWidth;
    private int mHeight;
    private ListView mPopItemListView;
    private PayPriceCouponItemAdapter mAdapter;

    private Button closeBt;
    private int pos = -1;

    PayActivity mContext;
    private List<GenerateCouponInfo> generateCouponInfoList;


    /**
     * 初始化
     *
     * @param context
     */
    public PayPriceCouponPopDialog(PayActivity context, List<GenerateCouponInfo> generateCouponInfoList) {
        mContext = context;
        this.generateCouponInfoList = generateCouponInfoList;
    }

    /**
     * Sizes the popup from the display metrics and the visible window frame, inflates the content
     * view, and wires the close targets and dismiss callback; showWindow depends on the list view
     * found here.
     */
    public void init() {

        Rect outRect = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 窗口的宽度
        // 窗口高度,PopupWindow的高度为屏幕高度和状态栏高度的差值
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        //状态栏高度
        int statusHeight = outRect.top;
        //设置弹窗宽高
        setWidth(mWidth);
        // The height is the screen height minus the status bar, taken from the top of the visible
        // frame; for example a 1920-pixel screen with the frame starting at 72 gives 1848.
        setHeight(mHeight - statusHeight);
        mRootLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.payprice_coupon_pop_dialog, null);
        setContentView(mRootLayout);

        // 初始化控件
        mPopItemListView = (ListView) mRootLayout.findViewById(R.id.item_list_view);
        mRootLayout.findViewById(R.id.pop_top_area).setOnClickListener(this);
        // 初始化关闭按钮
        closeBt = (Button) mRootLayout.findViewById(R.id.close_bt);
        closeBt.setOnClickListener(this);
        //响应dismiss事件
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.e("AAA", "DISMISS");
                // Runs on every dismissal, whichever view closed the popup, so the price is always
                // recomputed from the last coupon reported.
                mContext.calculationPayPrice();
            }
        });
    }

    /**
     * 显示弹出窗口
     */
    public void showWindow(View parent) {

        setFocusable(true);
        //在parent的纵坐标位置弹出
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, (int) parent.getY());
        setBackgroundDrawable(new BitmapDrawable());
        listViewRender();
    }

    /**
     * listview数据项加载
     */
    private void listViewRender() {
        // The adapter is created only once; later shows reuse it and bind nothing new until
        // clearAdapter resets it. A null or empty list binds no adapter.
        if (generateCouponInfoList != null && generateCouponInfoList.size() > 0 && mAdapter == null) {
            mAdapter = new PayPriceCouponItemAdapter(mContext, generateCouponInfoList);
            mPopItemListView.setAdapter(mAdapter);
            mPopItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PayPriceCouponItemAdapter.ViewHolder viewHolder = (PayPriceCouponItemAdapter.ViewHolder) view.getTag();
                    // The checkbox is read before it is toggled, so a checked row means the user
                    // is unselecting and null is reported; otherwise the coupon at that position
                    // is reported.
                    if (viewHolder.cb.isChecked()) {
                        mContext.couponCollect(null);
                    } else {
                        mContext.couponCollect(generateCouponInfoList.get(position));
                    }
                    viewHolder.cb.toggle();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The next showWindow then builds a fresh adapter from the list held since construction.
     */
    public void clearAdapter() {
        mAdapter = null;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_bt:
            // Both the close button and the top area dismiss, which fires the dismiss listener set
            // in init.
            case R.id.pop_top_area:
                this.dismiss();
                break;
        }
    }
}
