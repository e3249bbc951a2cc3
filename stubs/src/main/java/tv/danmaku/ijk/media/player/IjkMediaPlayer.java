/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a renderer, not rebuilt): it decodes and draws
 * nothing, but keeps the play state, the position and the duration and calls the listeners on
 * the main thread. The position runs with the clock while playing. The duration is read from a
 * local HLS playlist (the sum of its #EXTINF lengths); otherwise it is 0 (unknown, as for a live
 * stream) unless setDuration gives one; playback then completes when it is reached.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private String dataSource;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private long duration;
    /** Position when playback last started or was moved. */
    private long basePosition;
    /** Clock time when playback last started. */
    private long startedAt;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            preparing = false;
            prepared = true;
            if (duration == 0 && dataSource != null && dataSource.startsWith("file://")) {
                try {
                    for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(dataSource.substring(7)))) {
                        if (line.startsWith("#EXTINF:")) {
                            duration += (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
                        }
                    }
                } catch (Exception e) {
                    duration = 0;
                }
            }
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * Gives the length of the media, in milliseconds, that a decoder would have found.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void prepareAsync() {
        if (prepared || preparing) {
            return;
        }
        preparing = true;
        handler.post(prepare);
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(complete);
        }
    }

    public void stop() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(complete);
        preparing = false;
        prepared = false;
        playing = false;
        basePosition = 0;
    }

    public void release() {
        stop();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    public void seekTo(long position) {
        basePosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
    }

    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPlayable() {
        return prepared;
    }

    /** Nothing is decoded, so there is no picture size. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** Nothing is drawn on the display. */
    public void setDisplay(SurfaceHolder display) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        if (duration > 0) {
            handler.postDelayed(complete, duration - getCurrentPosition());
        }
    }
}
