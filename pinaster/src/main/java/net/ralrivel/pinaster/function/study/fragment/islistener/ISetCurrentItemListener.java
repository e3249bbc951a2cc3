/*
 * Callback that receives a position index to display.
 */
package net.ralrivel.pinaster.function.study.fragment.islistener;

/**
 * 跳转到第几个cell
 *
 */
public interface ISetCurrentItemListener {
	public void displayCurrentItem(int position);
}
