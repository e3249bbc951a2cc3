package net.ralrivel.wepass.function.work.fragment;

import android.support.v4.app.Fragment;

import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 作业功能模块基础界面
 */
public abstract class WorkDoBaseFragment extends Fragment {

	/**
	 * 重载界面字体设置接口方法
	 * @param textSize
	 */
	public abstract void setTextSize(float textSize);
	
	/**
	 * 增加选择改变事件监听器
	 * @param listener
	 */
	public void addOnOptionCheckChangeListener(OnOptionCheckChangeListener listener){
		
	}
	
	/**
	 * 定义选择改变事件侦听器
	 */
	public interface OnOptionCheckChangeListener{
		/**
		 * 事件
		 * @param questionEntity
		 * @param oderNum
		 */
		void onOptionCheckChange(PaperQuestionEntity questionEntity,int oderNum);
	}
}
