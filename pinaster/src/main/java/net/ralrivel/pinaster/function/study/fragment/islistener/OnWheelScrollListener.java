package net.ralrivel.pinaster.function.study.fragment.islistener;

import net.ralrivel.pinaster.function.study.fragment.widget.WheelView;

/*
 * 滚动状态改变的时候的状态监听器
 */
public interface OnWheelScrollListener {
    /*
     * 已经开始滚动
     * wheel 滚动的wheel 
     */
    void onScrollingStarted(WheelView wheel);
    /*
     * 已经结束滚动
     * wheel 滚动的wheel
     */
    void onScrollingFinished(WheelView wheel);
}
