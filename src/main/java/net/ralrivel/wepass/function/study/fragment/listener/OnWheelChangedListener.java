package net.ralrivel.wepass.function.study.fragment.listener;

import net.ralrivel.wepass.function.study.fragment.widget.WheelView;

/**
 * Notified by a WheelView each time its current item index changes.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
