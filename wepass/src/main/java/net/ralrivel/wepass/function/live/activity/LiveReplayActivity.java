/*
 * Plays back a recorded live lesson in a SurfaceView through an IjkMediaPlayer driven by
 * DWLiveReplay, with tabs beside it for the lesson's chat, courseware, class test ranking and
 * rating. onCreate builds the views and tabs from the launching Intent's extras. The player,
 * surface callbacks and chat list are created only when the user first taps the play icon on Wi‑Fi
 * or confirms the network dialog. A main-thread Handler receives messages from three Timers: a
 * one-second tick that moves the clock, seek bar, barrage and chat list; a 400 ms flower
 * animation; and a one-second watch-time counter that reports to the server every 600 counts and
 * on pause. Portrait and landscape layouts are switched in onConfigurationChanged, and server
 * calls go through WepassHttpUtil with callbacks that update the views.
 */
package net.ralrivel.wepass.function.live.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.adapter.MyQAListViewAdapter;
import com.bokecc.live.adapter.MyReplayChatListViewAdapter;
import com.bokecc.live.pojo.CommentInfo;
import com.bokecc.live.pojo.FLOWER;
import com.bokecc.live.pojo.LiveRoomInfo;
import com.bokecc.live.pojo.MyRank;
import com.bokecc.live.pojo.ZiYuanInfo;
import com.bokecc.live.view.BarrageLayout;
import com.bokecc.live.view.CheckNeworkDialog;
import com.bokecc.live.view.FlowerAnimation;
import com.bokecc.live.view.RatingBar;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.util.HttpUtil;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AssetUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.RoomFunctionEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.function.live.adapter.MyPicListViewAdapter;
import net.ralrivel.wepass.function.study.fragment.contral.DensityUtil;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 观看录播
 */
