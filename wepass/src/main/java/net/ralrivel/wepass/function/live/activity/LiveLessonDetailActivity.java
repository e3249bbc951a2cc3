/*
 * Loads one live course's details from the server, using the ids in the "liveEntity" extra, and
 * builds the page from the response. The page shows the room list, the introduction, the teacher
 * bar and the bottom buttons. It then sends clicks to enrollment, purchase, homework, inline trial
 * playback, or a login to the live or replay SDK that opens the room or replay screen. The flags
 * isOpenLive, hasBuy and isLogin are worked out in initParams from the latest mLiveDetail, and
 * every render reads them, so initParams must run before the renders. initView must also run
 * first, because the renders write into the views it binds. Coming back from login or a replay
 * screen runs refreshView, which fetches again and re-renders the parts that can change.
 */
package net.ralrivel.wepass.function.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.utils.ViewUtils;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.ProductTypeEnum;
import net.ralrivel.wepass.dictionary.ProvideTypeEnum;
import net.ralrivel.wepass.dictionary.RoomFunctionEnum;
import net.ralrivel.wepass.entity.StudentEnroll;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityRecommendActivity;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.lesson.entity.RoomFunction;
import net.ralrivel.wepass.function.live.adapter.NameListAdapter;
import net.ralrivel.wepass.function.live.adapter.RoomListAdapter;
import net.ralrivel.wepass.function.live.entity.LiveDetail;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.live.widget.ShareCustomPopupWindow;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptIconToast;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.StretchUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播课程详情页
 *
 */
public class LiveLessonDetailActivity extends MainframeActivity implements HomeScrollView.OnScrollListener {

    /**
     * Live and replay SDK singletons. initCClistener assigns them just before liveRoomPlay logs
     * in, and only the one matching the current room's state (finished or not) is set on each
     * attempt.
     */
    private DWLive dwLive;
    private DWLiveReplay dwLiveReplay;
    /**
     * Login callbacks built together with the singletons above. Each one reads mCurrentRoom,
     * mLiveDetail and liveName when it fires, so those must still hold the clicked room at that
     * point.
     */
    private DWLiveLoginListener dwLiveLoginListener;
    private DWLiveReplayLoginListener dwLiveReplayLoginListener;

    /**
     * Rooms from the latest detail response, assigned by renderRoom, which also rebuilds each
     * room's function list in place.
     */
    private List<Room> mLiveRooms;
    private TextView mEnrollStudentInfoTextView;
    private LinearLayout mLiveDetailLayout;
    /**
     * Intent extra supplying liveId, commodityId and timeTableId for every request. onCreate
     * dereferences it at once, so the extra is required. initView overwrites its name with the
     * server's name.
     */
    private LiveEntity mLiveEntityExtraParam;
    /**
     * Null until the first successful response, and replaced on each refresh. Most render and
     * click paths dereference it without checking.
     */
    private LiveDetail mLiveDetail;
    private TextView mFlowerNum;
    private ListView mRoomListView;
    private TextView mNextStartTimeTextView;
    private Activity mActivity;
    /**
     * "commMall" sets isFromCommMall. "splashActivity" makes the back key open MainActivity.
     */
    private String mRedirectSource;
    /**
     * Only compared with "myOrder" in renderBottomBar, where it suppresses the disabled "enrolled"
     * button.
     */
    private String mActionFlow;
    /**
     * isOpenLive, hasBuy and isLogin are snapshots taken by initParams. They do not follow login
     * changes until the next initParams call.
     */
    private boolean isOpenLive;
    private boolean hasBuy;
    private boolean isFromCommMall; // 是否从商城进来的
    /**
     * True for an open course not reached from the mall. In that case the enroll button enrolls
     * through playLive instead of starting a purchase.
     */
    private  boolean isRegisterFlow ;

    private boolean isLogin;
    private View mRootView;
    private Button mCounselButton;
    private FlowLayout mLiveLabelsFlowLayout;
    private Button mEnrollButton;
    private ListView mApplyRangeNameListView;
    private NameListAdapter mLiveSubjectLevelListAdapter;
    private RelativeLayout mExpandDetailLayout;
    private RelativeLayout mHeaderPlayerLayout;
    private RelativeLayout mHeaderStaticLayout;
    private ImageView mBackImageView;
    private ImageView mShareImageView;
    private RelativeLayout alphaHeaderLayout;
    private TextView mTitleTextView;
    private CommenUseAlertDialog mBuyDialog;
    private LinearLayout mAlphaShareLayout;
    private LinearLayout mLiveReplayLayout;
    /**
     * Bound only by renderPlayerForeGround when trial videos exist. The player's completion
     * listener and the click cases use them, so they stay null for courses without trial rooms.
     */
    private TextView mPlayButton;
    private TextView mPlayNextButton;
    private Button mBottom1Btn;
    private LinearLayout mBottom2BtnsLayout;
    private CommenUseAlertDialog mEnrollDialog;
    private LinearLayout mLayoutHeaderRightButton;
    private ImageView mDetailBackgroundImage;
    private RoundedImageView mTeacherHeadIconImageView;
    private HomeScrollView homeScrollView;

    /**
     * Recreated by every initView call, and the previous instance is destroyed first.
     */
    private IjkPlayer ijkPlayer = null;

    /**
     * 未登录的状态
     */
    private static final int LIVE_STATUS_NOT_LOGIN_OR_NOT_BUY = 1;
    /**
     * 已登录但未购买的状态
     */
    private static final int LIVE_STATUS_LOGIN_NOT_BUY = 2;
    /**
     * 已登录且已购买的状态
     */
    private static final int LIVE_STATUS_LOGIN_AND_BUY = 3;

    /**
     * 当前操作位置（按钮）
     */
    private static final int OPERATION_AREA_BUTTON = 0;
    /**
     * 当前操作位置（房间列表）
     */
    private static final int OPERATION_AREA_ROOM_ITEM = 1;

    /**
     * 当前操作位置
     */
    private int mCurrentActionArea;

    /**
     * 当前课程状态
     */
    private int mCurrentActionStatus = 0;

    /**
     * 当前可以做操作的教室
     */
    private Room mCurrentValidRoom;

    /**
     * 当前操作的教室
     */
    private Room mCurrentRoom;

    /**
     * 当前点击的房间功能类型
     */
    private int mCurrentRoomFunctionType;


    /**
     * 可以试听的房间列表
     */
    private List<Room> mWatchingFreeRoomList = new ArrayList<>();

    /**
     * 当前正在播放的试听视频
     */
    private int mCurrentFreeVideoIndex;

    private final Handler mHandler = new Handler();

    /**
     * Room name captured by liveRoomPlay before login starts, so the asynchronous login callbacks
     * can pass it on as "liveName".
     */
    private String liveName;

