/*
 * Stand-in for the live module's ijkplayer video widget (a renderer, not rebuilt): the same
 * widget as tv.danmaku.ijk.media.player.widget.media.IjkPlayer, which draws nothing and keeps the
 * play state, position and duration, plus a listener for a video that cannot be played.
 */
package com.bokecc.live.widget.media;

import android.app.Activity;

public class IjkPlayer extends tv.danmaku.ijk.media.player.widget.media.IjkPlayer {

    public interface OnPlayError {
        void onPlayError();
    }

    private OnPlayError onPlayError;

    public IjkPlayer(Activity activity) {
        super(activity);
    }

    public void setOnPlayError(OnPlayError listener) {
        onPlayError = listener;
    }

    @Override
    protected void onPlayError() {
        if (onPlayError != null) {
            onPlayError.onPlayError();
        }
    }
}