public class LiveReplayActivity extends Activity implements SurfaceHolder.Callback,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, OnClickListener,
		IMediaPlayer.OnCompletionListener, android.view.View.OnTouchListener {
	/**
	 * Extras of the launching Intent; when it is null every string field below stays null.
	 */
	private Bundle bundle;
	private String teacherName;
	private String teacherImageUrl;
	private String assistantUrl;
	private String liveName;
	private String roomName;
	private String coursePlayPeriod;
	private String roomId;
	/**
	 * Bitmask of RoomFunctionEnum values that decides which extra tabs initRoomShow adds;
	 * currentFunction picks the tab shown first.
	 */
	private int function;
	private int currentFunction;
	/**
	 * Tag of the tab selected at start: "one" is chat, and it becomes "two" or "three" only when
	 * currentFunction equals Course or TestInClass and that tab was added.
	 */
	private String currentTab = "one";
	/**
	 * Starts as "" but becomes null if the extra is missing, and a null value stops the play paths
	 * before init() and initPlayer() run.
	 */
	private String roomType = "";
	private Button btnFullScreen;
	private Button barrageStop;
	private BarrageLayout mBarrageLayout;
	private TextView fractionTv;
	private TextView anchorName;
	private TextView liveRoomName;
	private TextView tvCount;
	private RelativeLayout llRootView;
	private RelativeLayout rlPlayTop;
	private ProgressBar pbReplayLoading;
	private TextView currentTime;
	private TextView totalTime;
	private TextView playerTime;
	/**
	 * Single Timer that runs the one-second CURRENT_TIME task; startTimer and stopTimer replace
	 * its task, and onDestroy cancels the Timer itself.
	 */
	private Timer timer;
	private Timer flowerTimer;
	private TimerTask timerTask;
	private TimerTask flowerTimerTask;
	private RelativeLayout sendFlowerRl;
	private TextView flowerNum;
	private WindowManager wm;
	private RelativeLayout bl;
	private SeekBar playSeekBar;
	private IjkMediaPlayer player;
	private ImageView ivBack;
	private ImageView defaultCover;
	private Bitmap defaultBitmap;
	private ImageView replayPlayIcon;
	private ProgressBar appVideoLoading;
	private ImageView playBtn;
	/**
	 * Chat messages delivered by the replay listener callback; they are only copied into the lists
	 * below once message 2 reaches the main thread.
	 */
	private TreeSet<ReplayChatMsg> replayChatMsgs;
	/**
	 * Messages already shown in lvReplayChat; the adapter holds this same list, so anything
	 * appended here appears after notifyDataSetChanged.
	 */
	private List<ReplayChatMsg> listChatMsgs;
	/**
	 * Array copy of replayChatMsgs in TreeSet order, scanned by time on every tick and seek; null
	 * until the chat data has arrived.
	 */
	private List<ReplayChatMsg> listReplayChatMsgs;
	private MyReplayChatListViewAdapter myReplayChatListViewAdapter;
	private ListView lvReplayChat;
	private ImageView circleImage;
	/**
	 * Seek bar resolution: progress 0..10000 maps linearly onto 0..duration, so progress 5000 of a
	 * 600000 ms video is 300000 ms.
	 */
	private final int seekBarMax = 10000;
	private SurfaceView sv;
	private SurfaceHolder holder;
	private String id;
	/**
	 * Null until the first successful play tap, so many branches use a null check to tell "not
	 * started yet" from "started".
	 */
	private DWLiveReplay dwLiveReplay;
	private CheckNeworkDialog networkDialog = null;
	/**
	 * Set by surfaceCreated and onPrepared, cleared by surfaceDestroyed; it gates the control
	 * toggles and the pause done in onPause.
	 */
	private boolean isPrepared = false;
	private RelativeLayout rlPlayCenter;
	private RelativeLayout playControler;
	private Button changeSoundVideo;
	private ScrollView fullscreenDocView;
	private DocView fullscreenDocView1;
	/**
	 * Layout params rlPlayCenter had when init() ran; they are restored whenever the video returns
	 * to its small floating size.
	 */
	private RelativeLayout.LayoutParams params;
	private View svBg;
	private ImageView offVideo;
	private LinearLayout rgTitle;
	/**
	 * When "1", the consultation button is hidden, the courseware consultation button is wired and
	 * no comment tab is added; initView and initRoomShow call equals on it, so the extra must be
	 * present.
	 */
	private String open;
	private Button btnConsultation;
	private Button btnCache;
	private LinearLayout consultationLl;
	private Button picBtnConsultation;
	private LinearLayout picConsultationLl;
	private String teacherId;

	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	/**
	 * Connectivity receiver registered in onCreate and unregistered in onDestroy.
	 */
	private ConnectionChangeReceiver receiver;
	private TabHost tabHost;

	// qa模式下respective of view
	private Button startExamination;
	private LinearLayout rankingMyLayout;
	private LinearLayout notRankLayout;
	private LinearLayout qaListLayout;
	private TextView qaMyRank;
	private TextView qaMyName;
	private TextView qaMyAchievement;
	private RoundedImageView myMankingCircleImage;
	private ListView qaListview;
	/**
	 * Current user's rank from the room info; null means no result yet, which lets
	 * start_examination open the test.
	 */
	private MyRank mMyRank;

	// co模式下respective of view
	private RatingBar ratingBar;
	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private String paperId;
	private Button submitComment;
	private TextView totalText;
	private EditText commentEt;

	private FlowerAnimation flowerAnimation;
	protected CommenUseAlertDialog mSSODialog;
	private LinearLayout commentLayout;
	private LinearLayout submitLayout;
	private RelativeLayout msgLayout;
	private ScrollView commentSv;
	private ListView picListView;
	/**
	 * Makes showSSODialog a one-shot: once the dialog has been shown, later calls return at once.
	 */
	private boolean hasSSODialogShowed = false;
	private String otsName;
	private LinearLayout replayMsgLayout;
	/**
	 * Furthest playback position, in ms, whose chat messages have already been appended to
	 * listChatMsgs; it only grows, so seeking forward past it appends the skipped messages once
	 * and seeking back adds nothing.
	 */
	private long slideMaxTime = 0;
	private String liveId;
	/**
	 * Position of rlPlayCenter read after the first layout pass; switching back to the small
	 * window moves it there.
	 */
	private float stopX;
	private float stopY;
	/**
	 * Drag bounds for the floating video window, filled in onWindowFocusChanged once the views
	 * have sizes.
	 */
	private int containerWidth;
	private int containerHeight;
	/**
	 * True while rlPlayCenter is the small draggable window, false while it is enlarged under bl
	 * with the barrage available.
	 */
	private boolean isSmall = true;
	/**
	 * Remembers the barrage on/off choice so the enlarged mode reapplies it.
	 */
	private boolean barrageShow = true;
	/**
	 * False after off_video hides the small window; the sound_video button brings it back and sets
	 * this true again.
	 */
	private boolean svShow = true;
	private TextView tvPromptTime;
	private LinearLayout promptTime;
	/**
	 * Lets getSvScreenSizeParams keep only the height from its first call in rlplayHeight.
	 */
	private boolean firstSvLayout = true;
	/**
	 * Set when the play icon is tapped off Wi‑Fi and cleared once the network dialog is shown or
	 * play proceeds; the receiver shows the dialog on a mobile network only while it is false and
	 * no dialog exists.
	 */
	private boolean playOnclick = true;
	private int rlplayHeight;
	private String backgroundUrl;
	private String offlinePackageUrl = "";

	/**
	 * Seconds counted by the save timer while playing; saveLiveTime sends this running total as
	 * watchTime.
	 */
	private int liveViewTime = 0;
	private Timer saveLiveTimer;
	private TimerTask saveTimerTask;
	private ImageView alphaIv;
	/**
	 * Target position in ms computed by forWard from the seek bar plus or minus 10000.
	 */
	long promptDuration;

	/**
	 * Order matters: initView reads the extras (function, open, currentFunction) that initRoomShow
	 * uses to build the tabs, and the tab host is kept invisible until initRoomShow finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.replay_room_live);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		tabHost.setVisibility(View.INVISIBLE);
		initView();
		initRoomShow();
		livereplayRgisterReceiver();
		HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
	}

	/**
	 * Binds the class test tab's views; it runs only when the function mask includes TestInClass,
	 * so these fields stay null otherwise and getLiveRoomInfo checks qaListview before using them.
	 */
	private void initQaView() {
		startExamination = (Button) findViewById(R.id.start_examination);
		startExamination.setOnClickListener(this);
		rankingMyLayout = (LinearLayout) findViewById(R.id.ranking_my_layout);
		notRankLayout = (LinearLayout) findViewById(R.id.not_rank_layout);
		qaListLayout = (LinearLayout) findViewById(R.id.qa_list_layout);
		qaMyRank = (TextView) findViewById(R.id.qa_my_rank);
		qaMyName = (TextView) findViewById(R.id.my_qa_name);
		qaMyAchievement = (TextView) findViewById(R.id.qa_my_achievement);
		
		myMankingCircleImage = (RoundedImageView) findViewById(R.id.my_ranking_circle_image);

		qaListview = (ListView) findViewById(R.id.qa_listview);

		fractionTv = (TextView) findViewById(R.id.fraction_tv);
	}

	/**
	 * Binds the rating tab and watches the root view's height: when its bottom edge moves up by
	 * more than a third of the display height, the star rows, submit row and tab bar are hidden,
	 * and they return when it moves back down by the same margin.
	 */
	private void initCoView() {
		View commentLayout = findViewById(R.id.co_layout);
		commentLayout.setVisibility(View.VISIBLE);
		ratingBar = (RatingBar) commentLayout.findViewById(R.id.rb);
		ratingBar1 = (RatingBar) commentLayout.findViewById(R.id.rb1);
		ratingBar2 = (RatingBar) commentLayout.findViewById(R.id.rb2);

		submitComment = (Button) commentLayout
				.findViewById(R.id.submit_comment);
		totalText = (TextView) commentLayout.findViewById(R.id.total_text);
		commentEt = (EditText) commentLayout.findViewById(R.id.comment_et);
		submitComment.setOnClickListener(this);
		this.commentLayout = (LinearLayout) commentLayout
				.findViewById(R.id.comment_layout);
		submitLayout = (LinearLayout) commentLayout
				.findViewById(R.id.submit_layout);

		commentSv = (ScrollView) commentLayout.findViewById(R.id.comment_sv);
		llRootView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// For a 1920 px tall display the threshold is 640 px; smaller layout changes are
				// ignored, and zero bottoms from the first layout pass are skipped by the checks
				// below.
				int heightDiff = getWindowManager().getDefaultDisplay().getHeight() / 3;
				if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > heightDiff) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							LiveReplayActivity.this.commentLayout.setVisibility(View.GONE);
							submitLayout.setVisibility(View.GONE);
							tabHost.getTabWidget().setVisibility(View.GONE);
							commentSv.smoothScrollTo(0, 20);
						}
					});
				} else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > heightDiff) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							LiveReplayActivity.this.commentLayout.setVisibility(View.VISIBLE);
							submitLayout.setVisibility(View.VISIBLE);
							tabHost.getTabWidget().setVisibility(View.VISIBLE);

						}
					});
				}
			}
		});

	}

	/**
	 * Shows the courseware tab content; the consultation row is wired only when open is "1", and
	 * picListView gets its adapter later from getLiveRoomInfo.
	 */
	private void initPicView() {
		View picLayout = findViewById(R.id.pic_layout);
		picLayout.setVisibility(View.VISIBLE);

		if (open.equals("1")) {
			picBtnConsultation = (Button) findViewById(R.id.pic_btn_consultation);
			picConsultationLl = (LinearLayout) findViewById(R.id.pic_consultation_ll);
			picConsultationLl.setVisibility(View.GONE);
			picBtnConsultation.setOnClickListener(this);
		}
		picListView = (ListView) findViewById(R.id.pic_listView);
	}

	/**
	 * Binds the always-present views, reads the Intent extras into fields, starts the flower
	 * animation after 500 ms and requests the flower count; the player views are bound later by
	 * init().
	 */
	private void initView() {
		bl = (RelativeLayout) findViewById(R.id.bl);
		// Sizes the player area to full width and a third of the display height before anything
		// else is laid out.
		setRelativeLayoutPlay(true);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		defaultCover = (ImageView) findViewById(R.id.player_default_cover);

		// The asset bitmap is recycled in onDestroy, so it belongs to this activity.
		defaultBitmap = AssetUtils.getAssetBitmap(this, "default_video.png");
		defaultCover.setImageBitmap(defaultBitmap);

		alphaIv = (ImageView) findViewById(R.id.alpha_iv);
		alphaIv.getBackground().setAlpha(128);

		appVideoLoading = (ProgressBar) findViewById(R.id.app_video_loading);
		promptTime = (LinearLayout) findViewById(R.id.prompt_time);
		promptTime.getBackground().setAlpha(128);
		tvPromptTime = (TextView) findViewById(R.id.tv_prompt_time);

		replayPlayIcon = (ImageView) findViewById(R.id.replay_play_icon);
		replayPlayIcon.setOnClickListener(this);
		rlPlayTop = (RelativeLayout) findViewById(R.id.rl_play_top);
		pbReplayLoading = (ProgressBar) findViewById(R.id.pb_replay_loading);

		anchorName = (TextView) findViewById(R.id.anchor_name);
		circleImage = (ImageView) findViewById(R.id.circle_image);

		playerTime = (TextView) findViewById(R.id.player_time);
		liveRoomName = (TextView) findViewById(R.id.live_name);
		tvCount = (TextView) findViewById(R.id.tv_count);

		rlPlayCenter = (RelativeLayout) findViewById(R.id.rl_play_center);
		sendFlowerRl = (RelativeLayout) findViewById(R.id.send_flower_rl);
		sendFlowerRl.setOnClickListener(this);
		flowerNum = (TextView) findViewById(R.id.flower_num);
		// Both timers are created here but only get tasks later; onDestroy cancels them.
		timer = new Timer();
		flowerTimer = new Timer();
		llRootView = (RelativeLayout) findViewById(R.id.ll_root_view);
		msgLayout = (RelativeLayout) findViewById(R.id.msg_layout);

		flowerAnimation = new FlowerAnimation(this, msgLayout);

		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			teacherName = bundle.getString("teacherName");
			teacherImageUrl = bundle
					.getString("teacherImageUrl");
			assistantUrl = bundle.getString("assistantUrl");
			liveName = bundle.getString("liveName");
			roomName = bundle.getString("roomName");
			coursePlayPeriod = bundle
					.getString("coursePlayPeriod");
			roomType = bundle.getString("roomType");
			liveId = bundle.getString("liveId");
			roomId = bundle.getString("roomId");
			id = bundle.getString("id");
			function = bundle.getInt("function");
			currentFunction = bundle.getInt("currentFunction");
			teacherId = bundle.getString("teacherId");
			anchorName.setText(teacherName);
			liveRoomName.setText(liveName);
			playerTime.setText(coursePlayPeriod);
			open = bundle.getString("open");
			backgroundUrl = bundle
					.getString("backgroundUrl");
			// A count of "0" hides the viewer count; any other value is shown with a "人" suffix,
			// and a missing value leaves the view as laid out.
			if (bundle.getString("count_num") != null) {
				if ("0".equals(bundle.getString("count_num"))) {
					tvCount.setVisibility(View.INVISIBLE);
				} else {
					tvCount.setText(bundle.getString("count_num")
							+ "人");
				}
			}
		}

		consultationLl = (LinearLayout) findViewById(R.id.consultation_ll);
		btnConsultation = (Button) findViewById(R.id.btn_consultation);
		btnCache = (Button) findViewById(R.id.btn_cache);
		btnCache.setOnClickListener(this);

		if (open.equals("1")) {
			btnConsultation.setVisibility(View.GONE);
		}
		btnConsultation.setOnClickListener(this);
		// Posting to the view queue delays the read until after the first layout, when
		// rlPlayCenter has its real position.
		sendFlowerRl.post(new Runnable() {

			@Override
			public void run() {
				stopX = rlPlayCenter.getX();
				stopY = rlPlayCenter.getY();
			}
		});
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startFlowerAnimation();
			}
		}, 500);
		getFlowerCount();
		changeSoundVideo = (Button) findViewById(R.id.sound_video);
		changeSoundVideo.setOnClickListener(this);
		// The save timer is created up front so startSaveLiveTimeTimer can schedule onto it on any
		// later play.
		saveLiveTimer = new Timer();
	}

	/**
	 * Adds the chat tab, then one tab per RoomFunctionEnum value whose bits are all present in
	 * function, then the rating tab unless open is "1".
	 */
	private void initRoomShow() {
		LayoutInflater inflater = getLayoutInflater();
		final View commentView = inflater.inflate(
				R.layout.replay_radiobt_layout, null);
		((TextView) commentView.findViewById(R.id.rb_replay))
				.setText(getResources().getString(R.string.live_chat));
		tabHost.addTab(tabHost.newTabSpec("one").setIndicator(commentView)
				.setContent(R.id.msg_layout));

		List<RoomFunctionEnum> enumValues = RoomFunctionEnum.getEnumValues();
		for (RoomFunctionEnum roomFunctionEnum : enumValues) {
			// A value v is included when (v & function) == v, so with function = 6 a value 2 or 4
			// passes and a value 1 does not.
			if ((roomFunctionEnum.getValue() & function) == roomFunctionEnum
					.getValue()) {
				if (roomFunctionEnum.getValue() == RoomFunctionEnum.Course.getValue()) {
					View pocView = inflater.inflate(
							R.layout.replay_radiobt_layout, null);
					((TextView) pocView.findViewById(R.id.rb_replay))
							.setText(getString(R.string.live_courseware));
					initPicView();
					tabHost.addTab(tabHost.newTabSpec("two")
							.setIndicator(pocView).setContent(R.id.pic_layout));
					if (currentFunction == RoomFunctionEnum.Course.getValue()) {
						currentTab = "two";
					}
				}

				if (roomFunctionEnum.getValue() == RoomFunctionEnum.TestInClass.getValue()) {
					View examinationView = inflater.inflate(
							R.layout.replay_radiobt_layout, null);
					((TextView) examinationView.findViewById(R.id.rb_replay))
							.setText(getString(R.string.live_examination));
					initQaView();
					tabHost.addTab(tabHost.newTabSpec("three")
							.setIndicator(examinationView)
							.setContent(R.id.qa_layout));
					if (currentFunction == RoomFunctionEnum.TestInClass.getValue()) {
						currentTab = "three";
					}
				}

			}
		}
		if (!open.equals("1")) {
			View coView = inflater.inflate(R.layout.replay_radiobt_layout, null);
			((TextView) coView.findViewById(R.id.rb_replay))
					.setText(getString(R.string.live_comment));
			initCoView();
			tabHost.addTab(tabHost.newTabSpec("four").setIndicator(coView)
					.setContent(R.id.co_layout));

		}

		// Selecting by tag after all tabs exist; if currentTab names a tab that was never added,
		// the TabHost keeps its default selection.
		tabHost.setCurrentTabByTag(currentTab);
		updateTab(tabHost);
		tabHost.getTabWidget().setDividerDrawable(null);
		// With just the chat tab there is nothing to switch between, so the tab bar is hidden.
		if (tabHost.getTabWidget().getTabCount() == 1) {
			tabHost.getTabWidget().setVisibility(View.GONE);
		}

		tabHost.setVisibility(View.VISIBLE);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				tabHost.setCurrentTabByTag(tabId);
				updateTab(tabHost);
			}
		});

	}

	/**
	 * Colors the selected tab's label blue and shows its indicator bar, greying and hiding the
	 * others; it is called after each tab change.
	 */
	private void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.rb_replay);
			View indicatorView = tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.indicator_view);
			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(this.getResources().getColor(
						R.color.common_blue));
				indicatorView.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(this.getResources().getColor(
						R.color.common_text_color_black_middle));
				indicatorView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the playback views on the first play; must run before initPlayer, which hands
	 * fullscreenDocView1 to DWLiveReplay, and it registers the SurfaceHolder callback that later
	 * attaches the player. The swipe threshold is 18 dp converted to pixels.
	 */
	private void init() {
		// 滑动阈值
		threshold = DensityUtil.dip2px(this, 18);
		replayMsgLayout = (LinearLayout) findViewById(R.id.replay_msg_layout);
		barrageStop = (Button) findViewById(R.id.barrage_stop_or_start);
		barrageStop.setOnClickListener(this);
		svBg = findViewById(R.id.sv_bg);
		offVideo = (ImageView) findViewById(R.id.off_video);
		offVideo.setOnClickListener(this);
		bl.setOnClickListener(this);
		lvReplayChat = (ListView) findViewById(R.id.lv_replay_chat);
		fullscreenDocView = (ScrollView) findViewById(R.id.fullscreen_live_docView);
		fullscreenDocView1 = (DocView) findViewById(R.id.fullscreen_live_docView1);
		fullscreenDocView1.setLongClickable(true);
		// Horizontal swipes on the document view seek: once the movement passes the threshold
		// mostly sideways, a drag of more than 100 px right jumps 10 s forward and more than 100
		// px left jumps 10 s back. Returning false lets the click and long-click handling still
		// run.
		fullscreenDocView1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float curX = event.getX();
				float curY = event.getY();

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					mLastMotionX = curX;
					mLastMotionY = curY;
					break;

				case MotionEvent.ACTION_UP:
					mLastMotionX = 0;
					mLastMotionY = 0;
					break;

				case MotionEvent.ACTION_MOVE:
					float xDiff = curX - mLastMotionX;
					float yDiff = curY - mLastMotionY;
					float xAbsDiff = Math.abs(xDiff);
					float yAbsDiff = Math.abs(yDiff);
					boolean isY = true;
					// When both axes pass the threshold the larger one wins, for example 150 px
					// across and 40 px down counts as horizontal; when neither passes the event is
					// consumed without seeking.
					if (xAbsDiff > threshold && yAbsDiff > threshold) {
						isY = xAbsDiff < yAbsDiff;
					} else if (xAbsDiff < threshold && yAbsDiff > threshold) {
						isY = true;
					} else if (xAbsDiff > threshold && yAbsDiff < threshold) {
						isY = false;
					} else {
						// do nothing
						return true;
					}
					if (!isY) {
						// 左右
						if (xDiff > 100) {
							// 前进
							forWard(true);
						} else if (xDiff < -100) {
							// 后退
							forWard(false);
						}
					}
					break;
				}
				return false;
			}
		});
		// Tapping the document view toggles the control bar and top bar, but only after playback
		// is prepared.
		fullscreenDocView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPrepared) {
					if (playControler.getVisibility() == View.VISIBLE) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								playControler.setVisibility(View.INVISIBLE);
								rlPlayTop.setVisibility(View.INVISIBLE);
							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								playControler.setVisibility(View.VISIBLE);
								rlPlayTop.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});
		// Keeps the small window's original params for later restores and makes it draggable
		// through onTouch.
		params = (LayoutParams) rlPlayCenter.getLayoutParams();
		rlPlayCenter.setClickable(true);
		rlPlayCenter.setOnTouchListener(this);
		sv = (SurfaceView) findViewById(R.id.sv);
		holder = sv.getHolder();
		holder.addCallback(this);
		rgTitle = (LinearLayout) findViewById(R.id.rg_title);
		currentTime = (TextView) findViewById(R.id.current_time);
		totalTime = (TextView) findViewById(R.id.total_time);
		btnFullScreen = (Button) findViewById(R.id.btn_replay_fullscreen);
		btnFullScreen.setOnClickListener(this);
		playControler = (RelativeLayout) findViewById(R.id.play_control);
		playControler.getBackground().setAlpha(150);
		playBtn = (ImageView) findViewById(R.id.play_btn);
		playBtn.setOnClickListener(this);
		mBarrageLayout = (BarrageLayout) findViewById(R.id.bl_barrage);
		// The barrage runs from the start but stays invisible until the video is enlarged.
		mBarrageLayout.start();
		mBarrageLayout.setVisibility(View.INVISIBLE);
		playSeekBar = (SeekBar) findViewById(R.id.play_seekBar);
		playSeekBar.setMax(seekBarMax);
		playSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts the released position to time: progress 2500 of a 600000 ms video seeks
				// to 600000 * 2500 / 10000 = 150000 ms.
				int position = seekBar.getProgress();
				if (player.isPlayable()) {
					long progress = player.getDuration() * position
							/ seekBar.getMax();
					player.seekTo(progress);
					// Only a jump past slideMaxTime appends chat: each message whose time, in
					// seconds times 1000, lies strictly between the old slideMaxTime and the new
					// position is added, then slideMaxTime moves to the new position.
					if (slideMaxTime < progress
							&& listReplayChatMsgs != null) {
						for (int i = 0; i < listReplayChatMsgs.size(); i++) {
							if (listReplayChatMsgs.get(i).getTime() * 1000 < progress
									&& listReplayChatMsgs.get(i).getTime() * 1000 > slideMaxTime) {
								listChatMsgs.add(listReplayChatMsgs.get(i));
								myReplayChatListViewAdapter
										.notifyDataSetChanged();
								lvReplayChat.setSelection(listChatMsgs.size() - 1);
							}
						}
						slideMaxTime = progress;
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	/**
	 * Jumps 10 s from the seek bar's position, for the swipe gesture; nothing happens before the
	 * player can play.
	 */
	private void forWard(boolean forward) {
		if(!player.isPlayable()){
			return;
		}
		
		int position = playSeekBar.getProgress();
		// Derived from the seek bar, not the player clock, so it lags by up to one tick of the
		// seek bar update.
		promptDuration = player.getDuration()
				* position / playSeekBar.getMax();
		if (forward) {
			// 前进
			promptDuration += 10000;
		} else {
			// 后退
			promptDuration -= 10000;
		}
		
		// A target past the end or before the start seeks to 0 and skips the chat catch-up; for
		// example at 5000 ms a back swipe gives -5000 and restarts from 0.
		if(promptDuration>player.getDuration()||promptDuration<0){
			player.seekTo(0);
			return;
		}
		player.seekTo(promptDuration);
		// Same catch-up as the seek bar release: messages between the old slideMaxTime and the new
		// target are appended once.
		if (slideMaxTime < promptDuration
				&& listReplayChatMsgs != null) {
			for (int i = 0; i < listReplayChatMsgs.size(); i++) {
				if (listReplayChatMsgs.get(i).getTime() * 1000 < promptDuration
						&& listReplayChatMsgs.get(i).getTime() * 1000 > slideMaxTime) {
					listChatMsgs.add(listReplayChatMsgs.get(i));
					myReplayChatListViewAdapter.notifyDataSetChanged();
					lvReplayChat.setSelection(listChatMsgs.size() - 1);
				}
			}
			slideMaxTime = promptDuration;
		}
	}
	
	/**
	 * Minimum swipe distance in pixels, set in init(); the two fields below hold the touch-down
	 * point, reset to 0 on release.
	 */
	private float threshold; // 阈值
	private float mLastMotionX;
	private float mLastMotionY;

	/**
	 * Created on the main thread with the activity, so timer tasks and listener callbacks send
	 * message codes here to touch views safely: 0 tick, 2 chat data ready, 3 spawn one flower, 4
	 * save watch time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int CURRENT_TIME = 0;
			final int SHOW_BARRAGE = 2;
			final int SHOW_FLOWER = 3;
			final int SAVE_LIVE_TIME = 4;
			switch (msg.what) {
			// Runs once a second while playing; when the formatted position equals the total time
			// text, or progress reaches 10000, the display resets to the start with the play icon
			// shown.
			case CURRENT_TIME:
				if (player != null && player.isPlayable()
						&& player.isPlaying()) {
					long current = player.getCurrentPosition();
					if (parseAllTime(current).equals(totalTime.getText())) {
						playBtn.setBackgroundResource(
								R.drawable.ic_play_arrow_white_24dp);
						currentTime.setText("00:00:00");
						playSeekBar.setProgress(0);
					} else {
						currentTime.setText(parseAllTime(current));
						// Progress is position scaled to 0..10000, so 90000 ms of 360000 ms gives
						// 2500.
						int progress = (int) (current * 10000.0 / player
								.getDuration());
						playSeekBar.setProgress(progress);
						if (progress == 10000) {
							// 已播放完毕
							playBtn.setBackgroundResource(
									R.drawable.ic_play_arrow_white_24dp);
							currentTime.setText("00:00:00");
							playSeekBar.setProgress(0);
						} else {
							// 此处有时间轴判断，则为弹幕模式
							int time = Math.round(player
									.getCurrentPosition() / 1000);
							// The position is truncated to whole seconds and matched to each
							// message's time; the first message at that second goes to the barrage
							// and, if newer than slideMaxTime, to the chat list, after which the
							// scan stops.
							if (listReplayChatMsgs != null) {
								for (int i = 0; i < listReplayChatMsgs
										.size(); i++) {
									if (listReplayChatMsgs.get(i).getTime() == time) {
										mBarrageLayout
												.addNewInfo(listReplayChatMsgs
														.get(i).getContent());
										if (listReplayChatMsgs.get(i)
												.getTime()
												* 1000 > slideMaxTime) {
											listChatMsgs
													.add(listReplayChatMsgs
															.get(i));
											myReplayChatListViewAdapter
													.notifyDataSetChanged();
											lvReplayChat
													.setSelection(listChatMsgs
															.size() - 1);
											// Moves slideMaxTime up to the current position so a
											// later forward seek does not append this message
											// again.
											if (slideMaxTime < player
													.getCurrentPosition()) {
												slideMaxTime = player
														.getCurrentPosition();
											}
										}
										break;
									}
								}
							}
						}
					}
				}
				break;
			case SHOW_BARRAGE:
				showBarragelData();
				break;
			case SHOW_FLOWER:
				// Each flower starts just above the send button and rises to 500 px above the
				// stored top of the video window.
				flowerAnimation.addFlowerByValueAnim(new PointF(
						sendFlowerRl.getX() + 30, sendFlowerRl.getY() - 40),
						new PointF(sendFlowerRl.getX() + 30, stopY - 500));
				break;
			case SAVE_LIVE_TIME:
				saveLiveTime();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Creates the player with this activity as every listener, then hands it and the document view
	 * to the DWLiveReplay singleton, which calls back through replayListener; dwLiveReplay.start
	 * must follow.
	 */
	private void initPlayer() {
		player = new IjkMediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setOnInfoListener(this);

		dwLiveReplay = DWLiveReplay.getInstance();
		dwLiveReplay.setReplayParams(replayListener, player, fullscreenDocView1);
	}

	/**
	 * Stops the timers and clears queued handler messages before releasing the player, so no tick
	 * reaches a released player; player is non-null only when playback was started.
	 */
	@Override
	protected void onDestroy() {
		defaultBitmap.recycle();
		defaultBitmap = null;
		stopSaveLiveTimeTimer();
		timer.cancel();
		flowerTimer.cancel();
		saveLiveTimer.cancel();
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.pause();
			player.stop();
			player.release();
			dwLiveReplay.stop();
			dwLiveReplay.onDestroy();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		if (flowerAnimation != null) {
			flowerAnimation.onDestroy();
		}
		holder = null;
		sv = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Attaches the surface to the player and starts the one-second tick; the player already exists
	 * because this callback is registered in init(), right before initPlayer() runs.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("demo", "surfaceCreated");
		player.setScreenOnWhilePlaying(true);
		this.holder = holder;
		player.setDisplay(this.holder);
		isPrepared = true;
		startTimer();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("demo", "surfaceChanged");
	}

	/**
	 * Stops the tick so it does not read the player while no surface is attached.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("demo", "surfaceDestroyed");
		isPrepared = false;
		stopTimer();

	}

	/**
	 * Callbacks from DWLiveReplay; they only set data and send handler messages so view updates
	 * happen on the main thread. onInitFinished sends code 3, which spawns one flower.
	 */
	private DWLiveReplayListener replayListener = new DWLiveReplayListener() {

		@Override
		public void onInitFinished() {
			handler.sendEmptyMessage(3);
		}

		@Override
		public void onException(DWLiveException exception) {

		}

		@Override
		public void onQuestionAnswer(TreeSet<ReplayQAMsg> quesAnswers) {

		}

		// The chat set replaces any earlier one, and message 2 rebuilds the lists and adapter from
		// it.
		@Override
		public void onChatMessage(TreeSet<ReplayChatMsg> chatMsgs) {
			replayChatMsgs = chatMsgs;
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * Once the media is ready, shows the controls and total time, starts the tick and the
	 * watch-time counter, and sets chat and flower visibility for the current size and
	 * orientation.
	 */
	@Override
	public void onPrepared(IMediaPlayer mediaPlayer) {
		Log.i("demo", "onPrepared");
		isPrepared = true;
		pbReplayLoading.setVisibility(View.GONE);
		playControler.setVisibility(View.VISIBLE);
		rlPlayTop.setVisibility(View.VISIBLE);
		totalTime.setText(parseAllTime(player.getDuration()));
		startTimer();
		startSaveLiveTimeTimer();
		if (isSmall) {
			lvReplayChat.setVisibility(View.VISIBLE);
		} else {
			lvReplayChat.setVisibility(View.INVISIBLE);

		}
		if (isPortrait()) {
			sendFlowerRl.setVisibility(View.VISIBLE);
		} else {
			sendFlowerRl.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Rebuilds the shown list empty and copies the full chat set into an indexable list; the
	 * adapter is bound to listChatMsgs, so earlier shown messages are dropped if chat data arrives
	 * again.
	 */
	private void showBarragelData() {
		listChatMsgs = new ArrayList<ReplayChatMsg>();
		listReplayChatMsgs = new ArrayList<ReplayChatMsg>(replayChatMsgs);
		myReplayChatListViewAdapter = new MyReplayChatListViewAdapter(
				getApplicationContext(), listChatMsgs, teacherImageUrl,
				assistantUrl);
		lvReplayChat.setAdapter(myReplayChatListViewAdapter);
	}

	/**
	 * Subtracting the zone's raw offset makes the default-zone formatter show elapsed time, so
	 * 3723000 ms prints "01:02:03"; lengths of 24 hours or more wrap around.
	 */
	@SuppressLint("SimpleDateFormat")
	private String parseAllTime(long time) {
		long newTime = time - TimeZone.getDefault().getRawOffset();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(newTime);
	}

	/**
	 * Cancels any running tick task first so repeated calls from surfaceCreated and onPrepared
	 * never leave two tasks sending ticks; the first tick fires at once.
	 */
	private void startTimer() {
		stopTimer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Only the task is cancelled; the Timer stays usable for the next startTimer.
	 */
	private void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Sends a flower message every 400 ms starting at once; stopFlowerAnimation cancels the task,
	 * and onConfigurationChanged restarts it in portrait.
	 */
	private void startFlowerAnimation() {
		flowerTimerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		};
		flowerTimer.schedule(flowerTimerTask, 0, 400);
	}

	private void stopFlowerAnimation() {
		if (flowerTimerTask != null) {
			flowerTimerTask.cancel();
		}
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height,
			int sarNum, int sarDen) {
		Log.i("demo", "onVideoSizeChangedwidth" + width + "height" + height);
		setSurfaceViewLayout();
	}

	/**
	 * On a player error the counter stops and message 4 saves the watch time counted so far;
	 * returning false leaves the rest to the player.
	 */
	@Override
	public boolean onError(IMediaPlayer player, int what, int extra) {
		Log.i("demo", "player onError");
		stopSaveLiveTimeTimer();
		handler.sendEmptyMessage(4);
		return false;
	}

	/**
	 * Single click handler for all views that registered this activity; each case below is keyed
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			// Pausing saves the watch time at once; resuming requires Wi‑Fi, otherwise the network
			// dialog decides whether to play.
			if (player.isPlaying()) {
				player.pause();
				playBtn.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
				replayPlayIcon.setVisibility(View.VISIBLE);
				stopSaveLiveTimeTimer();
				saveLiveTime();
			} else {
				if (!NetWorkUtils.checkWifiNetWork(this)) {
					showConncthionChangeDialog();
				} else {
					player.start();
					startSaveLiveTimeTimer();
					playBtn.setBackgroundResource(R.drawable.ic_stop_white_24dp);
					replayPlayIcon.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.bl:

			if (isPrepared) {

				if (playControler.getVisibility() == View.VISIBLE) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							playControler.setVisibility(View.INVISIBLE);
							rlPlayTop.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {

							playControler.setVisibility(View.VISIBLE);
							rlPlayTop.setVisibility(View.VISIBLE);
						}
					});
				}
			}
			break;
		// Only requests the new orientation; the layout work happens in onConfigurationChanged.
		case R.id.btn_replay_fullscreen:
			if (isPortrait()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			break;
		// Cycles the video window: a hidden window comes back small at its home position, a small
		// one is enlarged under bl with the barrage control, and an enlarged one returns to small.
		case R.id.sound_video:
			rlPlayCenter.setVisibility(View.VISIBLE);

			if (!svShow) {
				rlPlayCenter.setLayoutParams(params);
				rlPlayCenter.setX(stopX);
				rlPlayCenter.setY(stopY);
				isSmall = true;
				rlPlayCenter.setEnabled(true);
				changeSoundVideo
						.setBackgroundResource(R.drawable.screen_switch2);
			} else {
				if (!isSmall) {
					rlPlayCenter.setLayoutParams(params);
					isSmall = true;
					rlPlayCenter.setEnabled(true);
					lvReplayChat.setVisibility(View.VISIBLE);
					svBg.setVisibility(View.GONE);
					mBarrageLayout.setVisibility(View.INVISIBLE);
					barrageStop.setVisibility(View.GONE);
					changeSoundVideo
							.setBackgroundResource(R.drawable.screen_switch2);
					offVideo.setVisibility(View.VISIBLE);

				} else {
					// Mode 0 sizes the enlarged window to the video's scaled width and the height
					// stored on the first call; the background takes full width via mode -1.
					rlPlayCenter.setLayoutParams(getSvScreenSizeParams(0, bl.getHeight()));
					rlPlayCenter.setX(stopX);
					rlPlayCenter.setY(stopY);
					isSmall = false;
					rlPlayCenter.setEnabled(false);
					lvReplayChat.setVisibility(View.INVISIBLE);
					svBg.setLayoutParams(getSvScreenSizeParams(-1, bl.getHeight()));
					svBg.setVisibility(View.VISIBLE);
					barrageStop.setVisibility(View.VISIBLE);
					changeSoundVideo
							.setBackgroundResource(R.drawable.screen_switch3);
					offVideo.setVisibility(View.INVISIBLE);
					if (barrageShow) {
						mBarrageLayout.setVisibility(View.VISIBLE);
					} else {
						mBarrageLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
			svShow = true;
			break;
		// Stopping hides the barrage with GONE, and restarting sets barrageShow so later
		// enlargements keep the choice.
		case R.id.barrage_stop_or_start:
			if (mBarrageLayout.getVisibility() == View.VISIBLE) {
				mBarrageLayout.stop();
				mBarrageLayout.setVisibility(View.GONE);
				barrageStop
						.setBackgroundResource(R.drawable.barrage_stop);
				barrageShow = false;
			} else {
				mBarrageLayout.start();
				mBarrageLayout.setVisibility(View.VISIBLE);
				barrageStop
						.setBackgroundResource(R.drawable.barrage_start);
				barrageShow = true;
			}
			break;
		// First tap on Wi‑Fi runs init(), initPlayer() and dwLiveReplay.start in that order; later
		// taps only resume the existing player. Off Wi‑Fi the network dialog is shown instead.
		case R.id.replay_play_icon:
			rlPlayTop.setBackgroundColor(getResources().getColor(R.color.black));
			rlPlayTop.getBackground().setAlpha(150);
			if (!NetWorkUtils.checkWifiNetWork(this)) {
				playOnclick = true;
				showConncthionChangeDialog();
			} else {
				alphaIv.setVisibility(View.GONE);
				playOnclick = false;
				if (dwLiveReplay == null) {
					defaultCover.setVisibility(View.GONE);
					replayPlayIcon.setVisibility(View.GONE);
					pbReplayLoading.setVisibility(View.VISIBLE);
					// A null roomType leaves only the loading spinner visible and nothing is
					// initialised.
					if (roomType == null) {

						return;
					}
					init();
					initPlayer();
					dwLiveReplay.start(holder.getSurface());
				} else {
					replayPlayIcon.setVisibility(View.GONE);
					playBtn.setBackgroundResource(R.drawable.ic_stop_white_24dp);
					player.start();
					startSaveLiveTimeTimer();
				}
			}
			break;
		// In landscape the back button first returns to portrait; only in portrait does it stop
		// the flowers and close the screen.
		case R.id.iv_back:
			if (isPortrait()) {
				stopFlowerAnimation();
				finish();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.off_video:
			rlPlayCenter.setVisibility(View.GONE);
			svBg.setVisibility(View.GONE);
			svShow = false;
			changeSoundVideo.setBackgroundResource(R.drawable.screen_switch3);
			break;
		case R.id.send_flower_rl:
			sendFlower();
			break;
		case R.id.btn_consultation:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(CacheDataManager.getInstance().getQqConsultUrl())));
			break;
		case R.id.submit_comment:
			submitComment();
			break;
		case R.id.pic_btn_consultation:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(CacheDataManager.getInstance().getQqConsultUrl())));
			break;
		// The test opens only when the user has no rank yet; otherwise a toast tells them it is
		// already done.
		case R.id.start_examination:
			if (mMyRank == null) {
				Intent intent = new Intent(this, WorkDoActivity.class);
				intent.putExtra("subjectId", "");
				intent.putExtra("testType",
						TestTypeEnum.FreeVolumeModel.getValue());
				intent.putExtra("paperId", paperId);
				intent.putExtra("paperName", otsName);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.already_done), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_cache:
			startActivity(new Intent(this, LiveCacheAdministrationActivity.class).putExtra(
					"liveId", liveId).putExtra("backgroundUrl",
							backgroundUrl));
			break;
		default:
			break;
		}
	}

	private void livereplayRgisterReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new ConnectionChangeReceiver();
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Reacts to connectivity broadcasts: Wi‑Fi dismisses the network dialog, a mobile network
	 * pauses a started replay and may show the dialog, and no network marks playback as stopped
	 * and shows a toast.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Intent myIntent = new Intent();
			myIntent.setAction(action);
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						if (networkDialog != null) {
							networkDialog.dismiss();
						}
					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (dwLiveReplay != null) {
							player.pause();
						}
						// On a mobile network the dialog appears only if none is open and
						// playOnclick is false, so it is not stacked on a dialog already shown.
						if (!playOnclick && networkDialog == null) {
							showConncthionChangeDialog();
						}
					}
				} else {
					if (dwLiveReplay != null) {
						playBtn.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
						replayPlayIcon.setVisibility(View.VISIBLE);
					}
					Toast.makeText(LiveReplayActivity.this,
							getString(R.string.common_network_error),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Pauses only when prepared, but always tries to save watch time, which saveLiveTime skips
	 * when nothing was counted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isPrepared) {
			player.pause();
			playBtn.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
			replayPlayIcon.setVisibility(View.VISIBLE);
			stopSaveLiveTimeTimer();
		}
		saveLiveTime();
	}

	/**
	 * Room info is fetched on every resume, so rank, rating and courseware data are refreshed each
	 * time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getLiveRoomInfo();
	}

	/**
	 * Portrait leaves fullscreen, restarts the flowers with a new animation and restores the video
	 * window as it was; landscape goes fullscreen, stops the flowers, hides chat, consultation and
	 * the video window, and sizes the document view to the screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Posting lets the old animation be marked destroyed before the new one starts on the
			// same layout.
			handler.post(new Runnable() {

				@Override
				public void run() {
					flowerAnimation.setDestroy();
					flowerAnimation = new FlowerAnimation(
							LiveReplayActivity.this, msgLayout);
					startFlowerAnimation();
				}
			});
			consultationLl.setVisibility(View.VISIBLE);
			if (replayMsgLayout != null) {
				replayMsgLayout.setVisibility(View.VISIBLE);
			}
			setRelativeLayoutPlay(true);
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.length_780),
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					R.id.rl_play_top);
			liveRoomName.setLayoutParams(layoutParams);
			btnFullScreen.setBackgroundResource(R.drawable.fullscreen);
			changeSoundVideo.setVisibility(View.VISIBLE);
			sendFlowerRl.setVisibility(View.VISIBLE);

			if (svShow) {
				rlPlayCenter.setVisibility(View.VISIBLE);

			}
			if (isSmall) {
				rlPlayCenter.setLayoutParams(params);
				barrageStop.setVisibility(View.GONE);
			} else {
				rlPlayCenter.setLayoutParams(getSvScreenSizeParams( 0,bl.getHeight()));
				barrageStop.setVisibility(View.VISIBLE);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (consultationLl.getVisibility() == View.VISIBLE) {
				consultationLl.setVisibility(View.GONE);
			}

			// The flowers are stopped only if the animation is still live, so rotating twice to
			// landscape does not destroy it twice.
			if (!flowerAnimation.getDestroy()) {
				stopFlowerAnimation();
				flowerAnimation.onDestroy();
			}

			setRelativeLayoutPlay(false);
			// Runs unguarded, unlike the portrait branch, so it expects init() to have bound
			// replayMsgLayout already.
			replayMsgLayout.setVisibility(View.GONE);
			btnFullScreen.setBackgroundResource(R.drawable.fullscreen_off);
			changeSoundVideo.setVisibility(View.GONE);
			barrageStop.setVisibility(View.GONE);
			sendFlowerRl.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_back);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			liveRoomName.setLayoutParams(layoutParams);
			rlPlayCenter.setVisibility(View.GONE);
			fullscreenDocView.setLayoutParams(getScreenSizeParams());
		}

		// Brings the overlays back above the surface and document views after the re-layout, with
		// the barrage on top.
		if (replayPlayIcon.getVisibility() == View.VISIBLE) {
			replayPlayIcon.bringToFront();
		}
		rlPlayTop.bringToFront();
		playControler.bringToFront();
		mBarrageLayout.bringToFront();
	}

	/**
	 * Called on video size changes to fit the surface inside the player area.
	 */
	private void setSurfaceViewLayout() {
		RelativeLayout.LayoutParams layoutParams = getScreenSizeParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		sv.setLayoutParams(layoutParams);
	}

	/**
	 * Fits the video into the player area, a third of the display height in portrait or the whole
	 * display in landscape; a size of 0 is treated as 600x400.
	 */
	private RelativeLayout.LayoutParams getScreenSizeParams() {
		int displayWidth = 0;
		int displayHeight = 0;
		if (isPortrait()) {
			displayWidth = wm.getDefaultDisplay().getWidth();
			displayHeight = wm.getDefaultDisplay().getHeight() / 3;

		} else {
			displayWidth = wm.getDefaultDisplay().getWidth();
			displayHeight = wm.getDefaultDisplay().getHeight();
		}

		int videoWidth = player.getVideoWidth();
		if (videoWidth == 0) {
			videoWidth = 600;
		}

		int videoHeight = player.getVideoHeight();
		if (videoHeight == 0) {
			videoHeight = 400;
		}

		float widthRatio = (float) videoWidth / displayWidth;
		float heightRatio = (float) videoHeight / displayHeight;

		int newWidth = 0;
		int newHeight = 0;

		// A video that fits is scaled up by the smaller ratio, and a larger one is shrunk by the
		// larger ratio: display 1080x640 with a 600x400 video gives min(1.8, 1.6) = 1.6, so
		// 960x640. Only the width is used; height is MATCH_PARENT.
		if (videoWidth <= displayWidth && videoHeight <= displayHeight) {
			float ratio = Math.min((float) displayWidth / videoWidth,
					(float) displayHeight / videoHeight);
			newWidth = (int) Math.ceil((float) videoWidth * ratio);
			newHeight = (int) Math.ceil((float) videoHeight * ratio);

		} else {
			float ratio = Math.max(widthRatio, heightRatio);
			newWidth = (int) Math.ceil((float) videoWidth / ratio);
			newHeight = (int) Math.ceil((float) videoHeight / ratio);
		}

		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(newWidth,
				LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParams;
	}

	/**
	 * Gives the player area full width and a third of the display height in portrait, or the whole
	 * display in landscape.
	 */
	private void setRelativeLayoutPlay(boolean isPort) {
		int displayWidth = 0;
		int displayHeight = 0;
		displayWidth = wm.getDefaultDisplay().getWidth();
		displayHeight = wm.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams layoutParams;
		if (isPort) {
			layoutParams = new RelativeLayout.LayoutParams(displayWidth,
					displayHeight / 3);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(displayWidth,
					displayHeight);

		}
		bl.setLayoutParams(layoutParams);
	}

	/**
	 * Same fitting as getScreenSizeParams, but the height is the rlplayHeight stored on the first
	 * call and the result sits below bl with a 30 px top margin.
	 */
	private RelativeLayout.LayoutParams getSvScreenSizeParams( int mode,int rlplayHeight) {
		int displayWidth = 0;
		int displayHeight = 0;
		if (isPortrait()) {
			displayWidth = wm.getDefaultDisplay().getWidth();
			displayHeight = wm.getDefaultDisplay().getHeight() / 3;
		} else {
			displayWidth = wm.getDefaultDisplay().getWidth();
			displayHeight = wm.getDefaultDisplay().getHeight();
		}

		int videoWidth = player.getVideoWidth();
		if (videoWidth == 0) {
			videoWidth = 600;
		}

		int videoHeight = player.getVideoHeight();
		if (videoHeight == 0) {
			videoHeight = 400;
		}

		float widthRatio = (float) videoWidth / displayWidth;
		float heightRatio = (float) videoHeight / displayHeight;

		int newWidth = 0;
		int newHeight = 0;

		if (videoWidth <= displayWidth && videoHeight <= displayHeight) {
			float ratio = Math.min((float) displayWidth / videoWidth,
					(float) displayHeight / videoHeight);
			newWidth = (int) Math.ceil((float) videoWidth * ratio);
			newHeight = (int) Math.ceil((float) videoHeight * ratio);

		} else {
			float ratio = Math.max(widthRatio, heightRatio);
			newWidth = (int) Math.ceil((float) videoWidth / ratio);
			newHeight = (int) Math.ceil((float) videoHeight / ratio);
		}
		// 只记录第一次传入的高度
		if(firstSvLayout){
			firstSvLayout=false;
			this.rlplayHeight=rlplayHeight;
		}
		RelativeLayout.LayoutParams layoutParams;
		// Any non-zero mode stretches the width to the parent; mode 0 uses the fitted width.
		if(mode!=0){
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					this.rlplayHeight);
		}else{
			layoutParams = new RelativeLayout.LayoutParams(newWidth,
					this.rlplayHeight);
		}
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.bl);
		layoutParams.topMargin=30;
		return layoutParams;
	}

	/**
	 * Anything other than landscape, including an undefined orientation, counts as portrait.
	 */
	private boolean isPortrait() {
		int mOrientation = getApplicationContext().getResources().getConfiguration().orientation;

		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		} else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		return true;
	}

	/**
	 * Same rule as the back arrow: leave landscape first, and close only from portrait.
	 */
	@Override
	public void onBackPressed() {
		if (isPortrait()) {
			stopFlowerAnimation();
			super.onBackPressed();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	float lastX = 0;
	float lastY = 0;

	/**
	 * Drags the small video window with raw screen deltas, clamped vertically between the top of
	 * msgLayout and containerHeight minus its height, and horizontally between 0 and
	 * containerWidth minus its width. Returning true on ACTION_DOWN is what keeps the MOVE events
	 * coming.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = lastX - event.getRawX();
			float dy = lastY - event.getRawY();
			float y = rlPlayCenter.getY() - dy;
			float x = rlPlayCenter.getX() - dx;
			if (y < msgLayout.getY()) {
				y = msgLayout.getY();
			} else if (y > containerHeight - rlPlayCenter.getHeight()) {
				y = containerHeight - rlPlayCenter.getHeight();
			}
			if (x < 0) {
				x = 0;
			} else if (x > containerWidth - rlPlayCenter.getWidth()) {
				x = containerWidth - rlPlayCenter.getWidth();
			}
			// A zero-length animator pair moves both axes together in one step.
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlPlayCenter,
					"y", rlPlayCenter.getY(), y);
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlPlayCenter,
					"x", rlPlayCenter.getX(), x);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animatorX, animatorY);
			set.setDuration(0);
			set.start();
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		return false;
	}

	/**
	 * Sizes are read here because views have been measured by the time the window gains focus;
	 * both branches take the height from msgLayout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (consultationLl.getVisibility() == View.VISIBLE) {
				containerHeight = msgLayout.getHeight();
			} else {
				containerHeight = msgLayout.getHeight();
			}
			containerWidth = llRootView.getWidth();
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mediaPlayer) {

	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {

	}

	/**
	 * Shows the mobile-network prompt and marks playback as stopped if it had started. Cancel
	 * pauses the player, or restores the cover if nothing was started. Confirm either runs the
	 * first-play setup followed by start, or resumes the existing player and barrage.
	 */
	private void showConncthionChangeDialog() {
		if (dwLiveReplay != null) {
			replayPlayIcon.setVisibility(View.VISIBLE);
			replayPlayIcon.bringToFront();
			playBtn.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
		}
		networkDialog = new CheckNeworkDialog(this);
		playOnclick = false;
		networkDialog.setContent(getResources().getString(R.string.replaylive_connection_dialog_content));
		networkDialog.setNegativeButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				networkDialog.dismiss();
				networkDialog = null;
				replayPlayIcon.setVisibility(View.VISIBLE);
				if (dwLiveReplay != null) {
					player.pause();
					playBtn.setBackgroundResource(R.drawable.ic_play_arrow_white_24dp);
				} else {
					defaultCover.setVisibility(View.VISIBLE);
					pbReplayLoading.setVisibility(View.GONE);
				}
			}
		});
		networkDialog.setPositiveButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				networkDialog.dismiss();
				networkDialog = null;
				alphaIv.setVisibility(View.GONE);
				if (dwLiveReplay == null) {
					defaultCover.setVisibility(View.GONE);
					replayPlayIcon.setVisibility(View.GONE);
					pbReplayLoading.setVisibility(View.VISIBLE);
					if (roomType == null) {

						return;
					}
					init();
					initPlayer();
					dwLiveReplay.start(holder.getSurface());
					player.start();
				} else {
					defaultCover.setVisibility(View.GONE);
					replayPlayIcon.setVisibility(View.GONE);
					playBtn.setBackgroundResource(R.drawable.ic_stop_white_24dp);
					player.start();
					startSaveLiveTimeTimer();
					if (mBarrageLayout.getVisibility() == View.VISIBLE) {
						mBarrageLayout.start();
					}
				}
			}
		});
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
		switch (what) {
		case 701:
			appVideoLoading.setVisibility(View.VISIBLE);
			break;
		case 702:
			appVideoLoading.setVisibility(View.GONE);
			break;
		}
		return false;
	}

	/**
	 * Posts one flower for the current user and teacher; a 9926 response code opens the sign-in
	 * dialog, and any other success adds 1 to the shown count locally.
	 */
	private void sendFlower() {
		TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>() {
		};
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		params.put("roomId", roomId);

		params.put("liveId", liveId);
		params.put("studentId", UserManager.getInstance()
				.getCurrentUserId());
		params.put("teacherId", teacherId);
		WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_FLOWER, params,
				new HttpResponseCallback() {
					@Override
					public void onSuccess(String url,
							Map<String, String> paramsMap, HttpMessage msg,
							Object responseObj) {
						if (msg.code == 9926) {
							showSSODialog();
							return;
						} else {
							// Parsing expects flowerNum to hold an integer string, as set by
							// getFlowerCount.
							int flowerCount = Integer.parseInt(flowerNum.getText()
									.toString()) + 1;
							flowerNum.setText("" + flowerCount);
						}
					}

					@Override
					public void onFailure(String url, HttpMessage msg) {

						Toast.makeText(LiveReplayActivity.this,
								"error:" + msg.message, Toast.LENGTH_SHORT)
								.show();
					}
				}, typeToken);

	}

	/**
	 * Fetches the room's flower total into flowerNum; unlike the other requests it starts from an
	 * empty map rather than RequestParamsUtil's base params.
	 */
	private void getFlowerCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);
		WepassHttpUtil.sendAsyncPostRequest(Urls.FLOWER_COUNT, params,
				new HttpResponseCallback() {
					@Override
					public void onSuccess(String url,
							Map<String, String> paramsMap, HttpMessage msg,
							Object responseObj) {
						FLOWER flower = (FLOWER) responseObj;
						flowerNum.setText(flower.getFlowerNum());
					}

					@Override
					public void onFailure(String url, HttpMessage msg) {
						Toast.makeText(LiveReplayActivity.this,
								"error:" + msg.message, Toast.LENGTH_SHORT)
								.show();
					}
				}, FLOWER.class);
	}

	/**
	 * Fetches room details and fills whichever tabs exist: courseware list, a rating read back
	 * from the server once the room is finished, and the test ranking. Each part is guarded by a
	 * view that is non-null only when its tab was built.
	 */
	private void getLiveRoomInfo() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		params.put("liveId", liveId);
		params.put("liveRoomId", id);
		params.put("studentId", UserManager.getInstance()
				.getCurrentUserId());
		WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_ROOM_INFO, params,
				new HttpResponseCallback() {
					@Override
					public void onSuccess(String url,
							Map<String, String> paramsMap, HttpMessage msg,
							Object responseObj) {
						LoadingProgressDialog.cancelLoadingDialog();
						if (msg.code == 9926) {
							showSSODialog();
							return;
						} else {
							LiveRoomInfo info = (LiveRoomInfo) responseObj;
							List<ZiYuanInfo> ziyuanInfo = info.getZiyuanInfo();
							offlinePackageUrl = info.getOfflinePackageUrl();

							if (picListView != null) {
								picListView
										.setAdapter(new MyPicListViewAdapter(
												LiveReplayActivity.this,
												ziyuanInfo));

							}

							// Once the room is finished, the stored rating is shown and the form
							// is locked through setCommentViewGone.
							if (info.isFinish() && commentLayout != null) {
								CommentInfo pingluninfo = info.getPinglunInfo();
								ratingBar.setStar(pingluninfo
										.getTeachingAttitude());
								ratingBar1.setStar(pingluninfo
										.getTeachingContent());
								ratingBar2.setStar(pingluninfo
										.getClassroomAtmosphere());
								setCommentViewGone(pingluninfo
										.getEvaluationContent());

							}

							if (qaListview != null) {
								paperId = info.getOtsId();
								otsName = info.getOtsName();
								mMyRank = info.getMyRank();
								// A null top-three list shows the no-ranking layout; otherwise the
								// list is filled and the user's row shows either their rank and
								// score or their nickname with "- -".
								if (info.getTopThree() != null) {
									rankingMyLayout.setVisibility(View.VISIBLE);
									qaListLayout.setVisibility(View.VISIBLE);
									notRankLayout.setVisibility(View.GONE);
									qaListview.setAdapter(new MyQAListViewAdapter(
											LiveReplayActivity.this, info
													.getTopThree()));
									if (mMyRank == null) {
										qaMyName.setText(UserManager
												.getInstance().getCurrentUser()
												.getNickname());
										qaMyAchievement.setText("- -");
										qaMyAchievement
												.setTextColor(getResources()
														.getColor(
																R.color.common_text_color_ccc));
										fractionTv
												.setVisibility(View.GONE);
										setMyrankHeaderImage();
									} else {
										qaMyRank.setText(mMyRank.getRank());
										qaMyName.setText(mMyRank.getUserName());
										qaMyAchievement.setText(mMyRank
												.getScore());
										qaMyAchievement
												.setTextColor(getResources()
														.getColor(
																R.color.main_color));
										fractionTv
												.setVisibility(View.VISIBLE);
										setMyrankHeaderImage();
									}
								} else {
									rankingMyLayout.setVisibility(View.GONE);
									qaListLayout.setVisibility(View.GONE);
									notRankLayout.setVisibility(View.VISIBLE);
								}
							}
						}

					}

					@Override
					public void onFailure(String url, HttpMessage msg) {
						LoadingProgressDialog.cancelLoadingDialog();
						Toast.makeText(LiveReplayActivity.this,
								"error:" + msg.message, Toast.LENGTH_SHORT)
								.show();
					}
				}, LiveRoomInfo.class);
	}

	/**
	 * Sends the three star counts and the comment text; on success the form is locked with the
	 * text just sent, and a 9926 code opens the sign-in dialog instead.
	 */
	private void submitComment() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>() {
		};
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		params.put("liveId", liveId);
		params.put("liveRoomId", id);
		params.put("student_id", UserManager.getInstance()
				.getCurrentUserId());
		params.put("teacherName", teacherName);
		params.put("Evaluation_content", commentEt.getText()
				.toString());
		params.put("teaching_attitude", ratingBar.getStarCount()
				+ "");
		params.put("teaching_content",
				ratingBar1.getStarCount() + "");
		params.put("classroom_atmosphere",
				ratingBar2.getStarCount() + "");

		WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_EVALUATION_CREATE,
				params, new HttpResponseCallback() {
					@Override
					public void onSuccess(String url,
							Map<String, String> paramsMap, HttpMessage msg,
							Object responseObj) {
						LoadingProgressDialog.cancelLoadingDialog();
						if (msg.code == 9926) {
							showSSODialog();
							return;
						} else {
							Map<String, String> res = (Map<String, String>) responseObj;
							res.get("success");
							Toast.makeText(LiveReplayActivity.this,
									getString(R.string.comment_success), Toast.LENGTH_SHORT)
									.show();
							setCommentViewGone(
									commentEt.getText().toString());
						}

					}

					@Override
					public void onFailure(String url, HttpMessage msg) {
						LoadingProgressDialog.cancelLoadingDialog();
						Toast.makeText(LiveReplayActivity.this,
								"error:" + msg.message, Toast.LENGTH_SHORT)
								.show();
					}
				}, typeToken);
	}

	/**
	 * Locks the rating form after submitting or for a finished room: hides the submit row and
	 * total, stops star clicks, and shows the saved text or a placeholder hint when it is empty.
	 */
	private void setCommentViewGone(String content) {
		submitLayout.setVisibility(View.GONE);
		ratingBar.setClickable(false);
		ratingBar1.setClickable(false);
		ratingBar2.setClickable(false);
		totalText.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(content)) {
			commentEt.setText(content);
		} else {
			commentEt.setHint(getString(R.string.nothing_left));
		}
		commentEt.setEnabled(false);

	}

	/**
	 * Loads the current user's avatar into the rank row, falling back to the default avatar when
	 * the bitmap is null.
	 */
	private void setMyrankHeaderImage() {
		String url = UserManager.getInstance().getCurrentUser().getHeadimage();
		LruAsyncImageLoader
				.getInstance()
				.loadBitmap(url, 350, 250,
						new LruAsyncImageLoader.Callback() {

							@Override
							public void imageLoaded(Bitmap bitmap, String path,
									ImageView imageView) {
								if (bitmap != null) {
									myMankingCircleImage.setImageBitmap(bitmap);
								} else {
									myMankingCircleImage
											.setImageResource(R.mipmap.default_avatar_already_logged_in);
								}
							}
						});

	}

	/**
	 * Starts counting only when no task exists, so repeated play calls do not double-count; every
	 * 600th count sends message 4, which saves the running total.
	 */
	private void startSaveLiveTimeTimer() {
		if (saveTimerTask == null) {
			saveTimerTask = new TimerTask() {

				@Override
				public void run() {
					liveViewTime++;
					if (liveViewTime % 600 == 0) {
						handler.sendEmptyMessage(4);
					}
				}
			};
			saveLiveTimer.schedule(saveTimerTask, 0, 1000);
		}
	}

	/**
	 * Setting the task to null is what lets startSaveLiveTimeTimer schedule a new one on the next
	 * play.
	 */
	private void stopSaveLiveTimeTimer() {
		if (saveTimerTask != null) {
			saveTimerTask.cancel();
			saveTimerTask = null;
		}
	}

	/**
	 * Sends the running total of counted seconds for this room and lesson; nothing is sent while
	 * the count is 0, and the response is ignored.
	 */
	private void saveLiveTime() {
		if (liveViewTime <= 0) {
			return;
		}

		TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
		};
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		params.put("watchTime", "" + liveViewTime);
		params.put("sdkId", roomId);
		params.put("livelessonId", liveId);
		params.put("studentId", UserManager.getInstance()
				.getCurrentUserId());
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_PAST_LIVE_RECORD,
				params, new HttpResponseCallback() {
					@Override
					public void onSuccess(String url,
							Map<String, String> paramsMap, HttpMessage msg,
							Object responseObj) {

					}

					@Override
					public void onFailure(String url, HttpMessage msg) {

					}
				}, typeToken);
	}

	/**
	 * Shown at most once per activity and cannot be cancelled; its single button logs the user out
	 * and restarts the app, so any 9926 response ends this session.
	 */
	private void showSSODialog() {
		if (hasSSODialogShowed) {
			return;
		}
		if (mSSODialog == null) {
			mSSODialog = new CommenUseAlertDialog(this);
			mSSODialog.setCancelable(false);
			mSSODialog.setTitleTextViewGone();
			mSSODialog.setContentTextView(
					getResources().getString(R.string.sso_info));
			mSSODialog.setAloneBtnText(R.string.got_it);
			mSSODialog.setTwoBtnLayoutInVisible();
			mSSODialog.setAloneBtnLayoutVisible();
			mSSODialog.getmAloneButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					AppContext.getInstance().loginOut();
					mSSODialog.dismiss();
					AppContext.getInstance().restart();
				}
			});
		}
		hasSSODialogShowed = true;
		mSSODialog.show();
	}
}
