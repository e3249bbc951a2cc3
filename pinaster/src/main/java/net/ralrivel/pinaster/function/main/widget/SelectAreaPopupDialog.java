/*
 * Full-screen popup for choosing an area from a grid of entities. setItems fills the grid and the
 * current-area label. A tap on an item stores the item's id and name in the common_info
 * preferences, moves the highlight, updates both area labels and calls the caller's listener with
 * the position. A tip line opens the dialer with a fixed number, and taps on the root view close
 * the popup.
 */
package net.ralrivel.pinaster.function.main.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.R;

public class SelectAreaPopupDialog extends PopupWindow implements View.OnClickListener{
    private View mLayoutRoot;
    
    private int height;
    
    private int width;
    
    private GridView mGridView;
    
    private TextView mTvCurrentCity;
  
    /**
     * Caller's callback. It receives a null dialog and the chosen grid position as the which
     * argument.
     */
    private DialogInterface.OnClickListener mOnClickListener;
    
    private List<BaseEntity> mListItem;
    
    private Activity mActivity;
    
    private int mSelectedIndex;
    
    private SelectAreaAdapter mAdapter;
    
    private View mLayoutArea;
    
    private TextView mTvArea;
    
    private TextView mTvTip;
    
    public SelectAreaPopupDialog(Activity activity, int tabIndex) {
        super(activity);
        mActivity = activity;
        mLayoutRoot =  View.inflate(activity, R.layout.layout_select_area_dialog, null);
        mLayoutRoot.setOnClickListener(this);
        setContentView(mLayoutRoot);
        
        mLayoutArea = mLayoutRoot.findViewById(R.id.layout_area);
        mTvArea =  (TextView) mLayoutRoot.findViewById(R.id.tv_area);
        
        mTvCurrentCity = (TextView) mLayoutRoot.findViewById(R.id.tv_current_area);
        mTvTip = (TextView) mLayoutRoot.findViewById(R.id.tv_tip);
        
        mTvTip.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + "5550100");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mActivity.startActivity(intent); 
            }
        });
        
        // The tip text and the phone part are joined as HTML so that the phone part is shown in
        // its own color.
        mTvTip.setText(Html.fromHtml(activity.getResources().getString(R.string.dialog_province_tip) + "<font color=\"#009AD9\">" + activity.getResources().getString(R.string.dialog_province_tip_tel) + "</font>"));
        
        height = activity.getWindowManager().getDefaultDisplay().getHeight();
        width = activity.getWindowManager().getDefaultDisplay().getWidth();
        
        setWidth(width);
        setHeight(height);
        
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }
    
    /**
     * Works as a toggle: it shows the popup below the anchor, shifted right by half the anchor's
     * layout width and down 18 px, or dismisses it if it is already showing.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
        } else {
            dismiss();
        }
    }
    
    
    public void setItems(List<BaseEntity> items, int selectedIndex, DialogInterface.OnClickListener listener) {
        mListItem = items;
        mOnClickListener = listener;
        mSelectedIndex = selectedIndex;
        mGridView = (GridView) mLayoutRoot.findViewById(R.id.grv_province);
        // A new adapter is built on every call, so any earlier highlight state is dropped.
        mAdapter = new SelectAreaAdapter(mActivity, mListItem, selectedIndex);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectedIndex = position;
				BaseEntity areaEntity = mListItem.get(position);
				// 保存公共信息
		         SharedPreferences sharedPreferences = mActivity.getSharedPreferences("common_info",Context.MODE_PRIVATE); //私有数据
		         SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		         editor.putString("AREA_ID", areaEntity.getId());
		         editor.putString("AREA_NAME", areaEntity.getName());        
		         // commit writes synchronously, so the stored area is already saved when the
		         // listener below runs.
		         editor.commit();//提交修改
		         SelectAreaAdapter adapter = (SelectAreaAdapter) parent.getAdapter();
	             adapter.setSelectedItem(position);
	             mTvCurrentCity.setText(areaEntity.getName());
	             mTvArea.setText(areaEntity.getName());
	             // The listener passed to setItems must not be null, or a grid tap throws here.
	             mOnClickListener.onClick(null, position);
				
			}
            
        });
        // selectedIndex must be a valid index into items, or this line throws.
        mTvCurrentCity.setText(mListItem.get(selectedIndex).getName());
    }
    
    public SelectAreaAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
    
    public void showAtLocation(View parent, int gravity, int x, int y, int marginTop) {
    	// The area layout starts one measured height above its place and slides down over 300 ms
    	// before the popup is shown.
    	TranslateAnimation animation = new TranslateAnimation(0, 0, -mLayoutArea.getMeasuredHeight(), 0);
        animation.setDuration(300);
        mLayoutArea.setAnimation(animation);
        showAtLocation(parent, gravity, x, y);
    }
}