    /**
     * The layout is not set here. The content view appears only when initData's response arrives,
     * so until then only the inherited header and title exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        this.mLiveEntityExtraParam = (LiveEntity) this.getIntent().getSerializableExtra("liveEntity");
        this.mRedirectSource = this.getIntent().getStringExtra("redirectSource");
        this.mActionFlow = this.getIntent().getStringExtra("actionFlow");
        this.isFromCommMall = "commMall".equals(mRedirectSource);

        setHeaderTitle(mLiveEntityExtraParam.getLiveName());

        // Passes the saved state bundle to the share SDK so it can resume an authorization that
        // was under way. All four callbacks are empty, so nothing on this page reacts to the
        // outcome.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
        // Starts the detail request. Every view binding and render follows from its handler.
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the fetchAuthResultWithBundle call in onCreate: the share SDK writes its
        // own state into the same bundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page was opened from the splash screen, back opens MainActivity and finishes
        // this page instead of the default handling. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && "splashActivity".equals(this.mRedirectSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the trial list and the room function lists on every resume. Before the first
        // response mLiveDetail is null, so renderRoom returns at once.
        renderRoom();
    }

    /**
     * 初始化入参，是否为公开课、是否已经购买、当前是否登录
     */
    private void initParams() {
        // A course counts as open only when the response's live entity has open == 1. A missing
        // detail or entity means not open.
        this.isOpenLive = mLiveDetail != null && mLiveDetail.getLiveDto() != null && 1 == mLiveDetail.getLiveDto().getOpen();
        // Bought only when hasBuy == 1. Any other value, or no detail, counts as not bought.
        this.hasBuy = mLiveDetail != null && mLiveDetail.getHasBuy() == 1;
        // Login is judged only by a non-empty current user id.
        this.isLogin = StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId());
        // Example: an open course opened from the mall gives false, so its enroll button buys. The
        // same course opened from elsewhere gives true, so the button enrolls.
        this.isRegisterFlow = this.isOpenLive && !this.isFromCommMall;
    }

    private void initView() {
        // Inflates and sets the whole page. Only initData's success path calls it, and a network
        // retry that succeeds calls it again, replacing the previous view tree.
        this.mRootView = View.inflate(this, R.layout.activity_live_lesson_detail, null);
        setContentView(mRootView);


        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_TextView);
        // The server's course name replaces the intent's, so the title, the share title and the
        // replay screen all use it.
        if (mLiveDetail != null && mLiveDetail.getLiveDto() != null) {
            mLiveEntityExtraParam.setLiveName(mLiveDetail.getLiveDto().getLiveName());
            mTitleTextView.setText(mLiveEntityExtraParam.getLiveName());
            setHeaderTitle(mLiveEntityExtraParam.getLiveName());
        }

        this.mBackImageView = (ImageView) findViewById(R.id.back_image);
        this.mShareImageView = (ImageView) findViewById(R.id.share_image);
        this.homeScrollView = (HomeScrollView) findViewById(R.id.content_scroll);
        // The scroll position drives onScroll, which fades the overlay header's title and icons.
        this.homeScrollView.setOnScrollListener(this);

        this.mLiveLabelsFlowLayout = (FlowLayout) findViewById(R.id.subject_type_FlowLayout);

        this.mRoomListView = (ListView) findViewById(R.id.live_lesson_ListView);

        this.mTeacherHeadIconImageView = (RoundedImageView) findViewById(R.id.teacher_headicon_ImageView);

        this.mDetailBackgroundImage = (ImageView) findViewById(R.id.detail_background_image);

        this.mEnrollStudentInfoTextView = (TextView) this.mRootView.findViewById(R.id.enroll_student_info);

        this.mExpandDetailLayout = (RelativeLayout) this.mRootView.findViewById(R.id.expand_detail_layout);
        // Tapping the collapsed entry calls expandIntroduction(false) through onClick.
        this.mExpandDetailLayout.setOnClickListener(this);

        this.mLiveDetailLayout = (LinearLayout) this.mRootView.findViewById(R.id.live_detail_layout);

        findViewById(R.id.back_layout).setOnClickListener(this);

        mAlphaShareLayout = (LinearLayout) findViewById(R.id.alpha_share_layout);
        mAlphaShareLayout.setOnClickListener(this);

        // Inherited header back button. onClick handles its id together with back_layout and
        // finishes the page.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

        // Share button for the inherited header. Both branches at the end of initView hide it, so
        // sharing is reached through the overlay's alpha_share_layout.
        this.mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        this.mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        ImageView iconImageView = (ImageView) this.mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        iconImageView.setImageResource(R.mipmap.share_blue);
        this.mLayoutHeaderRightButton.setOnClickListener(this);
        this.mLayoutHeaderRightButton.setVisibility(View.GONE);
        alphaHeaderLayout = (RelativeLayout) findViewById(R.id.live_detail_header_Layout);
        this.mBottom2BtnsLayout = (LinearLayout) findViewById(R.id.bottom_2_btn_layout);
        this.mEnrollButton = (Button) findViewById(R.id.enroll_button);
        this.mEnrollButton.setOnClickListener(this);
        this.mCounselButton = (Button) findViewById(R.id.counsel_button);
        this.mCounselButton.setOnClickListener(this);

        this.mBottom1Btn = (Button) findViewById(R.id.has_enrolled_button);
        this.mBottom1Btn.setOnClickListener(this);

        this.mNextStartTimeTextView = (TextView) this.mRootView.findViewById(R.id.next_start_time_TextView);
        this.mLiveReplayLayout = (LinearLayout) this.mRootView.findViewById(R.id.live_replay_layout);
        this.mHeaderPlayerLayout = (RelativeLayout) findViewById(R.id.header_player_layout);
        this.mHeaderStaticLayout = (RelativeLayout) findViewById(R.id.header_static_layout);

        // Destroys the player left by an earlier initView before creating a new one, so a repeated
        // init does not keep two players alive.
        if (ijkPlayer != null) {
            ijkPlayer.onDestroy();
        }
        ijkPlayer = new IjkPlayer(this);
        // When a trial video ends, the page returns to portrait if needed and swaps the player out
        // for the static header. The play button then offers a replay.
        ijkPlayer.setOnCompletionListener(new IjkPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mHeaderStaticLayout.setVisibility(View.VISIBLE);
                mHeaderPlayerLayout.setVisibility(View.GONE);
                mPlayButton.setText(getResources().getString(R.string.play_once_more));
                // Example: with two trial rooms the "next" button appears. With only one it stays
                // hidden, since next would replay the same video.
                if (mWatchingFreeRoomList.size() > 1) {

                    mPlayNextButton.setVisibility(View.VISIBLE);
                } else {
                    mPlayNextButton.setVisibility(View.GONE);
                }
            }
        });
        // Playback errors are given an empty callback, so nothing on the page changes on error.
        ijkPlayer.setOnPlayError(() -> {
        });

        // Both branches hide the header share button. A course that is not open also hides the
        // overlay share layout, which leaves no share entry at all.
        if (isOpenLive) {
            this.mLayoutHeaderRightButton.setVisibility(View.GONE);
        } else {
            this.mAlphaShareLayout.setVisibility(View.GONE);
            this.mLayoutHeaderRightButton.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // A missing commodity or timetable id is sent as an empty string, not left out. The same
        // four fields are built in refreshView.
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("studentId", UserManager.getInstance().getCurrentUserId());
        paramsMap.put("liveId", this.mLiveEntityExtraParam.getLiveId());
        paramsMap.put("commodityId", StringUtil.isEmpty(this.mLiveEntityExtraParam.getCommodityId()) ? "" : this.mLiveEntityExtraParam.getCommodityId());
        paramsMap.put("timeTableId", StringUtil.isEmpty(this.mLiveEntityExtraParam.getTimeTableId()) ? "" : this.mLiveEntityExtraParam.getTimeTableId());
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        // The handler reads msg.arg2 as the result code: -1 means no network, 0 with an object
        // means success. The object is parsed as a LiveDetail through the TypeToken.
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_LIVEINFO, paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // When the inherited check reports a system error for this code, only the loading
                // dialog is closed and the page stays empty.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    LoadingProgressDialog.cancelLoadingDialog();
                } else if (msg.arg2 == -1) {
                    // A tap anywhere on the no-network layout repeats the whole request through
                    // initData.
                    View networkErrorLayout = showNoNetworkLayout();
                    networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                    LoadingProgressDialog.cancelLoadingDialog();
                } else if (msg.arg2 == 0 && msg.obj != null) {
                    // The order matters. initParams sets the flags every render reads. initView
                    // binds the views they write to. renderRoom fills the trial list that
                    // renderPlayerForeGround checks.
                    mLiveDetail = (LiveDetail) msg.obj;
                    initParams();
                    initView();
                    renderRoom();
                    renderLiveIntroduction();
                    renderPlayerForeGround();
                    renderTeacherImage();
                    renderTeacherBar();
                    renderBottomBar();
                    // A bought course starts with the introduction collapsed and the standard
                    // header. A course not bought starts expanded with the overlay header.
                    expandIntroduction(hasBuy);
                } else {
                    // Any other code, or a success with no object, shows the course-design layout
                    // instead of details.
                    showCourseDesignLayout();
                    LoadingProgressDialog.cancelLoadingDialog();
                }
                // Closes the dialog on every path, including success, which does not close it on
                // its own.
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, 0, new TypeToken<LiveDetail>() {
        });
    }


    /**
     * Fetches the details again after login or after returning from a replay, and does nothing
     * before initView has built the views. It skips initView, renderLiveIntroduction and
     * renderTeacherImage. Because initSubjectTypeFlowLayout appends views, calling the
     * introduction render here would add every label again.
     */
    private void refreshView(final boolean isLoginRefresh) {
        if (this.mRootView == null) {
            return;
        }
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
        paramsMapper.put("liveId", this.mLiveEntityExtraParam.getLiveId());
        paramsMapper.put("commodityId", StringUtil.isEmpty(this.mLiveEntityExtraParam.getCommodityId()) ? "" : this.mLiveEntityExtraParam.getCommodityId());
        paramsMapper.put("timeTableId", StringUtil.isEmpty(this.mLiveEntityExtraParam.getTimeTableId()) ? "" : this.mLiveEntityExtraParam.getTimeTableId());
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_LIVEINFO, paramsMapper, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed before the result is checked. A network failure (-1) simply
                // leaves the old page in place.
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0 && msg.obj != null) {
                    mLiveDetail = (LiveDetail) msg.obj;

                    initParams();

                    renderRoom();

                    renderTeacherBar();

                    renderBottomBar();

                    renderPlayerForeGround();

                    expandIntroduction(hasBuy);

                    // After a login started from this page, an open course is enrolled straight
                    // away. studentEnroll reads mCurrentRoom, which renderBottomBar sets whenever
                    // the course has rooms.
                    if (isLoginRefresh && isOpenLive) {
                        studentEnroll();
                    }
                }
            }
        }, 0, new TypeToken<LiveDetail>() {
        });
    }

    /**
     * Clears the trial list first, so a course that has since been bought drops its trial videos
     * on refresh.
     */
    private void renderRoom() {
        this.mWatchingFreeRoomList.clear();
        if (mLiveDetail == null || mLiveDetail.getRooms() == null || mLiveDetail.getRooms().size() == 0) {
            return;
        }
        mLiveRooms = mLiveDetail.getRooms();

        for (Room room : mLiveRooms) {

            // A room is a trial candidate only while the course is not bought.
            if (room.isFreeVideo() && !hasBuy) {
                mWatchingFreeRoomList.add(room);
            }

            // The room's function value is a bit mask, and an enum entry is kept only when all of
            // its bits are set. Example: with a function of 5, an entry worth 4 is kept (4 & 5 ==
            // 4) and an entry worth 2 is dropped (2 & 5 == 0).
            int methodType = room.getFunction();
            List<RoomFunction> roomFunctions = new ArrayList<>();

            for (RoomFunctionEnum typeEnum : RoomFunctionEnum.getEnumValues()) {
                if ((typeEnum.getValue() & methodType) != typeEnum.getValue()) {
                    continue;
                }

                RoomFunction function = new RoomFunction();
                function.setIcon(typeEnum.getIcon());
                function.setName(typeEnum.getLabel());
                function.setType(typeEnum.getValue());
                roomFunctions.add(function);

                // The free-video entry is relabelled "watch live" with the live icon when the room
                // is not a trial or the course is bought, so that entry opens the room, not the
                // inline player.
                if (typeEnum.getValue() == RoomFunctionEnum.FreeVideoWatching.getValue() && (!room.isFreeVideo() || hasBuy)) {
                    function.setName(getResources().getString(R.string.watch_live));
                    function.setIcon(R.mipmap.live_icon);
                }
            }
            room.setFunctionList(roomFunctions);

        }
        // Shows the number of rooms, counting every room whether or not it is a trial.
        TextView roomCountText = (TextView) mRootView.findViewById(R.id.node_number_TextView);
        roomCountText.setText(String.valueOf(mLiveRooms.size()));

        // A new adapter is built on every call, including every onResume, and gets the current
        // hasBuy.
        RoomListAdapter roomListAdapter = new RoomListAdapter(LiveLessonDetailActivity.this, mLiveRooms, hasBuy);
        mRoomListView.setAdapter(roomListAdapter);
        ViewUtils.adapterListViewHight(mRoomListView);
        roomListAdapter.setRoomClickListener(new RoomListAdapter.OnRoomClickListener() {
            @Override
            public void onItemClick(Room room, int position) {
                // The adapter's position argument is stored as the function type. playLive and the
                // login bundles compare it with RoomFunctionEnum values.
                mCurrentRoomFunctionType = position;
                // A trial on a course not bought plays inline and leaves mCurrentRoom and the
                // action area unchanged.
                if (room.isFreeVideo() && !hasBuy && position == RoomFunctionEnum.FreeVideoWatching.getValue()) {
                    playVideo(room);
                    return;
                }
                mCurrentRoom = room;
                mCurrentActionArea = OPERATION_AREA_ROOM_ITEM;
                // Marking the action as coming from a room item makes playLive ask through the
                // enroll dialog, instead of enrolling at once, for a logged-in user on an open
                // course.
                playLive();
            }

            @Override
            public void onExpand(boolean isExpandText) {
                // Grows or shrinks the list by one length_172 step from its current height.
                // Example: a 600px list with a 172px step becomes 772px when expanding and 428px
                // when collapsing.
                ViewGroup.LayoutParams params = mRoomListView.getLayoutParams();
                int minHeight = (int) (getResources().getDimension(R.dimen.length_172));
                params.height = isExpandText ? mRoomListView.getHeight() + minHeight : mRoomListView.getHeight() - minHeight;
                mRoomListView.setLayoutParams(params);
            }
        });
    }


    /**
     * 切换课程介绍的显示状态
     *
     * @param isExpand 为 true 时隐藏介绍详情，只显示展开入口
     */
    private void expandIntroduction(boolean isExpand) {
        // Guard for calls made before initView has bound the layouts.
        if (this.mRootView == null) {
            return;
        }

        // The collapsed state also swaps in the inherited header and hides the overlay header. The
        // expanded state does the opposite.
        if (isExpand) {
            this.mExpandDetailLayout.setVisibility(View.VISIBLE);
            this.mLiveDetailLayout.setVisibility(View.GONE);
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            alphaHeaderLayout.setVisibility(View.GONE);
        } else {
            this.mExpandDetailLayout.setVisibility(View.GONE);
            this.mLiveDetailLayout.setVisibility(View.VISIBLE);
            mLayoutHeaderRootView.setVisibility(View.GONE);
            alphaHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the share popup's model. The image is the course image from mLiveDetail, so this needs
     * a loaded detail. An empty title falls back to the app name.
     */
    private void shareUsingUmeng(Activity activity, String title, String content, String targetUrl) {
        ShareCustomPopupWindow.ShareModel model = new ShareCustomPopupWindow.ShareModel();
        model.appName = activity.getString(R.string.app_name);
        model.title = title;
        model.content = content;
        model.targetUrl = targetUrl;
        model.shareImageUrl = mLiveDetail.getLiveDto().getImgUrl();
        if (TextUtils.isEmpty(model.title)) {
            model.title = model.appName;
        }
        ShareCustomPopupWindow shareWindow = new ShareCustomPopupWindow(activity);
        shareWindow.setShareModel(model);
        shareWindow.show();
    }

    /**
     * 渲染直播简介
     */
    private void renderLiveIntroduction() {
        // Runs only from initData's first successful response, so the name, labels, ranges and
        // introduction are not refreshed later.
        LiveEntity liveEntity = mLiveDetail.getLiveDto();
        TextView liveNameText = (TextView) this.mRootView.findViewById(R.id.live_lesson_name_TextView);

        // Open courses get a coloured "[公开课]" prefix rendered through Html.fromHtml. Other courses
        // show the plain name.
        if (isOpenLive) {
            String openExternalText = "<font color='#ffa21c'>[公开课]</font>" + liveEntity.getLiveName();
            liveNameText.setText(Html.fromHtml(openExternalText));
        } else {
            liveNameText.setText(liveEntity.getLiveName());
        }
        initSubjectTypeFlowLayout(liveEntity.getLables());

        // Only the first applicable range is shown inline. The "show all" link opens
        // showApplyRangeDialog with the full list.
        List<String> ranges = liveEntity.getRanges();
        if (ranges == null || ranges.size() == 0) {
            this.mRootView.findViewById(R.id.live_subject_level_layout).setVisibility(View.GONE);
        } else {
            TextView liveSubjectGrade = (TextView) this.mRootView.findViewById(R.id.live_subject_level_textView);
            liveSubjectGrade.setText(ranges.get(0));
            this.mRootView.findViewById(R.id.show_all_live_subject_level).setOnClickListener(this);
        }

        // An empty introduction hides the whole section. Otherwise the text is rendered as HTML.
        if (StringUtil.isEmpty(liveEntity.getIntroduction())) {
            this.mRootView.findViewById(R.id.course_introduce_Layout).setVisibility(View.GONE);
        } else {
            try {
                TextView courseIntroduceTextView = (TextView) findViewById(R.id.course_introduce_TextView);
                ImageView spreadContentImageView = (ImageView) findViewById(R.id.spread_content_ImageView);
                LinearLayout shrinkLayout = (LinearLayout) findViewById(R.id.shrink_layout);
                courseIntroduceTextView.setText(Html.fromHtml(liveEntity.getIntroduction()));
                //文本过长时添加伸缩按钮
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int perWidth = dm.widthPixels;
                StretchUtil.getInstance(courseIntroduceTextView, perWidth, 3, shrinkLayout, spreadContentImageView, R.mipmap.arrow_up, R.mipmap.arrow_down).initStretch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 渲染老师img条
     */
    private void renderTeacherBar() {
        // Runs on the first load and on every refresh, so the flower and enrollment counts follow
        // the latest response.
        LiveEntity liveEntity = mLiveDetail.getLiveDto();
        TextView teacherNameText = (TextView) this.mRootView.findViewById(R.id.teacher_name_TextView);
        teacherNameText.setText(liveEntity.getTeacherName());

        mFlowerNum = (TextView) this.mRootView.findViewById(R.id.flower_textView);
        // The count is turned into text by concatenating it with an empty string.
        mFlowerNum.setText("" + mLiveDetail.getFlowerNum());

        // Enrollment numbers are hidden only for a bought course that is not open. The format
        // string takes the enrolled count and the limit, in that order.
        if (isOpenLive || !hasBuy) {
            this.mEnrollStudentInfoTextView.setVisibility(View.VISIBLE);
            String enrolledStudentCountText = this.getResources().getString(R.string.live_enroll_info);
            mEnrollStudentInfoTextView.setText(String.format(enrolledStudentCountText, liveEntity.getUserNum(), liveEntity.getUserLimit()));
        } else {
            this.mEnrollStudentInfoTextView.setVisibility(View.GONE);
        }

        // The teacher photo is cropped to 114×114 with the default avatar on error. No photo URL
        // loads the default avatar directly.
        if (StringUtil.isNotEmpty(liveEntity.getTeacherPhoto())) {
            Picasso.with(WepassApplication.getContext())
                    .load(liveEntity.getTeacherPhoto())
                    .resize(114, 114).centerCrop()
                    .error(R.mipmap.default_avatar_already_logged_in)
                    .into(mTeacherHeadIconImageView);
        } else {
            Picasso.with(WepassApplication.getContext())
                    .load(R.mipmap.default_avatar_already_logged_in)
                    .into(mTeacherHeadIconImageView);
        }
    }

    /**
     * 渲染播放器前景
     */
    private void renderPlayerForeGround() {
        // With no trial videos, the header shows the start time of the first NotStarted room in
        // the server's order, or nothing if every room has started. With trial videos it shows the
        // replay controls instead.
        if (this.mWatchingFreeRoomList == null || this.mWatchingFreeRoomList.size() == 0) {
            this.mNextStartTimeTextView.setVisibility(View.VISIBLE);
            this.mLiveReplayLayout.setVisibility(View.GONE);
            List<Room> rooms = mLiveDetail.getRooms();
            Date closestStartTime = null;
            if (rooms != null && rooms.size() > 0) {
                for (Room room : rooms) {
                    if (room.getLiveState() == LiveStateEnum.NotStarted) {
                        closestStartTime = room.getStartTime();
                        break;
                    }
                }
            }
            if (closestStartTime != null) {
                // The display pattern comes from a string resource and is applied to the room's
                // start date.
                String finalDateText = DateUtils.date2String(this.getResources().getString(R.string.next_start_time), closestStartTime);
                this.mNextStartTimeTextView.setText(finalDateText);
                this.mNextStartTimeTextView.setVisibility(View.VISIBLE);
            } else {
                this.mNextStartTimeTextView.setVisibility(View.GONE);
            }
        } else {
            this.mNextStartTimeTextView.setVisibility(View.GONE);
            this.mLiveReplayLayout.setVisibility(View.VISIBLE);

            // The only place the play and "next" buttons are bound and get their click handling.
            mPlayButton = (TextView) findViewById(R.id.live_play_tip);
            mPlayButton.setOnClickListener(this);

            mPlayNextButton = (TextView) findViewById(R.id.live_play_next);
            mPlayNextButton.setOnClickListener(this);
        }
        // Always resets the header to the static image, so a refresh hides a player that was
        // showing.
        this.mHeaderPlayerLayout.setVisibility(View.GONE);
        this.mHeaderStaticLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 渲染背景图片
     */
    private void renderTeacherImage() {
        // Loads the course image resized to the screen width by 463px, using the default course
        // image as placeholder and on error. No URL loads the default image directly.
        LiveEntity liveEntity = mLiveDetail.getLiveDto();

        int ScreenWidth = ScreenUtils.getScreenWidth(this);
        Drawable placeHolder = getResources().getDrawable(R.mipmap.default_course_question);

        if (StringUtil.isNotEmpty(liveEntity.getImgUrl())) {
            Picasso.with(WepassApplication.getContext())
                    .load(liveEntity.getImgUrl())
                    .resize(ScreenWidth, 463)
                    .placeholder(placeHolder)
                    .centerInside()
                    .error(placeHolder)
                    .into(mDetailBackgroundImage);
        } else {
            Picasso.with(WepassApplication.getContext())
                    .load(R.mipmap.default_course_question)
                    .into(mDetailBackgroundImage);
        }
    }

    /**
     * 渲染底部bar
     */
    private void renderBottomBar() {
        // Picks the room the bottom button acts on, the action status and which bottom buttons
        // show.
        if (mLiveDetail == null) {
            return;
        }

        // Choice of room: the first room that is Living or NotStarted, skipping Finished ones. If
        // none qualify, the first room is used. Example: [Finished, NotStarted, Living] picks the
        // second room, and [Finished, Finished] picks the first.
        mCurrentValidRoom = null;

        if (mLiveDetail.getRooms() != null && mLiveDetail.getRooms().size() > 0) {
            for (Room room : mLiveDetail.getRooms()) {
                if (room.getLiveState() == LiveStateEnum.Finished) {
                    continue;
                }
                if (room.getLiveState() == LiveStateEnum.Living) {
                    mCurrentValidRoom = room;
                    break;
                }
                if (room.getLiveState() == LiveStateEnum.NotStarted) {
                    mCurrentValidRoom = room;
                    break;
                }
            }
            if (mCurrentValidRoom == null) {
                mCurrentValidRoom = mLiveDetail.getRooms().get(0);
            }

            // mCurrentRoom is only seeded when empty, so a room picked from the list stays
            // selected across refreshes.
            if (mCurrentRoom == null) {
                mCurrentRoom = mCurrentValidRoom;
            }
        }

        // Exactly one of the three statuses is set. Not logged in wins over bought.
        this.mCurrentActionStatus = 0;

        if (!this.isLogin) {
            mCurrentActionStatus = LIVE_STATUS_NOT_LOGIN_OR_NOT_BUY;

        } else if (isLogin && !this.hasBuy) {
            mCurrentActionStatus = LIVE_STATUS_LOGIN_NOT_BUY;

        } else {
            mCurrentActionStatus = LIVE_STATUS_LOGIN_AND_BUY;
        }

        // The two-button bar hides when the course is bought, or when it is neither opened from
        // the mall nor open. Example: a paid course opened from a lesson list shows no enroll or
        // counsel buttons.
        if (this.hasBuy || !(isFromCommMall || isOpenLive)) {
            this.mBottom2BtnsLayout.setVisibility(View.GONE);
        } else {
            this.mBottom2BtnsLayout.setVisibility(View.VISIBLE);
            // Open courses outside the mall say "sign up". Everything else that reaches here,
            // whether from the mall or not, says "buy now".
            if (isOpenLive && !isFromCommMall) {
                this.mEnrollButton.setText(this.getResources().getString(R.string.sign_up));
            } else {
                this.mEnrollButton.setText(this.getResources().getString(R.string.buy_now));
            }
        }

        // A bought open course whose chosen room is Finished shows a disabled "enrolled" button,
        // except on the myOrder flow. A bought course with a room still to come offers entry
        // instead. A course with no rooms yet shows neither.
        if (hasBuy && mCurrentValidRoom != null && mCurrentValidRoom.getLiveState() == LiveStateEnum.Finished && isOpenLive && (StringUtil.isEmpty(mActionFlow) || !"myOrder".equals(mActionFlow))) {
            this.mBottom1Btn.setText(this.getResources().getString(R.string.has_enrolled));
            this.mBottom1Btn.setEnabled(false);
            this.mBottom1Btn.setVisibility(View.VISIBLE);
        } else if (hasBuy && mCurrentValidRoom != null && mCurrentValidRoom.getLiveState() != LiveStateEnum.Finished) {
            this.mBottom1Btn.setText(this.getResources().getString(R.string.enter_in_live_room));
            this.mBottom1Btn.setEnabled(true);
            this.mBottom1Btn.setVisibility(View.VISIBLE);
        } else {
            this.mBottom1Btn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Either share button builds H5_ROOT + "live/index.html?liveId=…", adding "&timeTableId=…"
        // only when a timetable id exists. Example: liveId 12 and timeTableId 7 give
        // "live/index.html?liveId=12&timeTableId=7".
        if (this.mLayoutHeaderRightButton.getId() == v.getId() || v.getId() == R.id.alpha_share_layout) {
            String liveIntroduce = this.mLiveDetail.getLiveDto().getIntroduction();
            StringBuilder targetUrl = new StringBuilder();
            targetUrl.append(Urls.H5_ROOT);
            targetUrl.append("live/index.html");
            targetUrl.append("?liveId=");
            targetUrl.append(this.mLiveEntityExtraParam.getLiveId());
            if (!TextUtils.isEmpty(this.mLiveEntityExtraParam.getTimeTableId())) {
                targetUrl.append("&timeTableId=");
                targetUrl.append(this.mLiveEntityExtraParam.getTimeTableId());
            }

            // The introduction is HTML, so it is reduced to plain text for the share content. A
            // course without one shares an empty content.
            shareUsingUmeng(this, this.mLiveEntityExtraParam.getLiveName(), StringUtil.isEmpty(liveIntroduce) ? "" : Html.fromHtml(liveIntroduce).toString(), targetUrl.toString());
            return;
        }
        switch (v.getId()) {
            case R.id.back_layout:
            case R.id.btn_header_left_default_Layout:
                finish();
                break;
            //联系咨询
            case R.id.counsel_button:
                // Opens the cached consultation URL with ACTION_VIEW, leaving it to the system to
                // pick a handler.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CacheDataManager.getInstance().getQqConsultUrl()));
                startActivity(intent);
                break;
            //立即报名
            case R.id.enroll_button: {
                // Not logged in: login starts through the inherited startActivityForResult
                // overload with code 40000. onActivityResult then refreshes, and open courses are
                // enrolled.
                if (!this.isLogin) {
                    this.startActivityForResult(this, 40000);
                } else if (this.isRegisterFlow) {
                    // Open courses outside the mall enroll from the button. The button area makes
                    // playLive call studentEnroll directly, with no dialog.
                    mCurrentRoom = mCurrentValidRoom;
                    mCurrentActionArea = OPERATION_AREA_BUTTON;
                    mCurrentRoomFunctionType = RoomFunctionEnum.FreeVideoWatching.getValue();
                    playLive();
                } else {
                    // A purchase needs a bound phone number. Without one only a toast shows.
                    if (StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())) {
                        Toast.makeText(this, getResources().getString(R.string.bind_phone_num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The "commodityId" intent extra, read apart from the live entity's commodity
                    // id, goes straight to ordering. Without it the user goes to the
                    // recommendation screen for this live course.
                    if (getIntent().getStringExtra("commodityId") != null) {
                        Util.generateOrder(this, getIntent().getStringExtra("commodityId"));
                    } else {
                        CommRecommendDto dto = new CommRecommendDto(mLiveEntityExtraParam.getLiveId(), ProductTypeEnum.Live.getValue());
                        Intent intentRecommend = new Intent(this, CommodityRecommendActivity.class);
                        intentRecommend.putExtra("commRecommendDto", dto);
                        this.startActivity(intentRecommend);
                    }
                }
                break;
            }
            //展开课程详情
            case R.id.expand_detail_layout:
                this.expandIntroduction(false);
                break;
            case R.id.has_enrolled_button:
                // Enters the chosen room through playLive. The type is set to free-video watching
                // so the homework branch is never taken from this button.
                mCurrentRoom = mCurrentValidRoom;
                mCurrentActionArea = OPERATION_AREA_BUTTON;
                mCurrentRoomFunctionType = RoomFunctionEnum.FreeVideoWatching.getValue();
                playLive();
                break;
            case R.id.show_all_live_subject_level:
                showApplyRangeDialog();
                break;
            case R.id.live_play_tip:
                // Replays the trial video at the current index, which starts at 0 and moves only
                // through the "next" button.
                playVideo(mWatchingFreeRoomList.get(mCurrentFreeVideoIndex));
                break;
            case R.id.live_play_next:
                // Moves to the next trial video, wrapping around. Example: with three trials,
                // index 1 becomes 2 and index 2 becomes 0.
                mCurrentFreeVideoIndex = (mCurrentFreeVideoIndex + 1) % mWatchingFreeRoomList.size();
                if (mWatchingFreeRoomList.get(mCurrentFreeVideoIndex) != null) {
                    playVideo(mWatchingFreeRoomList.get(mCurrentFreeVideoIndex));
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40000 is the login request from this page and 40005 is the replay screen. All three
        // codes end in refreshView, and only 40000 asks it to enroll open courses afterwards.
        switch (requestCode) {
            case 40000: {
                // The share SDK also receives the result, since it shares this callback with the
                // login flow.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                refreshView(true);
                break;
            }
            case 40005:
                refreshView(false);
                // falls through
            case 30030:
                refreshView(false);
                break;
        }
    }

    /**
     * 公开课直接报名
     */
    private void studentEnroll() {
        
        // Pauses trial playback before enrolling. The request uses mCurrentRoom's live id, so a
        // room must already be chosen.
        pausePlayer();
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("liveId", this.mCurrentRoom.getLiveId());
        paramsMap.put("studentId", UserManager.getInstance().getCurrentUserId());

        WepassHttpUtil.sendAsyncPostRequest(Urls.STUDENT_ENROLL, paramsMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    StudentEnroll enrollStatus = (StudentEnroll) msg.obj;
                    // State 0 means enrolled. The success toast shows only when the request came
                    // from a room item, since the button path refreshes without a toast.
                    if (enrollStatus.getState() == 0 && mCurrentActionArea == OPERATION_AREA_ROOM_ITEM) {
                        new PromptIconToast(LiveLessonDetailActivity.this).show(getResources().getString(R.string.enroll_success));
                    }
                    // States 0 and 1 both refresh the page. State 2 shows the server's info text
                    // instead.
                    if (enrollStatus.getState() == 0 || 1 == enrollStatus.getState()) {
                        refreshView(false);
                    }
                    if (2 == enrollStatus.getState()) {
                        new PromptToast(LiveLessonDetailActivity.this).show(enrollStatus.getInfo());
                    }
                }
            }
        }, 0, StudentEnroll.class);

    }

    /**
     * 公开课报名弹窗
     */
    private void showEnrollDialogForOpenCourse() {
        // Built once and then reused. The positive button enrolls a logged-in user and otherwise
        // starts login with request code 40000. isLogin is read at click time, from the last
        // initParams.
        if (this.mEnrollDialog == null) {
            this.mEnrollDialog = new CommenUseAlertDialog(this);
            this.mEnrollDialog.getTitleTextView().setText(R.string.live_need_login_first);
            this.mEnrollDialog.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            this.mEnrollDialog.getContentTextView().setVisibility(View.GONE);
            this.mEnrollDialog.setTwoBtnText(R.string.enroll_later, R.string.enroll_now);
            this.mEnrollDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnrollDialog.dismiss();
                }
            });
            this.mEnrollDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnrollDialog.dismiss();
                    if (isLogin) {
                        studentEnroll();
                    } else {
                        startActivityForResult(LiveLessonDetailActivity.this, 40000);
                    }
                }
            });
        } else {
            this.mEnrollDialog.show();
        }
    }

    /**
     * 显示购买课程确认弹窗
     */
    private void showBuyDialog() {
        // Built once and reused. "Counsel" opens the consultation URL. "Buy now" follows the same
        // phone check and order-or-recommend path as the enroll button in onClick.
        if (this.mBuyDialog == null) {
            this.mBuyDialog = new CommenUseAlertDialog(this);
            this.mBuyDialog.getTitleTextView().setText(R.string.buy_course_confirm_info);
            this.mBuyDialog.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            this.mBuyDialog.getContentTextView().setVisibility(View.GONE);
            this.mBuyDialog.setTwoBtnText(R.string.counsel, R.string.buy_now);
            this.mBuyDialog.getmNegativeButton().setOnClickListener(view -> {
                mBuyDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CacheDataManager.getInstance().getQqConsultUrl()));
                startActivity(intent);
            });
            this.mBuyDialog.getmPositiveButton().setOnClickListener(view -> {
                mBuyDialog.dismiss();
                if (StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())) {
                    Toast.makeText(this, getResources().getString(R.string.bind_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getIntent().getStringExtra("commodityId") != null) {
                    Util.generateOrder(this, getIntent().getStringExtra("commodityId"));
                } else {
                    CommRecommendDto dto = new CommRecommendDto(mLiveEntityExtraParam.getLiveId(), ProductTypeEnum.Live.getValue());
                    Intent intentRecommend = new Intent(this, CommodityRecommendActivity.class);
                    intentRecommend.putExtra("commRecommendDto", dto);
                    this.startActivity(intentRecommend);
                }

            });
        } else {
            this.mBuyDialog.show();
        }
    }

    private void showApplyRangeDialog() {
        // A fresh dialog is created on each call, and the list field is pointed at the new one.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View mApplyRangeDialogRootView = getLayoutInflater().inflate(R.layout.live_apply_range_dialog, null);

        this.mApplyRangeNameListView = (ListView) mApplyRangeDialogRootView.findViewById(R.id.apply_range_name_ListView);

        Button mShutButton = (Button) mApplyRangeDialogRootView.findViewById(R.id.got_it_Button);
        mShutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(mApplyRangeDialogRootView, 0, 0, 0, 0);
        dialog.show();
        int width = LiveLessonDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes five sixths of the display width, for example 900px on a 1080px
        // display, and a fixed dimension-based height, centred.
        params.width = width - width / 6;
        params.height = (int) LiveLessonDetailActivity.this.getResources().getDimension(R.dimen.length_984);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        // The adapter is set after show() with every range from the loaded detail, not only the
        // first one shown inline.
        this.mLiveSubjectLevelListAdapter = new NameListAdapter(this, mLiveDetail.getLiveDto().getRanges());
        this.mApplyRangeNameListView.setAdapter(mLiveSubjectLevelListAdapter);
    }

    @Override
    public void onScroll(int scrollY) {
        // The fade distance is the header height minus the bar height (length_500 minus
        // length_160). Scrolling past it is clamped.
        int headerHeight = (int) mRootView.getResources().getDimension(R.dimen.length_500) - (int) mRootView.getResources().getDimension(R.dimen.length_160);

        if (scrollY > headerHeight) {
            scrollY = headerHeight;
        }
        // Example: with a 340px distance, a 170px scroll gives alpha 0.5. A 400px scroll clamps to
        // 340, gives 1.0, and is capped at 0.9.
        float scale = (float) (scrollY * 1.0 / headerHeight);
        float alpha = (0.9f >= scale) ? scale : 0.9f;
        mTitleTextView.setAlpha(alpha);

        // Once scrolled at all, the icons switch to the dark set and fade in with the title.
        // Exactly at the top they revert to opaque white icons.
        if (alpha > 0) {
            mBackImageView.setAlpha(alpha);
            mBackImageView.setImageResource(R.mipmap.back);
            mShareImageView.setAlpha(alpha);
            mShareImageView.setImageResource(R.mipmap.share_blue);
        } else {
            mBackImageView.setAlpha(1f);
            mBackImageView.setImageResource(R.mipmap.back_white);
            mShareImageView.setAlpha(1f);
            mShareImageView.setImageResource(R.mipmap.share_white);
        }
    }

    /**
     * 播放课程
     */
    private void playLive() {
        // Dispatches on the status from renderBottomBar. Status 0, before any render, does
        // nothing.
        if (this.mCurrentActionStatus == LIVE_STATUS_NOT_LOGIN_OR_NOT_BUY) {
            startActivityForResult(this, 40000);
        } else if (this.mCurrentActionStatus == LIVE_STATUS_LOGIN_NOT_BUY) {
            // A logged-in user on a paid course not bought gets a single-button notice to buy
            // first.
            if (!isOpenLive) {
                CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(this);
                mAlertDialog.setTitleTextViewGone();
                mAlertDialog.setContentTextView("请先购买课程");
                mAlertDialog.setAloneBtnText(R.string.got);
                mAlertDialog.setTwoBtnLayoutInVisible();
                mAlertDialog.setAloneBtnLayoutVisible();
                mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
                mAlertDialog.show();
            } else {
                // On an open course, a room-item click asks through the enroll dialog, and a
                // button click enrolls directly.
                if (mCurrentActionArea == OPERATION_AREA_ROOM_ITEM) {
                    showEnrollDialogForOpenCourse();
                } else {
                    studentEnroll();
                }
            }
        } else if (this.mCurrentActionStatus == LIVE_STATUS_LOGIN_AND_BUY) {
            // Homework opens only when a homework id exists, the room has Finished, and it has not
            // been done before (isFinishHomework == 1 blocks it). Each blocked case shows its own
            // toast.
            if (mCurrentRoomFunctionType == RoomFunctionEnum.Work.getValue() && StringUtil.isNotEmpty(mCurrentRoom.getHomeworkId())) {
                if (mCurrentRoom.getLiveState() != LiveStateEnum.Finished) {
                    toastShow(new String[]{getResources().getString(R.string.do_homework_when_live_finished)});
                } else if (mCurrentRoom.getIsFinishHomework() == 1) {
                    toastShow(new String[]{getResources().getString(R.string.one_time_limit_for_homework)});
                } else {
                    Intent intent = new Intent(mActivity, WorkDoActivity.class);
                    intent.putExtra("subjectId", "");
                    intent.putExtra("paperId", mCurrentRoom.getHomeworkId());
                    intent.putExtra("paperName", mCurrentRoom.getHomeworkName());
                    intent.putExtra("pageCommitType", PageCommitTypeEnum.ByPage.getValue());
                    startActivity(intent);
                }
            } else {
                // Every other function type enters the room or its replay.
                liveRoomPlay();
            }
        }
    }

    private void initSubjectTypeFlowLayout(List<String> tags) {
        // Null or empty labels add nothing. Each label gets its own inflated view with right and
        // bottom margins, appended after any existing ones.
        if (tags == null || tags.size() == 0) {
            return;
        }
        for (String tag : tags) {
            TextView mTagTextView = (TextView) View.inflate(this, R.layout.live_lesson_detail_flow_item, null);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.length_30), (int) getResources().getDimension(R.dimen.length_24));
            mTagTextView.setLayoutParams(params);
            mTagTextView.setText(tag);
            this.mLiveLabelsFlowLayout.addView(mTagTextView);
        }
    }

    private void liveRoomPlay() {
        // Nothing happens without a chosen room or a loaded detail.
        if (mCurrentRoom == null || mLiveDetail == null) {
            return;
        }

        String studentName = UserManager.getInstance().getCurrentUser().getNickname();
        // Users without a nickname log in as "学员".
        studentName = StringUtil.isEmpty(studentName) ? "学员" : studentName;

        // LiveClass rooms open their replay URL in a web view. CC rooms log in through the SDK.
        // Any other provider type does nothing.
        if (ProvideTypeEnum.LiveClass.getValue() == mCurrentRoom.getProviderType()) {
            String replayUrl = mCurrentRoom.getReplayUrl();
            Intent i = new Intent(this, WebViewActivity.class);
            i.putExtra("replayUrl", replayUrl);
            i.putExtra("title", mLiveEntityExtraParam.getLiveName());
            startActivity(i);
        } else if (ProvideTypeEnum.CC.getValue() == mCurrentRoom.getProviderType()) {

            LiveStateEnum liveState = mCurrentRoom.getLiveState();
            liveName = mCurrentRoom.getName();
            // Must run before the login calls below, because it assigns the singleton and listener
            // that they use.
            initCClistener();
            String ccRoomId = mCurrentRoom.getRoomId();
            String ccLoginPassword = mCurrentRoom.getStudentPassword();
            // A room without an id stops here with a toast, before the loading dialog is shown.
            if (StringUtil.isEmpty(mCurrentRoom.getId())) {
                Toast.makeText(this, R.string.no_way_lead_to_live_room, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the login callbacks close this dialog.
            LoadingProgressDialog.showLoadingProgressDialog(mActivity);

            // Finished rooms log in to the replay with the room's replay id. Any other state logs
            // in to the live room.
            if (LiveStateEnum.Finished == liveState) {
                String ccReplayId = mCurrentRoom.getReplayId();
                dwLiveReplay.setLoginParams(dwLiveReplayLoginListener,
                        Urls.CC_USERID, ccRoomId, ccReplayId, studentName, ccLoginPassword);
                dwLiveReplay.startLogin();
            } else {
                if (isOpenLive) {
                    // Open-course viewers get their name wrapped by a format string resource
                    // before the live login.
                    studentName = String.format(getResources().getString(R.string.living_nick_name_wrapper), studentName);
                }

                dwLive.setDWLiveLoginParams(dwLiveLoginListener,
                        Urls.CC_USERID, ccRoomId, studentName, ccLoginPassword);
                dwLive.startLogin();
            }
        }
    }

    private void initCClistener() {
        // Uses the same Finished test as liveRoomPlay, so the listener built always matches the
        // login that follows.
        if (LiveStateEnum.Finished == mCurrentRoom.getLiveState()) {
            dwLiveReplay = DWLiveReplay.getInstance();
            dwLiveReplayLoginListener = new DWLiveReplayLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo) {
                    // On replay login, the screen receives the template's chat, document and Q&A
                    // views plus course and room details. It starts for result 40005, so returning
                    // triggers a refresh.
                    Intent intent = new Intent(LiveLessonDetailActivity.this, LiveReplayActivity.class);
                    Log.e("ACE", "loginSUCCES!!!!!!");
                    LoadingProgressDialog.cancelLoadingDialog();

                    Bundle bundle = new Bundle();
                    LiveEntity liveEntity = mLiveDetail.getLiveDto();
                    bundle.putString("chat", templateInfo.getChatView());
                    bundle.putString("pdf", templateInfo.getPdfView());
                    bundle.putString("qa", templateInfo.getQaView());
                    bundle.putString("liveName", liveName);
                    bundle.putString("roomName", liveEntity.getLiveName());
                    bundle.putString("teacherName", liveEntity.getTeacherName());
                    bundle.putString("teacherImageUrl", liveEntity.getTeacherPhoto());
                    bundle.putString("assistantUrl", mCurrentRoom.getAssistantUrl());
                    // The period text joins the formatted start and the formatted end with "~" and
                    // then drops its first five characters.
                    bundle.putString("coursePlayPeriod", (DateUtils.formatDate(mCurrentRoom.getStartTime(), DateUtils.CHINESE_SHORT) + "~" + DateUtils.formatDate(mCurrentRoom.getEndTime(), DateUtils.HOURS_MINUTE)).substring(5));
                    bundle.putString("count_num", "" + liveEntity.getUserNum());
                    bundle.putString("roomType", templateInfo.getType());
                    bundle.putString("roomId", mCurrentRoom.getRoomId());
                    bundle.putString("liveId", mCurrentRoom.getLiveId());
                    bundle.putString("id", mCurrentRoom.getId());
                    bundle.putString("teacherId", liveEntity.getTeacherId());
                    bundle.putString("backgroundUrl", liveEntity.getImgUrl());
                    bundle.putString("open", String.valueOf(liveEntity.getOpen()));
                    bundle.putInt("function", mCurrentRoom.getFunction());
                    bundle.putInt("currentFunction", mCurrentRoomFunctionType);
                    intent.putExtras(bundle);
                    LiveLessonDetailActivity.this.startActivityForResult(intent, 40005);
                }

                @Override
                public void onException(DWLiveException exception) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Bundle bundle = new Bundle();
                    LiveEntity liveEntity = mLiveDetail.getLiveDto();
                    bundle.putString("roomId", mCurrentRoom.getRoomId());
                    bundle.putString("liveName", liveName);
                    bundle.putString("roomName", liveEntity.getLiveName());
                    bundle.putString("liveId", mCurrentRoom.getLiveId());
                    bundle.putString("teacherId", liveEntity.getTeacherId());
                    bundle.putString("open", String.valueOf(liveEntity.getOpen()));
                    bundle.putString("id", mCurrentRoom.getId());
                    bundle.putInt("function", mCurrentRoom.getFunction());
                    bundle.putInt("currentFunction", mCurrentRoomFunctionType);
                    bundle.putString("backgroundUrl", liveEntity.getImgUrl());
                    Intent intent = new Intent(LiveLessonDetailActivity.this, LiveReplayActivity.class);
                    intent.putExtras(bundle);
                    LiveLessonDetailActivity.this.startActivityForResult(intent, 40005);
                }
            };
        } else {
            dwLive = DWLive.getInstance();
            dwLiveLoginListener = new DWLiveLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                    Log.e("ACE", "loginSUCCES!");
                    LoadingProgressDialog.cancelLoadingDialog();
                    Intent intent = new Intent(LiveLessonDetailActivity.this, LiveRoomActivity.class);
                    Bundle bundle = new Bundle();
                    LiveEntity liveEntity = mLiveDetail.getLiveDto();
                    bundle.putString("chat", templateInfo.getChatView());
                    bundle.putString("pdf", templateInfo.getPdfView());
                    bundle.putString("qa", templateInfo.getQaView());
                    bundle.putString("liveName", liveName);
                    bundle.putString("teacherName", liveEntity.getTeacherName());
                    bundle.putString("teacherImageUrl", liveEntity.getTeacherPhoto());
                    bundle.putString("assistantUrl", mCurrentRoom.getAssistantUrl());
                    bundle.putString("coursePlayPeriod", (DateUtils.formatDate(mCurrentRoom.getStartTime(), DateUtils.CHINESE_SHORT) + "~" + DateUtils.formatDate(mCurrentRoom.getEndTime(), DateUtils.HOURS_MINUTE)).substring(5));
                    bundle.putString("count_num", "" + liveEntity.getUserNum());
                    bundle.putString("roomType", templateInfo.getType());
                    bundle.putString("roomId", mCurrentRoom.getRoomId());
                    bundle.putString("liveId", mCurrentRoom.getLiveId());
                    bundle.putString("teacherId", liveEntity.getTeacherId());
                    bundle.putString("open", String.valueOf(liveEntity.getOpen()));
                    bundle.putString("id", mCurrentRoom.getId());
                    bundle.putInt("function", mCurrentRoom.getFunction());
                    bundle.putInt("currentFunction", mCurrentRoomFunctionType);
                    intent.putExtras(bundle);
                    LiveLessonDetailActivity.this.startActivity(intent);
                }

                @Override
                public void onException(DWLiveException exception) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    String msg = exception.getMessage();
                    Looper.prepare();
                    Toast.makeText(LiveLessonDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            };
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ijkPlayer != null) {
            ijkPlayer.onConfigurationChanged(newConfig);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutHeaderRootView.setVisibility(View.GONE);
            alphaHeaderLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (hasBuy) {
                mLayoutHeaderRootView.setVisibility(View.VISIBLE);
                alphaHeaderLayout.setVisibility(View.GONE);
            } else {
                // Only this branch checks for null views, since a rotation can arrive before
                // initView has bound them.
                if (mLayoutHeaderRootView != null && alphaHeaderLayout != null) {
                    mLayoutHeaderRootView.setVisibility(View.GONE);
                    alphaHeaderLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both onPause and onStop pause trial playback.
        pausePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayer();
    }

    private void pausePlayer() {
        // The isPlaying check means onPauseOrResume is called only on a player that is playing. A
        // second call from onStop after onPause therefore does nothing.
        if (ijkPlayer != null && ijkPlayer.isPlaying()) {
            ijkPlayer.onPauseOrResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before the superclass teardown, and the share SDK is released
        // after it.
        if (ijkPlayer != null) {
            ijkPlayer.onDestroy();
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    private void playVideo(Room playRoom) {
        // A room with no playable URL leaves the header unchanged. Otherwise the player replaces
        // the static header and starts with the first entry in the list.
        List<ResolutionEntity> list = constructVideoList(playRoom);
        if (list == null || list.size() == 0) {
            return;
        }
        mHeaderStaticLayout.setVisibility(View.GONE);
        mHeaderPlayerLayout.setVisibility(View.VISIBLE);

        ijkPlayer.setTitle(playRoom.getName());
        ijkPlayer.play(list, 0);
    }

    private List<ResolutionEntity> constructVideoList(Room playRoom) {
        // The list holds at most one entry, an HD source built from a non-blank hqUrl. Rooms
        // without one produce an empty list, and playVideo ignores them.
        ArrayList<ResolutionEntity> list = new ArrayList<ResolutionEntity>();
        if (playRoom.getHqUrl() != null && playRoom.getHqUrl().trim().length() > 0) {
            list.add(new ResolutionEntity(ResolutionTypeEnum.HD.getValue(), ResolutionTypeEnum.HD.getLabel(), playRoom.getHqUrl(), false));
        }
        return list;
    }
}
