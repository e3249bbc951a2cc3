/*
 * Plays a locally cached lesson video in landscape with an IjkPlayer and keeps study records
 * through VideoStudyRecordDao. The CacheEntity extra names the video and locates its file under
 * the app's video path and the user's directory; a missing file only shows a toast. Once the
 * player is prepared, a watch record is written and three timers start: one ticks timeHandler
 * every second to count playing seconds, one saves the play point every 5 seconds, and one only
 * prepares a Looper. Pausing, stopping, completion and finish save the current point with the
 * counted seconds, and finish cancels the timers.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.dao.VideoStudyRecordDao;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.VideoWatchRecord;
import net.ralrivel.pinaster.manager.UserManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;

public class LessonPlayActivity extends MainframeActivity implements IMediaPlayer.OnCompletionListener {
    /** 统一TAG */
    public static final String TAG = "net.ralrivel.pinaster";

    private CacheEntity cacheEntity;

    private Timer mTimer = null;

    private Timer mCountTimer = null;

    private TimerTask mTimerTask;

    private TimerTask mCountTimerTask;

    private Timer mWatchLengthTimer = null;

    private TimerTask mWatchLengthTimerTask;

    /**
     * Counts seconds while the player reports playing. Only timeHandler increments it, and each
     * saved record carries it as the learn sum time.
     */
    private int mWatchLength = 0;

    private IjkPlayer ijkPlayer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required: with no cacheEntity extra this is null, and getName on the next line throws.
        cacheEntity = (CacheEntity) getIntent().getSerializableExtra("cacheEntity");
        setHeaderTitle(cacheEntity.getName());
        mBtnHeaderLeftDefaultButton.setOnClickListener(onClickListener);
        mLayoutHeaderRootView.setVisibility(View.GONE);
        initView();
        /* 强制横屏 */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void initView() {
        setContentView(R.layout.lesson_play);

        ijkPlayer = new IjkPlayer(this);

        ijkPlayer.setFullScreenOnly(true);

        ijkPlayer.setOnPreparedListener(new IjkPlayer.OnPreparedListener() {

            /** 提交观看记录，启动计时器 */
            @Override
            public void onPrepared(IMediaPlayer mp) {
                watchVideo();
                scheduleTimer();
            }
        });

        ijkPlayer.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {

            /** 播放结束时记录播放点 */
            @Override
            public void onCompletion(IMediaPlayer mp) {
                recordWatchPointVideo();
            }
        });
        try {
            String fileName = cacheEntity.getFileName();
            ResolutionTypeEnum resolutionTypeEnum = ResolutionTypeEnum.HD;
            // The resolution only labels the single entry. A file name containing "_sq", such as
            // "l1_sq.mp4", is marked SD and any other name HD, and the same local file plays
            // either way.
            if (fileName.contains("_sq")) {
                resolutionTypeEnum = ResolutionTypeEnum.SD;
            }
            String localFilePath =
                AppContext.getInstance().getVidoPath()
                    + UserManager.getInstance().getUserDirectory()
                    + "/"
                    + cacheEntity.getFilePath()
                    + "/"
                    + cacheEntity.getFileName();
            String url = "file://" + localFilePath;
            // With no file the player never starts, so onPrepared never runs, no timers start and
            // no watch record is written; the null checks in finish allow for that.
            if (!new File(localFilePath).exists()) {
                toastShow(getResources().getString(R.string.lesson_no_video));
            } else {
                List<ResolutionEntity> resolutionEntities = new ArrayList<ResolutionEntity>();
                ResolutionEntity resolutionEntity =
                    new ResolutionEntity(resolutionTypeEnum.getValue(), resolutionTypeEnum.getLabel(), url, true);
                resolutionEntities.add(resolutionEntity);
                ijkPlayer.setTitle(cacheEntity.getName());
                ijkPlayer.play(resolutionEntities, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        watchVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ijkPlayer != null) {
            ijkPlayer.onResume();
        }
    }

    /**
     * Only a playing video is paused and has its point saved; a video that is already paused is
     * left alone here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ijkPlayer != null && ijkPlayer.isPlaying()) {
            ijkPlayer.onPauseOrResume();
            recordWatchPointVideo();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBtnHeaderLeftDefaultButton.getId() == v.getId()) {
                exit();
            }
        }
    };

    public void exit() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ijkPlayer != null && ijkPlayer.isPlaying()) {
            ijkPlayer.onPauseOrResume();
            recordWatchPointVideo();
        }
    }

    @Override
    protected void onDestroy() {
        if (ijkPlayer != null) {
            ijkPlayer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ijkPlayer != null) {
            ijkPlayer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the first claim on back, and when it returns true the activity stays
        // open.
        if (ijkPlayer != null && ijkPlayer.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /* 提交视屏观看记录 */
    private void watchVideo() {
        // Writes only the identifying fields from cacheEntity, with no length, exit point or
        // counted time; errors are printed and logged.
        try {
            VideoStudyRecordDao dao = new VideoStudyRecordDao();
            VideoWatchRecord vwr = new VideoWatchRecord();
            vwr.setSubjectId(cacheEntity.getSubjectId());
            vwr.setChapterId(cacheEntity.getId());
            vwr.setCode(cacheEntity.getCode());
            vwr.setName(cacheEntity.getName());
            dao.watch(vwr);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }

    /* 启动计时器 */
    private void scheduleTimer() {
        // Each java.util.Timer runs its tasks on its own background thread, not on the main
        // thread.
        mTimer = new Timer();
        mCountTimer = new Timer();
        mWatchLengthTimer = new Timer();

        /* 通知timeHandler累计播放时长 */
        mCountTimerTask = new TimerTask() {
            @Override
            public void run() {
                timeHandler.sendEmptyMessage(1);
            }
        };

        // This task is scheduled on mCountTimer every 5000 ms from the start, and mCountTimerTask
        // on mTimer every 1000 ms. Finish cancels every timer and task, so stopping does not
        // depend on that pairing.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                recordWatchPointVideo();
            }
        };

        mWatchLengthTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Starting 10 seconds in and repeating every 30 seconds, this only makes sure the
                // timer thread has a Looper; it sends no message and saves nothing.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
            }
        };

        /* 启动计时器1：视屏播放计时器，每秒发送一次SENDEMPTYMESSAGE */
        mTimer.schedule(mCountTimerTask, 0, 1000);
        /* 启动计时器2：间隔5秒记录一下播放点 */
        mCountTimer.schedule(mTimerTask, 0, 1 * 5 * 1000);
        /* 启动计时器3：10秒后开始，每次间隔30秒 */
        mWatchLengthTimer.schedule(mWatchLengthTimerTask, 10 * 1000, 30 * 1000);
    }

    /* 播放中记录播放时长，退出，可用于提交最后时间 */
    private void recordWatchPointVideo() {
        // Saves duration, current position and mWatchLength, so after 95 counted playing seconds
        // the record carries 95. It runs on the main thread and on the 5-second timer thread.
        if (ijkPlayer != null && cacheEntity != null) {
            try {
                VideoStudyRecordDao dao = new VideoStudyRecordDao();
                VideoWatchRecord vwr = new VideoWatchRecord();
                vwr.setSubjectId(cacheEntity.getSubjectId());
                vwr.setChapterId(cacheEntity.getId());
                vwr.setCode(cacheEntity.getCode());
                vwr.setName(cacheEntity.getName());
                vwr.setVideoLength(ijkPlayer.getDuration());
                vwr.setExitPoint(ijkPlayer.getCurrentPosition());
                vwr.setLearnSumTime(mWatchLength);
                dao.record(vwr);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, e.toString());
            }
        }
    }

    @Override
    public void finish() {
        // The final point is saved after super.finish but before the timers are cancelled. Nulling
        // each field makes a second finish skip the cancels, though it saves the point again.
        super.finish();
        System.out.println(TAG + "-finish");
        recordWatchPointVideo();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
        if (mWatchLengthTimer != null) {
            mWatchLengthTimer.cancel();
            mWatchLengthTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mCountTimerTask != null) {
            mCountTimerTask.cancel();
            mCountTimerTask = null;
        }
        if (mWatchLengthTimerTask != null) {
            mWatchLengthTimerTask.cancel();
            mWatchLengthTimerTask = null;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's Looper and the count changes only there.
     */
    final Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Counts only while playing, so paused seconds are left out: 60 ticks with 10 of them
            // paused add 50. The message code is not checked.
            if (ijkPlayer != null && ijkPlayer.isPlaying()) {
                mWatchLength++;
            }
        }

    };

}
