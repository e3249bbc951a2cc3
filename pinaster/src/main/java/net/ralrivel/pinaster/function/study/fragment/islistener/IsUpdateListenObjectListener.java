/*
 * Callback with no arguments that asks the implementer to refresh its listen objectives view.
 */
package net.ralrivel.pinaster.function.study.fragment.islistener;

/**
 * Study_MainFragment listenView判断是否更新界面
 *
 */
public interface IsUpdateListenObjectListener {
	public void UpdateListenObjectives();
}
