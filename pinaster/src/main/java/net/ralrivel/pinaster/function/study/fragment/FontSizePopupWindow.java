/*
 * Drop-down popup listing font sizes in a ListView backed by FontSizeAdapter. The constructor
 * inflates the content, sets up the window and then builds the adapter from the given float array.
 * A tap on a row sends the float at that row's index to the registered OnChildClickListener and
 * closes the popup. showPopupWindow toggles the window on each call.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.adapter.FontSizeAdapter;

/**
 * 字体大小弹出框
 * @className FontSizePopupWindow
 */
public class FontSizePopupWindow extends PopupWindow {

    /** 上下文 */
    private Context mContext;
    /**弹窗根view*/
    private View contentView;
    /**弹出列表*/
    private ListView mListView;
    /**自定义适配器*/
    private FontSizeAdapter mFontSizeAdapter;
    /**字体大小列表*/
    private float[] mDatas;
    
    /**
     * dataList is kept as given and indexed by row position on click; a null or empty array leaves
     * the list without an adapter.
     */
    public FontSizePopupWindow(Activity context, float[] dataList){
        super();
        mContext = context;
        mDatas = dataList;
        // 设置布局的参数
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.font_size_popupwindow, null, false);
        
        mListView = (ListView) contentView.findViewById(R.id.listview);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();  
        int w = context.getWindowManager().getDefaultDisplay().getWidth();  

        // 设置SelectPicPopupWindow的View  
        this.setContentView(contentView);  
        // 设置SelectPicPopupWindow弹出窗体的宽  
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);  
        // 设置SelectPicPopupWindow弹出窗体的高  
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);  
        // 设置SelectPicPopupWindow弹出窗体可点击  
        this.setFocusable(true);

        // 刷新状态  
        this.setOutsideTouchable(true);  
        this.update();  
        // The octal literal is zero, so the background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作  
        this.setBackgroundDrawable(dw);
        
        // Runs last because it needs both mListView and mDatas assigned.
        initData();
    }
    

    /**child Item点击监听器*/
    private OnChildClickListener mOnChildClickListener;
    /**
     * May be set after construction, because the adapter callback reads this field at click time.
     */
    public void setOnChildClickListener(OnChildClickListener onChildClickListener){
        mOnChildClickListener = onChildClickListener;
    }
    /**
     * Item选中监听器
     */
    public interface OnChildClickListener{
        /**
         * 返回当前选中item对应的字体大小
         * @param fontSize
         */
        public void onItemClick(float fontSize);
    }

    /**
    * 初始化数据
    */
    private void initData() {
        // With no data no adapter is created, and refreshData then does nothing.
        if(mDatas == null || mDatas.length == 0){
            return;
        }
        mFontSizeAdapter = new FontSizeAdapter(mContext, mDatas);
        mFontSizeAdapter.setOnItemClickListener(new FontSizeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(mOnChildClickListener != null){
                    // The row position indexes mDatas directly: position 2 of {14, 16, 18} reports
                    // 18.
                    mOnChildClickListener.onItemClick(mDatas[position]);
                }
                // The popup closes after a pick even when no listener is registered.
                FontSizePopupWindow.this.dismiss();
            }
        });
        mListView.setAdapter(mFontSizeAdapter);
    }
    
    /**刷新数据*/
    public void refreshData(){
        // Only works after initData has created an adapter.
        if(mFontSizeAdapter != null){
            mFontSizeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示popWindow
     * 
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // A second call while the popup is showing hides it; offsets 0,0 anchor it just below the
        // parent's bottom-left corner.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
