package net.ralrivel.pinaster.function.study.fragment.islistener;

import net.ralrivel.pinaster.function.study.fragment.widget.WheelView;

/*
 * 滚动改变数据时的监听器
 */
public interface OnWheelChangedListener {

	/*
	 * wheel 所在的窗口
	 * oldValue 旧值
	 * newValue 新值
	 */ 
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
