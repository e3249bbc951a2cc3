/*
 * Stand-in for ijkplayer's video widget (a renderer, not rebuilt): it draws no picture and no
 * controls, but keeps the play state, the position and the duration through the IjkMediaPlayer
 * stand-in and calls the listeners. Without a start listener playback starts once prepared; with
 * one, the widget asks it (checkPlayIsPermit) and the screen starts playback by onPauseOrResume.
 */
package tv.danmaku.ijk.media.player.widget.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.bokecc.live.widget.media.resolution.ResolutionEntity;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayer {

    public interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    /** Asked when playback is to start; the screen starts it by onPauseOrResume if it allows it. */
    public interface OnStartListener {
        void checkPlayIsPermit();
    }

    private final Activity activity;
    private final IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnStartListener onStartListener;
    private boolean fullScreenOnly;
    private boolean fullScreen;
    /** Position to start from once prepared, in milliseconds. */
    private int startPosition;

    public IjkPlayer(Activity activity) {
        this.activity = activity;
        fullScreen = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mediaPlayer.seekTo(startPosition);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (onStartListener != null) {
                    onStartListener.checkPlayIsPermit();
                } else {
                    mediaPlayer.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    /**
     * Plays the current entry of the list (the first if none is marked current) from the given
     * position in milliseconds. A list without a play address reports a play error.
     */
    public void play(List<ResolutionEntity> resolutions, int position) {
        mediaPlayer.stop();
        ResolutionEntity chosen = null;
        if (resolutions != null) {
            for (ResolutionEntity entity : resolutions) {
                if (chosen == null || (entity.isCurrent() && !chosen.isCurrent())) {
                    chosen = entity;
                }
            }
        }
        if (chosen == null || chosen.getPlayUrl() == null || chosen.getPlayUrl().trim().length() == 0) {
            onPlayError();
            return;
        }
        startPosition = Math.max(0, position);
        mediaPlayer.setDataSource(chosen.getPlayUrl());
        mediaPlayer.prepareAsync();
    }

    /** Called when there is nothing to play. */
    protected void onPlayError() {
    }

    /** Pauses while playing, otherwise starts a prepared video. */
    public void onPauseOrResume() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return (int) mediaPlayer.getDuration();
    }

    /** Nothing is drawn, so there is no surface to restore; the play state stays as it was. */
    public void onResume() {
    }

    public void onDestroy() {
        mediaPlayer.release();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Back leaves full screen first (back to portrait) unless the player is full screen only;
     * false lets the screen handle it.
     */
    public boolean onBackPressed() {
        if (fullScreen && !fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
        if (fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** The title bar is the renderer's; nothing is drawn here. */
    public void setTitle(String title) {
    }

    /** The navigation icon is the renderer's; nothing is drawn here. */
    public void setShowNavIcon(boolean show) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }
}
