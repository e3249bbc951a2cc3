package com.bokecc.live.widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * 视频控制器的接口类
 */
public interface IMediaController {
    /**
     * 隐藏视频播放控制器
     */
    void hide();

    /**
     * 判断视频播放控制器是否显示
     *
     * @return 视频播放控制器是否显示
     */
    boolean isShowing();

    /**
     * 设置视频播放控制器和视频视图的关联锚点
     *
     * @param view 与视频播放控制器关联的锚点视图
     */
    void setAnchorView(View view);

    /**
     * 设置视频播放控制器可用/不可用
     *
     * @param enabled true-可用
     */
    void setEnabled(boolean enabled);

    /**
     * 视频播放控制器要控制的视频播放器对象
     *
     * @param player 视频播放器
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * 显示视频播放控制器
     */
    void show();

    /**
     * 显示视频播放控制器
     *
     * @param timeout 显示时间
     */
    void show(int timeout);

    /**
     * 显示视频播放控制器
     *
     * @param view 锚点视图
     */
    void showOnce(View view);
}
