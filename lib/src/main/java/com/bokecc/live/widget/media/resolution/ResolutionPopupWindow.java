/*
 * Shows the resolution choices as a drop-down list under an anchor view and reports the chosen
 * resolution type to a registered listener. The constructor inflates the layout and sets up a
 * focusable wrap-content window that closes on outside touches. It then builds a ResolutionAdapter
 * over the given list. A tap in the adapter is mapped back to its entity, that entity's type goes
 * to the listener, and the window dismisses itself. The list is shared by reference with the
 * adapter, so callers change entries in place and then call refreshData.
 */
package com.bokecc.live.widget.media.resolution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bokecc.live.R;

import java.util.List;

/**
 * 清晰度PopupWindow
 */
public class ResolutionPopupWindow extends PopupWindow {
    private Context mContext;
    private ListView mListView;
    /**
     * The same list instance the adapter reads, so in-place changes are seen by both.
     */
    private List<ResolutionEntity> mDatas;
    private View contentView;
    private ResolutionAdapter mResolutionAdapter;
    /**
     * 清晰度模块中的子项(每条分辨率)的点击监听器
     */
    private OnChildClickListener mOnChildClickListener;

    public interface OnChildClickListener{
        void onItemClick(int selectIndex);
    }

    public void setOnChildClickListener(OnChildClickListener listener){
        this.mOnChildClickListener = listener;
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param datas 清晰度列表
     */
    public ResolutionPopupWindow(final Activity context,
                                 List<ResolutionEntity> datas){
        this.mContext = context;
        this.mDatas = datas;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.
                inflate(R.layout.resolution_popupwindow, null);

        // 控制播放列表的显示
        mListView = (ListView) contentView.findViewById(R.id.listview);
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置PopupWindow的View
        this.setContentView(contentView);
        // 设置PopupWindow的宽度
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的高度
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置点击外部可隐藏
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 设置窗体背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs last because it attaches the adapter to mListView, which must already have been
        // found in the inflated layout.
        initData();
    }

    private void initData() {
        // With a null or empty list no adapter is created, so the list stays blank and refreshData
        // does nothing.
        if(mDatas == null || mDatas.isEmpty()){
            return;
        }
        mResolutionAdapter = new ResolutionAdapter(mContext,mDatas);
        mResolutionAdapter.setOnItemClickListener(new ResolutionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int selectIndex) {
                ResolutionEntity selectedEntity = mDatas.get(selectIndex);
                if(mOnChildClickListener != null){
                    // The listener receives the entity's resolution type, not the row index; e.g.
                    // tapping row 0 whose entity has type 2 passes 2.
                    mOnChildClickListener.onItemClick(selectedEntity.getResolutionType());
                }
                // Dismisses after notifying, whether or not a listener is set.
                ResolutionPopupWindow.this.dismiss();
            }
        });
        mListView.setAdapter(mResolutionAdapter);
    }

    public void refreshData(){
        if(mResolutionAdapter != null){
            mResolutionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 当PopupWindow已经显示,则隐藏PopupWindow,否则显示在anchor下方
     *
     * @param anchor 弹出PopupWindow的目标View
     */
    public void showPopupWindow(View anchor) {
        // Toggles: a call made while the window is showing closes it instead of showing it again.
        if (!this.isShowing()) {
            showAsDropDown(anchor, 0, 0);
        } else {
            dismiss();
        }
    }
}
