/*
 * Stand-in for the live-class SDK's player (a renderer, not rebuilt): the stand-in IjkMediaPlayer,
 * which keeps the play state and draws nothing. A live stream has no known duration.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLivePlayer extends IjkMediaPlayer {

    public DWLivePlayer(Context context) {
    }
}
