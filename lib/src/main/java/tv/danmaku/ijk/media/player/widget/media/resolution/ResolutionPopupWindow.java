/*
 * A drop-down popup that lists resolution entries in a ListView and reports the resolution type of
 * the tapped row. The constructor inflates the layout, sizes the window to its content and fills
 * the list through ResolutionAdapter. A tap looks the row up in the same list, passes its type to
 * the OnChildClickListener if one is set, then closes the window. showPopupWindow toggles the
 * window below a view, and refreshData redraws the rows after the shared list changes.
 */
package tv.danmaku.ijk.media.player.widget.media.resolution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import tv.danmaku.ijk.media.player.R;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;

public class ResolutionPopupWindow extends PopupWindow {


    private View contentView;
    private ListView mListView;
    private Context mContext;
    /**
     * Kept by reference as passed in, so changes to the caller's list show after refreshData.
     */
    private List<ResolutionEntity> mDatas;
    private ResolutionAdapter mResolutionAdapter;

    /**
     * Receives the resolution type of the chosen entry, not its row position.
     */
    public interface OnChildClickListener {
        void onItemClick(int resolutionType);
    }

    private OnChildClickListener mOnChildClickListener;

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.mOnChildClickListener = listener;
    }

    public ResolutionPopupWindow(Activity context, List<ResolutionEntity> dataList) {
        super();
        mContext = context;
        mDatas = dataList;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.resolution_popupwindow, null);
        mListView = (ListView) contentView.findViewById(R.id.listview);
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


        /**
         * 初始化一些数据
         */
        initData();

    }


    /**
     * A null or empty list creates no adapter, so the window shows no rows and refreshData does
     * nothing.
     */
    private void initData() {
        if (mDatas == null) {
            return;
        }
        if (!mDatas.isEmpty()) {
            mResolutionAdapter = new ResolutionAdapter(mContext, mDatas);
            mResolutionAdapter.setOnItemClickListener(new ResolutionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes mDatas, the list the adapter was built from.
                    ResolutionEntity resolutionEntity = mDatas.get(position);
                    if (mOnChildClickListener != null) {
                        mOnChildClickListener.onItemClick(resolutionEntity.getResolutionType());
                    }
                    // Closes the window on every tap, whether or not a listener is set.
                    dismiss();
                }
            });
            mListView.setAdapter(mResolutionAdapter);
        }
    }

    public void refreshData() {
        if (mResolutionAdapter != null) {
            mResolutionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A call while the window is showing closes it instead, so one button can both open and close
     * it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

}
