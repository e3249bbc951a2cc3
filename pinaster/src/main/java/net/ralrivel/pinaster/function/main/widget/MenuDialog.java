/*
 * Full-screen popup menu with four radio tabs; tapping a different tab recolors the tabs, forwards
 * the change to a registered listener and closes the popup. Each RadioButton gets its child index
 * as its id, so the checkedId values passed around are tab indices 0 to 3. mSelectedId holds the
 * current tab and suppresses repeat notifications. Taps on the root view dismiss the popup, and
 * showAtLocation slides the radio group up from below.
 */
package net.ralrivel.pinaster.function.main.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;

public class MenuDialog extends PopupWindow implements View.OnClickListener{
    
    private View mLayoutRoot;
    
    private RadioGroup mRgMenu;
    
    /**
     * Index of the current tab. It starts at 0, so checking tab 0 before any other tab is treated
     * as no change.
     */
    private int mSelectedId;
    
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    
    private static final int TAB_COUNT = 4;
    
    private int width;
    
    private int height;
    
    private View mLayoutMenu;
    
    private int mMenuRes[];
    
    public MenuDialog(Activity activity){
        super(activity);
        
        mLayoutRoot = View.inflate(activity, R.layout.layout_menu, null);
        setContentView(mLayoutRoot);
        mLayoutRoot.setOnClickListener(this);
        mLayoutMenu = mLayoutRoot.findViewById(R.id.layout_menu);
        

        // The popup covers the whole display. The height is also reused as the start offset of the
        // slide-in animation.
        width = activity.getWindowManager().getDefaultDisplay().getWidth();
        height = activity.getWindowManager().getDefaultDisplay().getHeight();
        setWidth(width);
        setHeight(height);
        
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        
        // A background drawable, here fully transparent, is set so that outside touches and back
        // presses can dismiss the PopupWindow.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        
        initGroup();
        
    }
    
    private void initGroup() {
        mMenuRes = new int[] {R.mipmap.menu_home , R.mipmap.menu_lession, R.mipmap.menu_subject, R.mipmap.subject};
        mRgMenu = (RadioGroup) mLayoutRoot.findViewById(R.id.rg_menu);
        for (int i = 0; i < TAB_COUNT; i++) {
            // Children that are not RadioButtons are skipped, so only radio children among the
            // first four get ids and icons.
            if (mRgMenu.getChildAt(i) instanceof RadioButton) {
                RadioButton btn = (RadioButton)mRgMenu.getChildAt(i);
                btn.setId(i);
                float width = 0;
                float heighit = 0;
                // Icon sizes are given in dp: tabs 0 and 3 get 25.33 by 29, and tabs 1 and 2 get
                // 24.33 by 29. dip2px converts them for setBounds, which setCompoundDrawables
                // needs to draw the icon.
                if (i == 0 || i == 3) {
                    width = 25.33f;
                    heighit = 29f;
                    
                } else if (i == 1 || i == 2) {
                    width = 24.33f;
                    heighit = 29f;
                    
                }
                Drawable drawable = PinasterApplication.getInstance().getResources().getDrawable(mMenuRes[i]);  
                drawable.setBounds(0, 0, AndroidUtils.dip2px(PinasterApplication.getInstance(), width), AndroidUtils.dip2px(PinasterApplication.getInstance(), heighit));
                btn.setCompoundDrawables(null, drawable, null, null);
            }
        }
        mRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               // Only a change of tab acts. The same id arriving again, as it does from setItem,
               // neither notifies the listener nor dismisses the popup.
               if (mSelectedId != checkedId) {
            	   mSelectedId = checkedId;
            	   for (int i = 0; i < TAB_COUNT; i++) {
                       if (mRgMenu.getChildAt(i) instanceof RadioButton) {
                           RadioButton btn = (RadioButton)mRgMenu.getChildAt(i);
                           if (i == checkedId) {
                               btn.setChecked(true);
                               
                           }
                           // The selected tab takes main_color text and every other radio tab
                           // black; for example, choosing tab 2 leaves tabs 0, 1 and 3 black.
                           if (i == mSelectedId) {
                               btn.setTextColor(PinasterApplication.getInstance().getResources().getColor(R.color.main_color));
                           } else {
                               btn.setTextColor(PinasterApplication.getInstance().getResources().getColor(android.R.color.black));
                           }
                       }
                   }
            	   
                   if (mOnCheckedChangeListener != null) {
                       mOnCheckedChangeListener.onCheckedChanged(group, checkedId);
                   }
                 dismiss();
               }
               
            }
        });
    }
    
    /**
     * Selects a tab from code. mSelectedId is set before setChecked, so the checked-change
     * callback sees no change: the listener is not called, the popup stays open, and text colors
     * are left as they were.
     */
    public void setItem(int id) {
    	for (int i = 0; i < TAB_COUNT; i++) {
            if (mRgMenu.getChildAt(i) instanceof RadioButton) {
                RadioButton btn = (RadioButton)mRgMenu.getChildAt(i);
                mSelectedId = id;
                if (i == id) {
                    btn.setChecked(true);
                }
            }
        }
    }
    
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }
    
    @Override
    public void onClick(View v) {
        // Taps that reach the root view close the popup.
        int menuHeight = mLayoutRoot.findViewById(R.id.rg_menu).getHeight();
       
        dismiss();
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The radio group starts one display height below its place and slides into position over
        // 300 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(300);
        mRgMenu.setAnimation(animation);
        
        super.showAtLocation(parent, gravity, x, y);
    }
}
