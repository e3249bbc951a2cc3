/*
 * Shows a full-screen popup over an activity that holds a circular menu wheel built from
 * MenuManager's menu list. The constructor inflates the layout and marks the entry whose index
 * matches the selected id. It also routes the wheel's clicks to an inner listener, which records
 * the chosen index, forwards the click to the caller's listener and closes the popup. Tapping the
 * root outside the wheel also closes it. showAtLocation refreshes the height and attaches a
 * fade-in layout animation to the wheel.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.PopupWindow;

import java.util.List;

import net.ralrivel.lib.manager.MenuManager;
import net.ralrivel.lib.widget.CircleMenuLayout;
import net.ralrivel.lib.widget.entity.MenuEntity;
import net.ralrivel.wepass.R;

/**
 * 
 *<h1>菜单对话框</h1>
 */
public class MenuDialog extends PopupWindow implements View.OnClickListener{

	private View mLayoutRoot ;
	private Activity mActivity;
	/**
	 * 当前选中的条目
	 */
	private int mSelectedId = 0;
	
	/**
	 * 滚轮
	 */
	private CircleMenuLayout mCircleMenuLayout;
	/**
	 * 点击事件处理
	 */
	private CircleMenuLayout.OnMenuItemClickListener outOnMenuItemClickListener;
	/**
	 * MENU的点击事件
	 */
	CircleMenuLayout.OnMenuItemClickListener mOnMenuItemClickListener = new CircleMenuLayout.OnMenuItemClickListener(){

		@Override
		public void itemClick(View view) {
			// The clicked item's tag must be a MenuEntity; its index becomes the remembered
			// selection before the caller is notified.
			if(outOnMenuItemClickListener != null){
				MenuEntity menu = (MenuEntity)view.getTag();
				mSelectedId = menu.getIndex();
				outOnMenuItemClickListener.itemClick(view);
			}
			dismiss();
		}

		@Override
		public void itemCenterClick(View view) {
			// 只取消页面，不截获事件
			outOnMenuItemClickListener.itemCenterClick(view);
			// The caller's listener is not checked here because this inner listener is attached
			// only when one was passed to the constructor.
			dismiss();
		}
		
	};
	
	public MenuDialog(final Activity activity, CircleMenuLayout.OnMenuItemClickListener onMenuItemClickListener){
		super(activity);
		mActivity = activity;
		outOnMenuItemClickListener = onMenuItemClickListener;
		mLayoutRoot = View.inflate(activity, R.layout.layout_menu_circle, null);
		setContentView(mLayoutRoot);
		
		// Clicks that reach the root rather than the wheel's items go to onClick, which dismisses
		// the popup.
		mLayoutRoot.setOnClickListener(this);
		// The blur flag is set on the activity's own window, not the popup's, and no code here
		// clears it after dismiss.
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND); 
		mCircleMenuLayout = (CircleMenuLayout) mLayoutRoot.findViewById(R.id.id_menu_layout) ;
		// This runs while mSelectedId is still 0, so the entry with index 0 is the one marked
		// selected.
		mCircleMenuLayout.setMenuItemIconsAndTexts(findMenuList());//此处用来动态添加子菜单

		if(onMenuItemClickListener != null){
			mCircleMenuLayout.setOnMenuItemClickListener(mOnMenuItemClickListener);
		}
		
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		
		//紧要参数必须要设置
		this.setWidth(width);
		this.setHeight(height);
		//设置获取获取焦点
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// Opaque black with alpha 178 of 255, about 70 percent, gives the dimmed backdrop behind
		// the wheel.
		ColorDrawable dw = new ColorDrawable(0xFF000000);
		//背景设置为灰色，有透明度
		dw.setAlpha(178);
		//设置半透明 
		this.setBackgroundDrawable(dw);
	}

	private List<MenuEntity> findMenuList(){
		List<MenuEntity> menuList = MenuManager.getInstance().getMenuList();

		for(MenuEntity entity: menuList){
			//设置当前选中的图标
			if(entity.getIndex() == mSelectedId){
				entity.setSelected(true);
			}
		}
		
		return menuList;
	}
	
	public void setItem(int selItem){
		mSelectedId = selItem;
		mCircleMenuLayout.setSelected(mSelectedId);
	}
	
	@Override
	public void onClick(View view) {
		dismiss();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Height is read again on each show so the popup covers the display as it is now, for
		// example after a rotation changed the height.
		this.setHeight(mActivity.getWindowManager().getDefaultDisplay().getHeight());
		super.showAtLocation(parent, gravity, x, y);
		
		//配置动画
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(100);
		alphaAnimation.setStartOffset(0);
		animationSet.addAnimation(alphaAnimation);
		// With a delay of 1, each child of the wheel starts one full 100 ms duration after the
		// previous one, so the third child begins fading in at about 200 ms.
		LayoutAnimationController controller = new LayoutAnimationController(animationSet, 1);
		mCircleMenuLayout.setLayoutAnimation(controller);
	}
	
}
