/*
 * Plays one downloaded lesson video full screen in landscape and tracks how long it is actually
 * watched. The lesson arrives as a serialized CacheEntity extra, and its local file is handed to
 * an IjkPlayer. The timers start only once the player reports it is prepared. One timer ticks each
 * second through timeHandler to count playing seconds in mWatchLength, and the other saves an
 * exit-point record through VideoStudyRecordDao every five seconds. uploadWatchTime turns the
 * counted seconds into a learn time and sends it to the server, or keeps it in preferences for
 * LocationUploadService when offline; it runs on completion, on the Home key and in finish.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bokecc.live.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.VideoStudyRecordDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.VideoWatchRecord;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.service.LocationUploadService;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放视频的activity<br/>
 */
public class LessonPlayActivity extends MainframeActivity implements IMediaPlayer.OnCompletionListener{
    
    public static final String TAG = LessonPlayActivity.class.getName();
    private CacheEntity cacheEntity;
    private IjkPlayer ijkPlayer = null;
    private Timer mTimer = null;
    private Timer mCountTimer = null;
    private TimerTask mCountTimerTask;
    private TimerTask mTimerTask;
    /**
     * Seconds counted while the player is playing. Only timeHandler increments it, and nothing
     * resets it.
     */
    private int mWatchLength = 0;
    /**
     * Seconds of learn time already sent to the server by this activity, so each online upload
     * sends only the difference.
     */
    private int mUploadedTime = 0;
    private String url = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a CacheEntity under "cacheEntity"; every later step reads it,
        // starting with the title on the next line.
        cacheEntity = (CacheEntity) getIntent().getSerializableExtra("cacheEntity");
        setHeaderTitle(cacheEntity.getName());
        mBtnHeaderLeftDefaultButton.setOnClickListener(onClickListener);
        mLayoutHeaderRootView.setVisibility(View.GONE);
        initView();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置屏幕90度偏转
    }
    
    private void initView(){
        setContentView(R.layout.lesson_play);
        ijkPlayer = new IjkPlayer(this);
        ijkPlayer.setFullScreenOnly(true);
        ijkPlayer.setShowNavIcon(true);
        // Timers start only here, so if the file is missing or the player never prepares, no
        // seconds are counted and no periodic record is written.
        ijkPlayer.setOnPreparedListener(new IjkPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer player) {
				//预加载完成
				scheduleTimer();
		        watchVideo();
				Log.i("ljn", "onPrepared: ");
			}
		});
        // At the end of playback the final exit point is saved and the counted time uploaded;
        // counting then stops because uploadWatchTime cancels mTimer.
        ijkPlayer.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer player) {
				//播放完毕
				recordWatchPointVideo();
		        uploadWatchTime();
			}
		});
        ijkPlayer.setOnPlayError(new IjkPlayer.OnPlayError() {
			@Override
			public void onPlayError() {
			}
		});
        try{
        	String title = cacheEntity.getFileName();
        	// A file name containing "_sq" is labelled SD and any other name HD; for example,
        	// "unit1_sq.mp4" gives SD. The label only describes the single source passed to the
        	// player.
        	ResolutionTypeEnum rte = ResolutionTypeEnum.HD;
        	if (title.contains("_sq")) {
        		rte = ResolutionTypeEnum.SD;
        	}
        	String path = AppContext.getInstance().getVidoPath()+UserManager.getInstance().getUserDirectory()+"/"+cacheEntity.getFilePath()+"/"+cacheEntity.getFileName();
    		url  = "file://"+ path;
        	// When the file is absent the user gets a toast and play is never called, so the
        	// activity stays open with no video.
        	if (!new File(path).exists()) {
    			toastShow(new String[]{getResources().getString(R.string.lesson_no_video)});
    			return;
    		}
        	List<ResolutionEntity> list = new ArrayList<ResolutionEntity>();
    		list.add(new ResolutionEntity(rte.getValue(), rte.getLabel(), url, true));
    		ijkPlayer.setTitle(cacheEntity.getName());
    		// Starts playback from index 0, the only entry in the list.
    		ijkPlayer.play(list, 0);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }    
    
	@Override
	public void onCompletion(IMediaPlayer mp) {
        // Writes a new watch entry through watchVideo, the same call made when playback is
        // prepared.
        watchVideo();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        if(ijkPlayer != null){
            ijkPlayer.onResume();
        }
        // The Home receiver is registered on each resume and unregistered in onPause, so it
        // listens only while the activity is in front.
        registerHomeKeyReceiver(this);
        // uploadWatchTime cancels the counting on Home; it starts again here.
        if (mTimer == null && mCountTimer != null) {
            startCountTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing video and saves its exit point; once paused here, onStop sees
        // isPlaying false and does not record a second time.
        if(ijkPlayer != null && ijkPlayer.isPlaying()){
            ijkPlayer.onPauseOrResume();
            recordWatchPointVideo();
        }
        unregisterHomeKeyReceiver(this);
    }

	public void exit(){
		this.finish();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if(ijkPlayer != null && ijkPlayer.isPlaying()){
            ijkPlayer.onPauseOrResume();
            recordWatchPointVideo();
        }
    }

    @Override
    protected void onDestroy() {
        if(ijkPlayer != null){
            ijkPlayer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(ijkPlayer != null){
            ijkPlayer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back key first; when it reports it handled the key, the activity
        // does not go back.
        if(ijkPlayer != null && ijkPlayer.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }
    
    /**
     * 调用学生观看视频接口
     */
    private void watchVideo(){
        try{
            // Saves a watch entry holding only the lesson ids, code and name, without position or
            // time; any failure is logged and ignored.
            VideoStudyRecordDao studyRecordDao = new VideoStudyRecordDao();
            VideoWatchRecord watchRecord = new VideoWatchRecord();
            watchRecord.setSubjectId(cacheEntity.getSubjectId());
            watchRecord.setChapterId(cacheEntity.getId());
            watchRecord.setCode(cacheEntity.getCode());
            watchRecord.setName(cacheEntity.getName());
            studyRecordDao.watch(watchRecord);
        }catch(Exception e){
        	e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }
    
    /**
     * 计时器<br/>
     */
    final Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick counts only while the video plays, so ticks while paused are dropped. This
            // handler runs on the thread that created the activity, so mWatchLength is changed
            // only there.
            if(ijkPlayer != null && ijkPlayer.isPlaying()){
            	mWatchLength++;
            	Log.i("ljn", "handleMessage: "+mWatchLength);
            }
        }
    };
    
    /**
     * 计时器<br/>
     */
    private void scheduleTimer() {
    	
    	mCountTimer = new Timer();
        mTimerTask = new TimerTask() {
			@Override
			public void run() {
                // Runs on the Timer's own thread, not the main thread.
                recordWatchPointVideo();
			}
		};
        // mTimer drives the one-second counting task, starting after one second, while mCountTimer
        // runs the five-second exit-point record, starting at once. uploadWatchTime cancels only
        // mTimer, so counting stops until onResume restarts it, while records keep running until finish.
        startCountTimer();
        mCountTimer.schedule(mTimerTask, 0, 5000L);
    }

    /**
     * Starts the one-second counting task on a new mTimer, first run after one second.
     */
    private void startCountTimer() {
		mTimer = new Timer();
    	mCountTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The tick is passed to timeHandler rather than counted here, so the playing check
				// and the increment happen on the handler's thread.
				timeHandler.sendEmptyMessage(1);
			}
		};
        mTimer.schedule(mCountTimerTask, 1000L, 1000L);
    }
    
    /**
     * 调用学生在视频节点退出的接口
     */
    private void recordWatchPointVideo(){
        // Saves the duration, the current position and the counted seconds. It is called every
        // five seconds from mCountTimer, and also on pause, stop, completion and finish.
        if(ijkPlayer!=null&&cacheEntity!=null){
            try{
                VideoStudyRecordDao studyRecordDao = new VideoStudyRecordDao();
                VideoWatchRecord watchRecord = new VideoWatchRecord();
                watchRecord.setSubjectId(cacheEntity.getSubjectId());
                watchRecord.setChapterId(cacheEntity.getId());
                watchRecord.setCode(cacheEntity.getCode());
                watchRecord.setName(cacheEntity.getName());
                // uploadWatchTime divides these same player values by 1000 to get seconds, so here
                // they are stored in the player's milliseconds.
                watchRecord.setVideoLength(ijkPlayer.getDuration());
                watchRecord.setExitPoint(ijkPlayer.getCurrentPosition());
                watchRecord.setLearnSumTime(mWatchLength);
                studyRecordDao.record(watchRecord);
            }catch(Exception e){
            	e.printStackTrace();
                Log.i(TAG, e.toString());
            }
        }
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
    	
        @Override
        public void onClick(View v) {
            /** 根据button来判断点击哪一个按钮 */
            if (mBtnHeaderLeftDefaultButton.getId() == v.getId()) {
            	exit();
            }
        }
    };
    
    private MonitorHomeReceiver mHomeKeyReceiver = new MonitorHomeReceiver();
    
    private class MonitorHomeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(null != intent) {
				// Home and recent-apps presses both arrive as ACTION_CLOSE_SYSTEM_DIALOGS with a
				// "reason" extra; only "homekey" uploads the time and stops counting.
				if(TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra("reason");
					if(TextUtils.equals(reason, "homekey")) {
						// HOME键
						uploadWatchTime();
					} else if(TextUtils.equals(reason, "recentapps")) {
						// 长按HOME键
					}
				}
			}
		}
    	
    }
    
    private void registerHomeKeyReceiver(Context context) {
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }
    
    private void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
    
    public static final String SERVICE_NAME = "net.ralrivel.wepass.service.LocationUploadService";
    /**
     * Looks through at most 40 running services and returns true when one's class name equals
     * serviceName exactly; an empty list gives false.
     */
    public static boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
    
    private void uploadWatchTime() {
    	// Counting stops first, so the time computed below does not grow while the upload runs;
    	// onResume restarts it when the activity returns.
    	if (mTimer != null) {
    		mTimer.cancel();
    		mTimer = null;
    	}
    	/*
		 *     可看时长校验
		*/
    	int watchTime;
    	//如果  耗时*1000 > 播放器总时长
		if(mWatchLength * 1000 > ijkPlayer.getDuration()) {
			// Counted seconds longer than the video are capped at its length: for a 90500 ms video
			// with mWatchLength 95, 95000 > 90500, so watchTime is 90.
			watchTime = (int) Math.floor(ijkPlayer.getDuration() / 1000);
			Log.i("ljn", "uploadWatchTime: "+watchTime);
		}else if(mWatchLength-2<=0){
			// With 2 or fewer counted seconds nothing is uploaded or stored, offline included.
			return;
		} else {
			// Otherwise two seconds are taken off, so 30 counted seconds give watchTime 28.
			watchTime = mWatchLength - 2;
			Log.i("ljn", "uploadWatchTime: "+watchTime);
		}
    	
    	if(NetWorkUtils.checkNetworkStatus(this)){
    		//有网络
    		// The server adds each learnTime, so only the seconds not sent before are sent.
    		if (watchTime <= mUploadedTime) {
    			return;
    		}
    		HashMap<String, String> params = new HashMap<String, String>();
    		params.put("subjectId", cacheEntity.getSubjectId());
    		params.put("studentId", UserManager.getInstance().getCurrentUserId());
    		params.put("subjectStructureId", cacheEntity.getId());
    		params.put("resourceId", cacheEntity.getResourceId());
    		// For example, with mUploadedTime 20 and watchTime 28, learnTime is 8 and
    		// mUploadedTime becomes 28. The mark moves when the request is sent, before any reply
    		// arrives.
    		params.put("learnTime", String.valueOf(watchTime - mUploadedTime));
    		mUploadedTime = watchTime;
    		// exitTime and videoTime are whole seconds; createTime and endTime both get the
    		// current date string from DateUtils.
    		params.put("exitTime", String.valueOf(ijkPlayer.getCurrentPosition() / 1000));
    		params.put("videoTime", String.valueOf(ijkPlayer.getDuration() / 1000));
    		params.put("createTime", DateUtils.getStringDateShort());
    		params.put("endTime", DateUtils.getStringDateShort());
    		// The request is asynchronous, and both callbacks only log.
    		WepassHttpUtil.sendAsyncGetRequest("education.network.update", params, new HttpResponseCallback() {

				@Override
				public void onSuccess(String response,Map<String, String> headers,
						HttpMessage msg, Object parameter) {
					Log.i("ljn", "onSuccess: ");
				}

				@Override
				public void onFailure(String response, HttpMessage msg) {
					Log.i("ljn", "onFailure: "+msg.message);
				}
			}, String.class);
    		
    	}else{
    		//没有网络
    		int saveLearnTime = AppContext.getInstance().getPreference().getInt(cacheEntity.getId(), 0);
            // Offline, the preference keyed by the chapter id keeps the highest total watchTime,
            // not a difference, and is written only when the new value is larger.
            if(watchTime > saveLearnTime){
                AppContext.getInstance().getPreference().save(cacheEntity.getId(), watchTime);
                saveLearnTime = AppContext.getInstance().getPreference().getInt(cacheEntity.getId(), 0);
                Map<String, String> params = new HashMap<String, String>();
                params.put("exitTime",    "" + ((int) Math.floor(ijkPlayer.getCurrentPosition() / 1000)));
                params.put("videoTime",    "" + ((int) Math.floor(ijkPlayer.getDuration() / 1000)));
                params.put("learnTime",    "" + watchTime);
                // The same chapter id also keys a map of exit, video and learn seconds, which is
                // left for LocationUploadService to send later.
                AppContext.getInstance().getPreference().putHashMap(cacheEntity.getId(), params);
                Log.i("ljn", "uploadWatchTime: "+saveLearnTime);
                // The service is started only when it is not already among the running services.
                if(!isServiceWork(this, SERVICE_NAME)){
                    Intent intent = new Intent();
                    intent.setClass(this, LocationUploadService.class);
                    startService(intent);
                }
            }
    	}
	}
    
    @Override
    public void finish() {
        // super.finish runs first. The upload and final record after it still use the live player,
        // and then both timers and both tasks are cancelled so no later tick or record runs.
        super.finish();
        Log.i("ljn", "finish: ");
        // mTimer is already null after this call, since uploadWatchTime cancels it; the checks
        // below then stop only mCountTimer and the tasks.
        uploadWatchTime();
        recordWatchPointVideo();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mCountTimerTask != null) {
            mCountTimerTask.cancel();
            mCountTimerTask = null;
        }
    }
}
