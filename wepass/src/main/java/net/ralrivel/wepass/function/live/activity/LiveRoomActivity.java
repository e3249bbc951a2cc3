/*
 * Runs one live-class room screen. It plays the DWLive stream on a SurfaceView and shows chat,
 * barrage, flowers, courseware, an in-class test ranking and a rating form in tabbed pages,
 * adapting the layout to rotation and the soft keyboard. onCreate only reads the launching extras
 * and registers ConnectionChangeReceiver. A WIFI event, or the user accepting mobile data in the
 * network dialog, then runs init, initPagerItemView, initPlayer, initDwLive and initRoomShow in
 * that order and starts the stream. DWLiveListener callbacks become Message codes handled on
 * handler, which also serves the flower Timer and the controller auto-hide runnable. Server calls
 * through WepassHttpUtil load room details and flower counts and save ratings, and route response
 * code 9926 to a one-time sign-in dialog.
 */
package net.ralrivel.wepass.function.live.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.adapter.MyChatListViewAdapter;
import com.bokecc.live.adapter.MyGridViewAdapter;
import com.bokecc.live.adapter.MyQAListViewAdapter;
import com.bokecc.live.pojo.CommentInfo;
import com.bokecc.live.pojo.FLOWER;
import com.bokecc.live.pojo.LiveRoomInfo;
import com.bokecc.live.pojo.MyRank;
import com.bokecc.live.pojo.QAMsg;
import com.bokecc.live.pojo.ZiYuanInfo;
import com.bokecc.live.view.BarrageLayout;
import com.bokecc.live.view.CheckNeworkDialog;
import com.bokecc.live.view.FlowerAnimation;
import com.bokecc.live.view.NoScrollViewPager;
import com.bokecc.live.view.RatingBar;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.util.HttpUtil;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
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
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own SurfaceHolder callback, IMediaPlayer listener set, click listener and touch
 * listener. initPlayer and init register it on player, holder and most buttons, so onClick
 * branches on the view id and onTouch serves the draggable video window.
 */
@SuppressWarnings("deprecation")
public class LiveRoomActivity extends FragmentActivity implements SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnBufferingUpdateListener, View.OnClickListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener, View.OnTouchListener {

    /**
     * Video surface; its holder is passed to dwLive.start and is painted black by setHolderBlack
     * whenever a status text is shown instead of video.
     */
    private SurfaceView sv;
    /**
     * Replaced by the holder given to surfaceCreated; onResume, onCompletion, the reconnect
     * runnable and the network paths all pass its surface to dwLive.start.
     */
    private SurfaceHolder holder;
    private ImageView ivSmile, fullcreenIvSmile;
    private EditText etMsg;
    private ImageView ivBack;
    private ScrollView fullscreenDocView;

    private DisplayMetrics dm;
    /**
     * Read once in onCreate. onTouch uses screenHeight / 3 as the upper limit when dragging the
     * video window, which matches the portrait player height set by setRelativeLayoutPlay.
     */
    private int screenHeight;
    private int screenWidth;
    private GridView gvFace, fullscreenGvFace;
    private TextView tvCount;
    private InputMethodManager imm;
    private LinearLayout llChatBottom, llFullscreen;
    private RelativeLayout rlPlay, rlPlayTop, sendFlowerRl;
    private LinearLayout llBottomLayout;
    /**
     * Shows the views in pagerViewList; page i always corresponds to rbs.get(i), which the tab
     * listener and onPageSelected rely on.
     */
    private NoScrollViewPager mPager;
    private Button btnFullScreen, changeSoundVideo, changeSource;

    private RadioGroup rgTitle;

    private ListView lvChat;

    /**
     * chatStr is the "chat" extra and is only compared with "1" in setPlayControllerVisible;
     * locals of the same name in onClick and sendChatMsg shadow it.
     */
    private String chatStr, coursePlayPeriod;
    private String pdfStr;
    private String roomType;
    private String liveId;
    /**
     * Created by initPlayer and handed to dwLive in initDwLive; surfaceCreated and both sizing
     * helpers read it, so they need initPlayer to have run first.
     */
    private DWLivePlayer player;
    /**
     * Stays null until the room is built by the receiver or the network dialog, so null checks on
     * it tell whether the room exists yet.
     */
    private DWLive dwLive;
    private Viewer viewer;
    /**
     * Set only by the swi switch listener. sendChatMsg sends nothing while it is false, and that
     * includes flower markers and fast replies; the full-screen send button does not consult it.
     */
    private boolean isSendPublicChatMsg = false;
    /**
     * Source count reported by onInitFinished; the line popup uses it as a modulus and treats 0 as
     * nothing to switch to.
     */
    private int playSourceCount = 0;
    // 聊天消息
    private List<ChatMessage> chatMsgs = new ArrayList<ChatMessage>();
    // 公聊
    private final int PUBLIC_MSG = 0;
    // 私聊问消息
    private final int PRIVATE_QUESTION_MSG = 1;
    // 私聊答消息
    private final int PRIVATE_ANSWER_MSG = 2;
    /**
     * Codes 10, 11 and 20 are accepted by handler but lead to no action, although the listener
     * still posts questions, answers and user counts with them.
     */
    private final int QUESTION = 10;
    private final int ANSWER = 11;
    private final int USER_COUNT = 20;
    /**
     * Posted by onStreamEnd; handler paints the surface black with an end notice unless onDestroy
     * has already set isFinish.
     */
    private final int FINISH = 40;
    /**
     * Posted by onKickOut; handler records isKickOut, shows a toast and finishes the activity.
     */
    private final int KICK_OUT = -1;
    /**
     * Sent every 400 ms by the flower TimerTask so that each flower animation is started on the
     * handler thread rather than on the Timer thread.
     */
    private final int START_FLOWER_ANIMATION = 3;
    /**
     * id is sent as liveRoomId and roomId keys the flower requests. open equal to "1" drops the
     * rating page and makes the chat and courseware pages look up their consultation buttons. open
     * is dereferenced with equals, so the "open" extra must be present.
     */
    private String id, roomId, open;
    private String teacherId;
    private String teacherName;
    private String teacherImageUrl;
    private EditText etFullscreen;
    private Button barrageStop;
    private MyChatListViewAdapter chatAdapter;
    private ListView qaListview;
    private ImageView btnFullscreenSendMsg;
    private RoundedImageView myMankingCircleImage;
    /**
     * Time of the last accepted flower tap; onClick ignores another tap that comes within 1000 ms
     * of it.
     */
    private long lastClickTime = 0L;

    private RelativeLayout ll_root_view;

    private TextView qaMyRank, qaMyName, qaMyAchievement;

    private FlowerAnimation flowerAnimation;
    private ImageView playIv;
    private View sv_bg;
    private RelativeLayout rlPlayCenter;
    /**
     * One Timer for the activity's lifetime. startFlowerAnimation schedules a fresh TimerTask on
     * it, stopFlowerAnimation cancels only that task, and onDestroy cancels the Timer itself.
     */
    private Timer flower_timer;
    private TimerTask flower_timer_Task;
    private String liveName;
    private TextView anchorName, liveRoomName;
    private TextView playerTime;

    private TextView flowerNum;
    private ImageView off_video;
    private BarrageLayout mBarrageLayout;
    /**
     * True while the live status is PREPARING or after the stream ended; onCompletion restarts
     * playback only while it is false.
     */
    private boolean isStop = false;
    private TextView faseReply1, faseReply2;
    private Button picConsulation, btnConsultation, startExamination;
    private TextView tvPlayMsg;
    private LinearLayout ranking_my_layout, not_rank_layout, qa_list_layout, submit_layout;
    private ImageView circleImage;
    private RatingBar ratingBar, ratingBar1, ratingBar2;
    private EditText commentEt;
    private LinearLayout comment_layout;
    private TextView total_text, fractionTv;
    private ScrollView comment_sv;
    /**
     * The user's rank from getLiveRoomInfo; a non-null value means the test was already taken, so
     * startExamination shows a toast instead of opening it.
     */
    private MyRank mMyRank = null;
    /**
     * Tab buttons in the same order as pagerViewList. rbChat is added first in init, then
     * initPagerItemView appends the courseware, test and rating buttons, so an index means the
     * same page in both lists.
     */
    private List<RadioButton> rbs = new ArrayList<RadioButton>();
    // 头像加载配置
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_ava)
            .showImageForEmptyUri(R.drawable.user_ava)
            .showImageOnFail(R.drawable.user_ava)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private RadioButton rbChat, rbPic, rbQa, rbCo;
    private Switch swi;
    private TextView promptTv;
    private View sv_black;
    /**
     * function is a bit set of RoomFunctionEnum values that enables pages; currentFunction names
     * the page selected when initPager runs.
     */
    private int function = 0;
    private int currentFunction = 0;
    private LinearLayout picConsulationll;
    private RelativeLayout fast_reply_layout;
    private ImageView sendMsgBtn;
    private ListView picListView;
    /**
     * Initial position of the floating video window, captured after the first layout in init. The
     * flower path ends relative to stopY, and sound_video moves the window back here.
     */
    private float stopX, stopY;
    /**
     * params holds the small-window layout of rlPlayCenter, captured in init and replaced in
     * initPagerItemView when the tab row is hidden. thParamsScreen pins sendFlowerRl at its first
     * laid-out position with absolute margins.
     */
    private RelativeLayout.LayoutParams params, sendFlowerRlparams, thParamsScreen;
    /**
     * Set by initPager when currentFunction selected the courseware or test tab, so the chat tab
     * is checked only as the fallback.
     */
    private boolean buttonChecked = false;
    private String assistantUrl = "";
    protected CommenUseAlertDialog mSSODialog;
    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;

    private ConnectionChangeReceiver receiver;
    private CheckNeworkDialog networkDialog = null;
    /**
     * Area the video window may be dragged in: root height minus the chat input bar, and root
     * width, refreshed in onWindowFocusChanged.
     */
    private int containerHeight;
    private int containerWidth;

    private float lastX;
    private float lastY;
    private AnimatorSet animatorSet;
    /**
     * True while the emoticon grid stands in for the keyboard on the chat page; it decides whether
     * the send button and fast replies stay visible after the keyboard closes.
     */
    private boolean showGv = false;
    /**
     * Pending restart posted by onInfo, kept so that a later info event or a new one can remove it
     * from handler.
     */
    Runnable reconnectRunnable;
    /**
     * Set in onDestroy so that a late FINISH message no longer draws on the surface.
     */
    private boolean isFinish = false;
    /**
     * True from onPrepared until onPause or onStreamEnd; start_examination treats it as the stream
     * currently playing.
     */
    private boolean isPrepared = false;
    /**
     * isFirst guards a single capture of the player area height inside getSvScreenSizeParams;
     * every later call reuses rlplayHeight whatever height it is passed.
     */
    private boolean isFirst = true;
    private int rlplayHeight;
    /**
     * True when getLiveRoomInfo reports the room finished or after a rating is submitted; the
     * keyboard-close handler then leaves submit_layout hidden.
     */
    private boolean isCo = false;
    /**
     * True while the video is the small draggable window; false while sound_video has enlarged it
     * below the player area with sv_bg behind it.
     */
    private boolean isSmall = true;
    /**
     * Remembered barrage choice from barrage_stop_or_start, applied again each time the video is
     * enlarged.
     */
    private boolean barrageShow = true;
    /**
     * False after off_video hides the video window; showLiveView and the portrait rotation path
     * keep it hidden until sound_video sets it back to true.
     */
    private boolean svShow = true;
    private int playSource = 0;// 0：普通线 1:1号线 2:2号线
    private boolean showAudio = false;// 是否显示纯音频
    /**
     * Set only when onPause actually stopped an existing dwLive, so onResume restarts the stream
     * in just that case.
     */
    private boolean isOnPause = false;
    private boolean isIntercept = false;
    /**
     * Posted by hidePlayHander so the top and bottom controller bars hide 5 s after the last
     * interaction.
     */
    private Runnable playHideRunnable = new Runnable() {

        @Override
        public void run() {
            setPlayControllerVisible(false);

        }
    };
    /**
     * Created by the MaxTextLengthFilter constructor and reused for each over-limit edit rather
     * than making a new toast per keystroke.
     */
    private Toast toast = null;
    private String paperId;
    /**
     * Makes showSSODialog act once per activity, even if several requests return the sign-in code.
     */
    private boolean hasSSODialogShowed = false;
    private String otsName;
    /**
     * SDK callbacks that touch views post a Message to handler; the others only log, store
     * playSourceCount or set play-state flags.
     */
    private DWLiveListener dwLiveListener = new DWLiveListener() {

        @Override
        public void onQuestion(Question question) {
            Log.i("demo", "onQuestion:" + question.toString());
            Message message = new Message();
            message.what = QUESTION;
            message.obj = question;
            handler.sendMessage(message);
        }

        @Override
        public void onAnswer(Answer answer) {
            Log.i("demo", "onAnswer:" + answer.toString());
            Message message = new Message();
            message.what = ANSWER;
            message.obj = answer;
            handler.sendMessage(message);
        }

        @Override
        public void onLiveStatus(DWLive.PlayStatus status) {
            // PLAYING clears isStop and PREPARING sets it; other statuses leave it as it was.
            Log.i("demo", "onLiveStatusChange:" + status);
            switch (status) {
                case PLAYING:
                    isStop = false;
                    break;
                case PREPARING:
                    isStop = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrivateChat(PrivateChatInfo arg0) {
            Log.i("demo", "onPrivateChat:");
        }

        @Override
        public void onPrivateAnswerChatMessage(ChatMessage msg) {
            Log.i("demo", "onPrivateAnswerChatMessage:" + msg);
            Message message = new Message();
            message.what = PRIVATE_ANSWER_MSG;
            message.obj = msg;
            handler.sendMessage(message);
        }

        @Override
        public void onPrivateQuestionChatMessage(ChatMessage msg) {
            Log.i("demo", "onPrivateQuestionChatMessage:" + msg);
            Message message = new Message();
            message.what = PRIVATE_QUESTION_MSG;
            message.obj = msg;
            handler.sendMessage(message);
        }

        @Override
        public void onPublicChatMessage(ChatMessage msg) {
            Log.i("demo", "onPublicChatMessage:" + msg);
            Message message = new Message();
            message.what = PUBLIC_MSG;
            message.obj = msg;
            handler.sendMessage(message);
        }

        // Messages from silenced users go through the public chat code, so they appear in chat and
        // barrage like any other public message.
        @Override
        public void onSilenceUserChatMessage(ChatMessage msg) {
            Log.i("demo", "onSilenceUserChatMessage:" + msg);
            Message message = new Message();
            message.what = PUBLIC_MSG;
            message.obj = msg;
            handler.sendMessage(message);
        }

        @Override
        public void onPrivateChatSelf(PrivateChatInfo arg0) {
            Log.i("demo", "onPrivateChatSelf:");
        }

        @Override
        public void onException(DWLiveException ex) {
            Log.e("demo", "" + ex.getMessage());
        }

        @Override
        public void onInitFinished(int playSourceCount, List<QualityInfo> qualityList) {
            // Stored for the line popup, which divides by it; a count of 0 makes the OK button
            // just close the popup.
            LiveRoomActivity.this.playSourceCount = playSourceCount;
        }

        @Override
        public void onInformation(String msg) {
            Log.i("demo", "information:" + msg);
        }

        @Override
        public void onKickOut() {
            Message message = new Message();
            message.what = KICK_OUT;
            handler.sendMessage(message);
        }

        @Override
        public void onLivePlayedTime(int playedTime) {
            Log.i("demo", "onLivePlayedTime:" + playedTime);
        }

        @Override
        public void onLivePlayedTimeException(Exception exception) {
            Log.i("demo", "onLivePlayedTimeException:" + exception.toString());
        }

        @Override
        public void onNotification(String msg) {
            Log.i("demo", "onNotification:" + msg);
        }

        @Override
        public void onStreamEnd(boolean arg0) {
            // Setting liveStop and clearing isPrepared here lets start_examination open the test
            // once the broadcast has ended.
            Log.i("demo", "onStreamEnd:");
            isStop = true;
            liveStop = true;
            isPrepared = false;
            Message message = new Message();
            message.what = FINISH;
            handler.sendMessage(message);
        }

        @Override
        public void onUserCountMessage(int userCount) {
            Message message = new Message();
            message.what = USER_COUNT;
            message.obj = userCount;
            handler.sendMessage(message);
        }

        @Override
        public void isPlayedBack(boolean playedBack) {
            Log.i("demo", "isPlayedBack:" + playedBack);
        }

        @Override
        public void onStatisticsParams(Map<String, String> arg0) {
            Log.i("demo", "onStatisticsParams:");
        }

        @Override
        public void onCustomMessage(String msg) {
            Log.i("demo", "onCustomMessage:" + msg);
        }

        @Override
        public void onBanStream(String reason) {
            Log.i("demo", "onBanStream:" + reason);
        }

        @Override
        public void onUnbanStream() {
            Log.i("demo", "onUnbanStream:");
        }

        @Override
        public void onAnnouncement(boolean removed, String announcement) {
            Log.i("demo", "onAnnouncement:" + removed + announcement);
        }

        @Override
        public void onRollCall(int duration) {
            Log.i("demo", "onRollCall:" + duration);
        }

        @Override
        public void onVoteStart(int voteCount, int voteType) {
            Log.i("demo", "onVoteStart:" + voteCount + voteType);
        }

        @Override
        public void onVoteStop() {
            Log.i("demo", "onVoteStop:");
        }

        @Override
        public void onVoteResult(JSONObject result) {
            Log.i("demo", "onVoteResult:" + result.toString());
        }

        @Override
        public void onStartLottery(String arg0) {
        }

        @Override
        public void onStopLottery(String arg0) {
        }

        @Override
        public void onLotteryResult(boolean arg0, String arg1, String arg2, String arg3) {
        }
    };
    /**
     * Cleared whenever the stream is stopped in onPause or restarted in onCompletion.
     */
    private LinkedHashMap<String, QAMsg> qaMap = new LinkedHashMap<String, QAMsg>();
    private boolean isKickOut = false;
    /**
     * Built with the thread that constructs the activity, so handleMessage applies UI changes
     * there for messages posted from listener callbacks and from the flower Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PUBLIC_MSG: {
                    ChatMessage chatMsg = (ChatMessage) msg.obj;
                    String content = chatMsg.getMessage();
                    // "[em2_15]" is the text sendChatMsg sends for a flower, so it bumps the
                    // flower counter instead of appearing in chat. Integer.parseInt needs
                    // flowerNum to hold a plain number at this point.
                    if (content.equals("[em2_15]")) {
                        int count = Integer.parseInt(flowerNum.getText().toString()) + 1;
                        flowerNum.setText("" + count);
                    } else {
                        // Barrage only receives text while its layout is visible, which happens in
                        // enlarged video mode with barrage turned on.
                        if (mBarrageLayout.getVisibility() == View.VISIBLE) {
                            mBarrageLayout.addNewInfo(chatMsg.getMessage());
                        }

                        chatMsgs.add(chatMsg);
                        chatAdapter.notifyDataSetChanged();
                        // Scrolls to the newest row after the adapter has been told about the
                        // added message.
                        lvChat.setSelection(chatMsgs.size() - 1);
                    }
                }
                break;
                case PRIVATE_QUESTION_MSG:
                case PRIVATE_ANSWER_MSG: {
                    ChatMessage chatMsg = (ChatMessage) msg.obj;
                    chatMsgs.add(chatMsg);
                    chatAdapter.notifyDataSetChanged();
                    lvChat.setSelection(chatMsgs.size() - 1);
                }
                break;
                case QUESTION:
                    break;
                case ANSWER:
                    break;
                case USER_COUNT:
                    break;
                case KICK_OUT: {
                    isKickOut = true;
                    Toast.makeText(getApplicationContext(), "已被踢出", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
                case START_FLOWER_ANIMATION:
                    // Each flower starts 30 px right of and 40 px above the send button and floats
                    // down to 190 px below the video window's first top, stopY.
                    flowerAnimation.addFlowerByValueAnim(new PointF(sendFlowerRl.getX() + 30, sendFlowerRl.getY() - 40), new PointF(sendFlowerRl.getX() + 30, stopY + 190));
                    break;
                case FINISH: {
                    if (isFinish)
                        return;
                    setHolderBlack("直播结束");
                }
                break;
                default:
                    break;
            }

        }
    };
    private String qaStr;
    private RelativeLayout rlPlayBottom;
    private DocView fullscreenDocView1;
    private boolean liveStop = false;

    /**
     * The grid adapter is given etMsg so that tapping an emoticon edits the chat input.
     */
    private void initFace(View view) {
        gvFace = (GridView) view.findViewById(R.id.gv_face);
        MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(this, etMsg);
        gvFace.setAdapter(myGridViewAdapter);
    }

    private List<View> pagerViewList = new ArrayList<View>();

    /**
     * Builds the pages in tab order. Chat comes first; then, for each RoomFunctionEnum value whose
     * bits are all set in function, Course adds courseware and TestInClass adds the test page; a
     * rating page follows unless open is "1". For example, with both feature bits set and open
     * "0", rbs ends up as chat, pic, qa, co. Needs init to have run, since it uses rgTitle,
     * rlPlayCenter and the rbChat entry in rbs.
     */
    private void initPagerItemView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // 第一页
        View chatView = mInflater.inflate(R.layout.chat_layout, null);
        pagerViewList.add(chatView);
        initChatLayout(chatView);

        for (RoomFunctionEnum f : RoomFunctionEnum.getEnumValues()) {
            // Requiring every bit of the value, not just any overlap, keeps a combined enum value
            // from matching a partly enabled room.
            int matchedBits = function & f.getValue();
            if (matchedBits == f.getValue()) {
                if (f.getValue() == RoomFunctionEnum.Course.getValue()) {
                    rbPic = (RadioButton) findViewById(R.id.rb_pic);
                    rbs.add(rbPic);
                    rbPic.setVisibility(View.VISIBLE);
                    View picView = mInflater.inflate(R.layout.pic_layout, null);
                    pagerViewList.add(picView);
                    initPicLayout(picView);
                } else if (f.getValue() == RoomFunctionEnum.TestInClass.getValue()) {
                    rbQa = (RadioButton) findViewById(R.id.rb_qa);
                    rbs.add(rbQa);
                    rbQa.setVisibility(View.VISIBLE);
                    View qaView = mInflater.inflate(R.layout.qa_layout, null);
                    pagerViewList.add(qaView);
                    initQaLayout(qaView);
                }
            }
        }
        // The rating page and rbCo exist only when open is not "1"; the keyboard listener checks
        // rbCo for null before touching the rating views.
        if (!open.equals("1")) {
            rbCo = (RadioButton) findViewById(R.id.rb_co);
            rbs.add(rbCo);
            rbCo.setVisibility(View.VISIBLE);
            View coView = mInflater.inflate(R.layout.co_layout, null);
            pagerViewList.add(coView);
            initCoLayout(coView);
        }
        // Only the chat page exists, so the tab row is hidden and the video window is re-anchored
        // right below rl_play. params is refreshed so that later returns to the small window use
        // this layout.
        if (rbs.size() == 1) {
            rgTitle.setVisibility(View.GONE);
            RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) rlPlayCenter.getLayoutParams();
            par.addRule(RelativeLayout.CENTER_HORIZONTAL);
            par.addRule(RelativeLayout.BELOW, R.id.rl_play);
            par.setMargins(0, 0, 0, 0);
            rlPlayCenter.setLayoutParams(par);
            params = (RelativeLayout.LayoutParams) rlPlayCenter.getLayoutParams();
        }

    }

    /**
     * Looks up the rating widgets used by getLiveRoomInfo, submitComment and setCommentViewGone;
     * the submit button is handled in onClick under submit_comment.
     */
    private void initCoLayout(View coView) {
        comment_layout = (LinearLayout) coView.findViewById(R.id.comment_layout);
        submit_layout = (LinearLayout) coView.findViewById(R.id.submit_layout);
        total_text = (TextView) coView.findViewById(R.id.total_text);
        comment_sv = (ScrollView) coView.findViewById(R.id.comment_sv);
        ratingBar = (RatingBar) coView.findViewById(R.id.rb);
        ratingBar1 = (RatingBar) coView.findViewById(R.id.rb1);
        ratingBar2 = (RatingBar) coView.findViewById(R.id.rb2);
        commentEt = (EditText) coView.findViewById(R.id.comment_et);
        Button submitComment = (Button) coView.findViewById(R.id.submit_comment);
        submitComment.setOnClickListener(this);
    }

    /**
     * Wires the chat page: public-send switch, fast replies, input box with length filter and
     * emoticon toggle. open must already be set, because btnConsultation is looked up only when
     * open is "1".
     */
    private void initChatLayout(View chatView) {
        fast_reply_layout = (RelativeLayout) chatView.findViewById(R.id.fast_reply_layout);
        faseReply1 = (TextView) chatView.findViewById(R.id.fase_reply1);
        faseReply1.setOnClickListener(this);
        faseReply2 = (TextView) chatView.findViewById(R.id.fase_reply2);
        faseReply2.setOnClickListener(this);
        promptTv = (TextView) chatView.findViewById(R.id.prompt_tv);
        swi = (Switch) chatView.findViewById(R.id.swi);
        swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSendPublicChatMsg = true;
                } else {
                    isSendPublicChatMsg = false;
                }
            }
        });
        // Toggles the switch once at build time, so the listener runs and isSendPublicChatMsg
        // matches the switch's new checked state.
        swi.performClick();

        llChatBottom = (LinearLayout) chatView.findViewById(R.id.ll_chat_bottom);
        sendMsgBtn = (ImageView) chatView.findViewById(R.id.btn_msg);
        sendMsgBtn.setOnClickListener(this);
        // btnConsultation stays null unless open is "1"; every other use of it sits behind the
        // same open test.
        if (open.equals("1")) {
            btnConsultation = (Button) chatView.findViewById(R.id.btn_consultation);
            // 隐藏QQ
            btnConsultation.setVisibility(View.GONE);
            btnConsultation.setOnClickListener(this);
        }
        // The send button stays hidden until the keyboard or the emoticon grid opens; the layout
        // listener and iv_smile show it.
        sendMsgBtn.setVisibility(View.GONE);

        lvChat = (ListView) chatView.findViewById(R.id.lv_chat);
        etMsg = (EditText) chatView.findViewById(R.id.et_msg);
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The IME send action passes true so that sendChatMsg toggles the keyboard off
                    // instead of hiding it by window token.
                    sendChatMsg(true, "");
                }
                return false;
            }
        });
        // Caps the chat input with the emoticon-aware length rule in MaxTextLengthFilter.
        etMsg.setFilters(new InputFilter[]{new MaxTextLengthFilter()});
        etMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled and blue only while the input has text, so empty
                // sends can come only from the IME action or fast replies.
                if (s.length() > 0) {
                    sendMsgBtn.setBackgroundResource(R.drawable.send_bt_blue);
                    sendMsgBtn.setEnabled(true);
                } else {
                    sendMsgBtn.setBackgroundResource(R.drawable.send_bt_gray);
                    sendMsgBtn.setEnabled(false);
                }
            }
        });

        // Tapping the input switches from the emoticon grid back to the normal keyboard.
        etMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGv = false;
                showNormalKeyBoard();

            }

        });
        initFace(chatView);
        initSmileKeyboard(chatView);
    }

    private void initSmileKeyboard(View chatView) {
        ivSmile = (ImageView) chatView.findViewById(R.id.iv_smile);
        ivSmile.setOnClickListener(this);

    }

    /**
     * Needs viewer from initDwLive and lvChat from initChatLayout, which is why initRoomShow runs
     * last in the build order.
     */
    private void initLvChat() {
        chatAdapter = new MyChatListViewAdapter(this, viewer, chatMsgs, teacherImageUrl, assistantUrl);
        lvChat.setAdapter(chatAdapter);
    }

    /**
     * Limits chat input length, counting emoticon codes specially. The toast is created up front,
     * and max starts at 200 and is lowered to the allowed total once input overflows.
     */
    class MaxTextLengthFilter implements InputFilter {

        private int max = 200;

        public MaxTextLengthFilter() {
            toast = Toast.makeText(LiveRoomActivity.this, "话痨吧，字数上限了呢", Toast.LENGTH_SHORT);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            String first = source.toString();
            String second = dest.toString();
            String add = first + second;
            // The allowed total is 25 plus 7 for each "[em2_" code found in the incoming and
            // existing text together. With no codes it is 25; with one code already typed it is
            // 32.
            int total = countStr(add, "[em2_") * 7 + 25;
            // 是否有转化字符串

            int room = total - (dstart + end);

            // Shows the remaining count under the input, clamped so that it never reads below 0.
            if (room >= 0) {
                promptTv.setText("还能输入" + room + "字");
            } else {
                promptTv.setText("还能输入0字");
            }
            // Once the input length equals the remembered max, that length becomes the total,
            // holding the limit where the last overflow left it.
            if (etMsg.getText().length() == max) {
                total = etMsg.getText().length();
            }
            // Whatever the emoticon count, the limit never exceeds 200.
            if (total >= 200) {
                total = 200;
            }

            // keep is how many new characters fit once the replaced span is removed. Example:
            // total 25, 20 characters typed, one character inserted at the end gives keep 5, so
            // null is returned and the edit is accepted; pasting 10 characters there shows the
            // toast and keeps only the first 5.
            int keep = total - (dest.length() - (dend - dstart));
            if ((end - start) >= keep) {
                toast.show();
                max = total;
            }
            // Returning "" rejects the edit, null accepts it unchanged, and a subsequence accepts
            // only the part that fits.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }

    private void hideEditTextSoftInput(EditText editText) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Toggles rather than hides; it is used after the IME send action, when the keyboard is up.
     */
    private void hideKeyBoardEditTextSoftInput() {
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
    }

    /**
     * Hides the keyboard only when some view has focus and is attached to a window, since a null
     * token could not be used.
     */
    private void hideFocusKeyBoard() {
        View localView = getCurrentFocus();
        if ((localView != null) && (localView.getWindowToken() != null)) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showBottomEditTextSoftInput() {
        imm.showSoftInput(etMsg, 0);
    }

    /**
     * Courseware list for getLiveRoomInfo's adapter; the consultation button views are looked up
     * only when open is "1", and that container is hidden.
     */
    private void initPicLayout(View picView) {
        picListView = (ListView) picView.findViewById(R.id.pic_listView);
        if (open.equals("1")) {
            picConsulation = (Button) picView.findViewById(R.id.pic_btn_consultation);
            picConsulationll = (LinearLayout) picView.findViewById(R.id.pic_consultation_ll);
            picConsulationll.setVisibility(View.GONE);
            picConsulation.setOnClickListener(this);
        }
    }

    /**
     * Holds the test page views that getLiveRoomInfo fills when rbQa exists; start_examination
     * goes through onClick.
     */
    private void initQaLayout(View qaView) {
        startExamination = (Button) qaView.findViewById(R.id.start_examination);
        ranking_my_layout = (LinearLayout) qaView.findViewById(R.id.ranking_my_layout);
        not_rank_layout = (LinearLayout) qaView.findViewById(R.id.not_rank_layout);
        qa_list_layout = (LinearLayout) qaView.findViewById(R.id.qa_list_layout);
        qaMyRank = (TextView) qaView.findViewById(R.id.qa_my_rank);
        qaMyName = (TextView) qaView.findViewById(R.id.my_qa_name);
        qaMyAchievement = (TextView) qaView.findViewById(R.id.qa_my_achievement);
        myMankingCircleImage = (RoundedImageView) qaView.findViewById(R.id.my_ranking_circle_image);
        qaListview = (ListView) qaView.findViewById(R.id.qa_listview);
        startExamination.setOnClickListener(this);
        fractionTv = (TextView) qaView.findViewById(R.id.fraction_tv);

    }

    private void initLvQa() {
    }

    /**
     * Links pager and tabs and picks the starting tab. Needs rbs to be complete, and rbPic or rbQa
     * to exist when currentFunction names their feature.
     */
    private void initPager() {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching tab, whose listener then sets the same page again
                // and shows or hides the live view.
                rbs.get(position).setChecked(true);
                hideFocusKeyBoard();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mPager.setOnPageChangeListener(listener);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Views are kept in pagerViewList and only detached here, so a page keeps its
                // state when it is shown again.
                container.removeView(pagerViewList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pagerViewList.get(position);
                container.addView(view);
                // Focusing etMsg on the chat page lets the keyboard layout logic and the keyboard
                // helpers target it.
                if (position == 0) {
                    etMsg.requestFocus();
                }

                return view;
            }

            @Override
            public int getCount() {
                return pagerViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        mPager.setAdapter(adapter);
        // Course wins over chat when currentFunction matches it, and TestInClass likewise; chat is
        // checked only if neither matched.
        if (currentFunction == RoomFunctionEnum.Course.getValue()) {
            rbPic.setChecked(true);
            buttonChecked = true;
        }
        if (currentFunction == RoomFunctionEnum.TestInClass.getValue()) {
            rbQa.setChecked(true);
            buttonChecked = true;
        }
        if (!buttonChecked) {
            rbChat.setChecked(true);
        }

    }

    /**
     * 段落中指定字符串出现的次数
     *
     * @param string 要检查的字符串
     * @param str    匹配的字符串
     * @return 出现的次数
     */
    private int countStr(String string, String str) {
        int counter = 0;

        while (string.length() > 0) {
            int indexOfstr = string.indexOf(str);
            if (indexOfstr == -1) {
                break;
            }

            // Resuming one character past the match start means overlapping matches count: "aaa"
            // with "aa" gives 2, and "[em2_1][em2_2]" with "[em2_" gives 2.
            string = string.substring(indexOfstr + 1);
            counter++;
        }
        return counter;
    }

    /**
     * Only sets the content view, reads the extras and registers the network receiver. The room
     * views, player and SDK are built later by ConnectionChangeReceiver or the network dialog,
     * since nothing here calls init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.room_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        playIv = (ImageView) findViewById(R.id.room_live_play_icon);
        playIv.setOnClickListener(this);
        tvPlayMsg = (TextView) findViewById(R.id.tv_play_msg);
        tvPlayMsg.bringToFront();
        sv_black = findViewById(R.id.sv_black);
        anchorName = (TextView) findViewById(R.id.anchor_name);
        circleImage = (ImageView) findViewById(R.id.circle_image);
        playerTime = (TextView) findViewById(R.id.player_time);
        liveRoomName = (TextView) findViewById(R.id.live_name);
        tvCount = (TextView) findViewById(R.id.tv_count);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        // Any extra read with equals below, count_num and open, must be present or the activity
        // fails on a null string.
        Bundle bundle = getIntent().getExtras();
        chatStr = bundle.getString("chat");
        pdfStr = bundle.getString("pdf");
        qaStr = bundle.getString("qa");
        roomType = bundle.getString("roomType");
        liveId = bundle.getString("liveId");
        id = bundle.getString("id");
        roomId = bundle.getString("roomId");
        open = bundle.getString("open");
        function = bundle.getInt("function");
        currentFunction = bundle.getInt("currentFunction");
        teacherName = bundle.getString("teacherName");
        teacherImageUrl = bundle.getString("teacherImageUrl");
        assistantUrl = bundle.getString("assistantUrl");
        liveName = bundle.getString("liveName");
        coursePlayPeriod = bundle.getString("coursePlayPeriod");
        String count_num = bundle.getString("count_num");
        // A count of "0" hides the viewer count; any other value is shown with a suffix.
        if (count_num.equals("0")) {
            tvCount.setVisibility(View.INVISIBLE);
        } else {
            tvCount.setText(count_num + "人");
        }
        teacherId = bundle.getString("teacherId");
        anchorName.setText(teacherName);
        liveRoomName.setText(liveName);
        playerTime.setText(coursePlayPeriod);

        // Its connectivity events are what build and start the room, and onDestroy unregisters it.
        liveRgisterReceiver();

        // Sets the SDK's static HTTP log level, which affects every later request made through
        // that HttpUtil.
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;

    }

    /**
     * The receiver object is kept in a field because onDestroy must pass the same instance to
     * unregisterReceiver.
     */
    private void liveRgisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络连接变化的Action
        receiver = new ConnectionChangeReceiver();
        // 注册网络变化的广播接收者
        this.registerReceiver(receiver, filter);
    }

    /**
     * Runs last in the build order: the pager needs every page and tab, and the chat adapter needs
     * viewer.
     */
    private void initRoomShow() {
        initPager();
        initLvChat();
    }

    /**
     * Hands the listener, the full-screen doc view and player to the SDK singleton and reads
     * viewer from it. player must already exist, so initPlayer runs just before this.
     */
    private void initDwLive() {
        // 初始化直播间
        dwLive = DWLive.getInstance();
        dwLive.setDWLivePlayParams(dwLiveListener, this, fullscreenDocView1, player);
        viewer = dwLive.getViewer();
    }

    /**
     * Looks up the shared player, flower, barrage and full-screen views and wires their listeners.
     * It captures the small-window layout and flower start point after layout, requests the flower
     * count, registers the surface callback and adds rbChat as tab 0. Must run before
     * initPagerItemView, which uses rgTitle, rlPlayCenter and rbs.
     */
    private void init() {
        fullscreenDocView1 = (DocView) findViewById(R.id.fullscreen_live_docView1);
        fullscreenDocView = (ScrollView) findViewById(R.id.fullscreen_live_docView);
        // Tapping the document view toggles the controller bars, and always closes the full-screen
        // input bar and emoticons and hides the keyboard.
        fullscreenDocView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlPlayBottom.getVisibility() == View.VISIBLE) {
                    hideEditTextSoftInput(etFullscreen);
                    handler.removeCallbacks(playHideRunnable);
                    setPlayControllerVisible(false);
                } else {
                    setPlayControllerVisible(true);
                    hidePlayHander();
                }
                llFullscreen.setVisibility(View.GONE);
                fullscreenGvFace.setVisibility(View.GONE);
                hideEditTextSoftInput(etFullscreen);
            }
        });


        // One Timer shared by every flower run; see startFlowerAnimation.
        flower_timer = new Timer();
        ll_root_view = (RelativeLayout) findViewById(R.id.ll_root_view);
        flowerAnimation = new FlowerAnimation(this, ll_root_view);
        sv_bg = findViewById(R.id.sv_bg);
        sendFlowerRl = (RelativeLayout) findViewById(R.id.send_flower_rl);
        sendFlowerRl.setOnClickListener(this);
        sendFlowerRlparams = (RelativeLayout.LayoutParams) sendFlowerRl.getLayoutParams();
        thParamsScreen = new RelativeLayout.LayoutParams(sendFlowerRlparams.width, sendFlowerRlparams.height);
        rlPlayCenter = (RelativeLayout) findViewById(R.id.rl_play_center);

        // Runs after the first layout, when the views have positions. The flower button is pinned
        // with absolute margins at that spot, and the video window's start point is stored for the
        // flower path and for sound_video.
        sendFlowerRl.post(new Runnable() {

            @Override
            public void run() {
                thParamsScreen.leftMargin = sendFlowerRl.getLeft();
                thParamsScreen.topMargin = sendFlowerRl.getTop();
                thParamsScreen.setMargins(sendFlowerRl.getLeft(), sendFlowerRl.getTop(), 0, 0);
                sendFlowerRl.setLayoutParams(thParamsScreen);
                stopX = rlPlayCenter.getX();
                stopY = rlPlayCenter.getY();
                Log.e("ACE", "stopY===" + stopY);
            }
        });
        flowerNum = (TextView) findViewById(R.id.flower_num);
        off_video = (ImageView) findViewById(R.id.off_video);
        off_video.setOnClickListener(this);
        barrageStop = (Button) findViewById(R.id.barrage_stop_or_start);
        barrageStop.setOnClickListener(this);
        rlPlayTop = (RelativeLayout) findViewById(R.id.rl_play_top);
        // Alpha 150 of 255 makes both controller bars partly transparent over the video.
        rlPlayTop.getBackground().setAlpha(150);
        rlPlayBottom = (RelativeLayout) findViewById(R.id.rl_play_bottom);
        rlPlayBottom.getBackground().setAlpha(150);
        llBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        mPager = (NoScrollViewPager) findViewById(R.id.pager);

        fullcreenIvSmile = (ImageView) findViewById(R.id.fullscreen_iv_smile);
        fullcreenIvSmile.setOnClickListener(this);
        llFullscreen = (LinearLayout) findViewById(R.id.ll_fullscreen_msg_send);
        ivSendBarrage = (ImageView) findViewById(R.id.iv_send_barrage);
        // Opens the full-screen input bar in place of the controllers, aligned to the bottom of
        // the document view in small mode or of the video surface otherwise.
        ivSendBarrage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlPlayTop.setVisibility(View.GONE);
                rlPlayBottom.setVisibility(View.GONE);
                llFullscreen.setVisibility(View.VISIBLE);
                ivSendBarrage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
                if (isSmall) {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fullscreen_live_docView);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
                }
                llFullscreen.setLayoutParams(layoutParams);
                llFullscreen.bringToFront();
            }
        });
        etFullscreen = (EditText) findViewById(R.id.et_fullscreen);
        etFullscreen.setOnClickListener(this);
        fullscreenGvFace = (GridView) findViewById(R.id.fullscreen_gv_face);
        MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(this, etFullscreen);
        fullscreenGvFace.setAdapter(myGridViewAdapter);
        btnFullscreenSendMsg = (ImageView) findViewById(R.id.btn_fullscreen_send);
        btnFullscreenSendMsg.setOnClickListener(this);

        etFullscreen.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Re-registering the click listener each time text appears is harmless, since the same
            // listener was already set above.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnFullscreenSendMsg.setBackgroundResource(R.drawable.send_bt_blue);
                    btnFullscreenSendMsg.setEnabled(true);
                    btnFullscreenSendMsg.setOnClickListener(LiveRoomActivity.this);
                } else {
                    btnFullscreenSendMsg.setBackgroundResource(R.drawable.send_bt_gray);
                    btnFullscreenSendMsg.setEnabled(false);
                }

            }
        });

        // The barrage starts running but stays invisible until sound_video enlarges the video.
        mBarrageLayout = (BarrageLayout) findViewById(R.id.bl_barrage);
        mBarrageLayout.start();
        mBarrageLayout.setVisibility(View.INVISIBLE);
        btnFullScreen = (Button) findViewById(R.id.full_screen);
        btnFullScreen.setOnClickListener(this);
        rlPlay = (RelativeLayout) findViewById(R.id.rl_play);
        // Sizes the player area for portrait, at one third of the display height.
        setRelativeLayoutPlay(true);
        rlPlay.setClickable(true);
        rlPlay.bringToFront();
        // Tapping the player area toggles the controller bars. Showing them schedules auto-hide,
        // and hiding them cancels the pending hide.
        rlPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlPlayBottom.getVisibility() == View.VISIBLE) {
                    hideEditTextSoftInput(etFullscreen);
                    handler.removeCallbacks(playHideRunnable);
                    setPlayControllerVisible(false);
                } else {
                    setPlayControllerVisible(true);
                    hidePlayHander();
                }
                llFullscreen.setVisibility(View.GONE);
                fullscreenGvFace.setVisibility(View.GONE);
                hideEditTextSoftInput(etFullscreen);
            }
        });

        changeSoundVideo = (Button) findViewById(R.id.sound_video);
        changeSoundVideo.setOnClickListener(this);

        changeSource = (Button) findViewById(R.id.play_source_change);
        changeSource.setOnClickListener(this);
        sv = (SurfaceView) findViewById(R.id.sv); // 直播视频控件
        // Captures the small-window layout of the video window; sound_video, rotation and
        // onVideoSizeChanged restore it.
        params = (RelativeLayout.LayoutParams) rlPlayCenter.getLayoutParams();
        rlPlayCenter.setClickable(true);
        // onTouch drags the floating video window; rlPlayCenter is made clickable so touch events
        // reach that handler.
        rlPlayCenter.setOnTouchListener(this);
        // roomId is already set by onCreate, so the flower count can be requested now.
        getFlowerCount();

        holder = sv.getHolder();
        // surfaceCreated starts the stream once the surface exists; that callback also touches
        // player, which initPlayer creates in the same build sequence.
        holder.addCallback(this);
        rgTitle = (RadioGroup) findViewById(R.id.rg_title);
        // Treats a root layout change as the keyboard opening when the bottom rises by more than
        // one third of the display height, and as closing when it drops by that much. On a 1920 px
        // tall display the threshold is 640 px. Zero bottoms, seen before the first layout, are
        // ignored.
        ll_root_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int softKeyboard = getWindowManager().getDefaultDisplay().getHeight() / 3;
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > softKeyboard) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // rbCo is null when the rating page was not built, so its views are
                            // left alone.
                            if (rbCo != null) {
                                comment_layout.setVisibility(View.GONE);
                                submit_layout.setVisibility(View.GONE);
                                comment_sv.smoothScrollTo(0, 20);
                            }

                            rgTitle.setVisibility(View.GONE);
                            // Keyboard open: the tab row and floating video hide, and the fast
                            // replies and send button show, to give the input more room.
                            hideLiveView();
                            fast_reply_layout.setVisibility(View.VISIBLE);
                            if (open.equals("1")) {
                                // 隐藏QQ
                                btnConsultation.setVisibility(View.GONE);
                            }
                            sendMsgBtn.setVisibility(View.VISIBLE);
                        }
                    });
                    // Keeps the newest chat row in view after the list shrinks.
                    lvChat.setSelection(chatMsgs.size() - 1);

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > softKeyboard) {
                    // The tab row comes back only if there is more than one tab, which matches
                    // initPagerItemView hiding it for a single tab.
                    if (rbs.size() != 1) {
                        rgTitle.setVisibility(View.VISIBLE);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the emoticon grid replaced the keyboard, the video stays hidden
                            // and only the flower button is hidden; otherwise the live view
                            // returns.
                            if (gvFace.getVisibility() != View.VISIBLE) {
                                showLiveView();
                            } else {
                                sendFlowerRl.setVisibility(View.INVISIBLE);
                            }
                            if (rbCo != null) {
                                comment_layout.setVisibility(View.VISIBLE);
                                if (!isCo)
                                    submit_layout.setVisibility(View.VISIBLE);
                            }
                            lvChat.setSelection(chatMsgs.size() - 1);
                            if (open.equals("1")) {
                                btnConsultation.setVisibility(View.GONE);
                            }
                            // showGv means the emoticon grid is up, so the send button and fast
                            // replies stay visible with it.
                            if (showGv) {
                                sendMsgBtn.setVisibility(View.VISIBLE);
                                fast_reply_layout.setVisibility(View.VISIBLE);
                            } else {
                                sendMsgBtn.setVisibility(View.GONE);
                                fast_reply_layout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });

        // Selecting a tab moves the pager to that tab's index in rbs. Chat shows the floating
        // video and flowers; every other tab hides them and closes an open emoticon grid.
        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_chat) {
                    mPager.setCurrentItem(0);
                    showLiveView();
                } else if (checkedId == R.id.rb_pic) {
                    int indexOf = rbs.indexOf(rbPic);
                    mPager.setCurrentItem(indexOf);
                    hideLiveView();
                    // For the courseware tab the grid is closed after the current event, through
                    // post, instead of at once.
                    rgTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showGv)
                                hideBottomChatView();
                        }
                    });

                } else if (checkedId == R.id.rb_qa) {
                    int indexOf = rbs.indexOf(rbQa);
                    mPager.setCurrentItem(indexOf);
                    hideLiveView();
                    if (showGv)
                        hideBottomChatView();
                } else if (checkedId == R.id.rb_co) {
                    int indexOf = rbs.indexOf(rbCo);
                    mPager.setCurrentItem(indexOf);
                    hideLiveView();
                    if (showGv)
                        hideBottomChatView();
                }
            }
        });

        // rbChat must be the first entry of rbs because the chat view is page 0 of pagerViewList.
        rbChat = (RadioButton) findViewById(R.id.rb_chat);
        rbs.add(rbChat);

    }

    /**
     * Stops the flower timer task and tears down the animation only when getDestroy() is false,
     * then hides the video background, flower button and floating video.
     */
    private void hideLiveView() {
        if (!flowerAnimation.getDestroy()) {
            stopFlowerAnimation();
            flowerAnimation.onDestroy();
        }
        sv_bg.setVisibility(View.GONE);
        sendFlowerRl.setVisibility(View.INVISIBLE);
        rlPlayCenter.setVisibility(View.INVISIBLE);
    }

    /**
     * Only acts on the chat tab. The video window returns only if svShow is set, and the backdrop
     * only when enlarged. A new FlowerAnimation is made each time because hideLiveView may have
     * destroyed the old one.
     */
    private void showLiveView() {
        if (rbChat.isChecked()) {
            if (svShow) {
                rlPlayCenter.setVisibility(View.VISIBLE);
                if (!isSmall)
                    sv_bg.setVisibility(View.VISIBLE);
            }
            sendFlowerRl.setVisibility(View.VISIBLE);
            flowerAnimation = new FlowerAnimation(LiveRoomActivity.this, ll_root_view);
            startFlowerAnimation();
        }
    }

    /**
     * Shows or hides the top and bottom bars together. In landscape with the "chat" extra "1", the
     * barrage send icon is also hidden.
     */
    private void setPlayControllerVisible(boolean isVisible) {
        int visible = View.INVISIBLE;
        if (isVisible) {
            visible = View.VISIBLE;
        }
        if (!isPortrait() && "1".equals(chatStr)) {
            ivSendBarrage.setVisibility(View.GONE);
        }
        rlPlayTop.setVisibility(visible);
        rlPlayBottom.setVisibility(visible);

    }

    /**
     * Any orientation other than landscape counts as portrait here.
     */
    private boolean isPortrait() {
        return (LiveRoomActivity.this.getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }


    /**
     * Removing first keeps only one pending hide, so the bars disappear 5 s after the latest
     * interaction.
     */
    private void hidePlayHander() {
        handler.removeCallbacks(playHideRunnable);
        handler.postDelayed(playHideRunnable, 5000);
    }

    /**
     * The activity receives every player event; onPrepared, onVideoSizeChanged, onInfo and
     * onCompletion drive the visible state.
     */
    private void initPlayer() {
        player = new DWLivePlayer(this);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * Stops the stream, cancels the auto-hide, sets isFinish before any queued FINISH can run,
     * unregisters the receiver and stops flowers, then calls super last.
     */
    @Override
    protected void onDestroy() {
        if (dwLive != null) {
            dwLive.stop();
        }
        handler.removeCallbacks(playHideRunnable);
        isFinish = true;
        unregisterReceiver(receiver);
        if (flowerAnimation != null) {
            if (!flowerAnimation.getDestroy()) {
                flowerAnimation.onDestroy();
            }
        }
        if (flower_timer != null) {
            flower_timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts dwLive with the holder captured in init, then stores the callback's holder and paints
     * a black waiting screen until onPrepared or onVideoSizeChanged hides the text.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (dwLive != null) {
            dwLive.start(this.holder.getSurface());
        }

        player.setScreenOnWhilePlaying(true);
        this.holder = holder;
        setHolderBlack("直播准备中，请稍候……");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("demo", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("demo", "surfaceDestroyed");
    }

    /**
     * Ignored while the play icon is visible, meaning the user declined playback on mobile data.
     * Otherwise it marks the stream prepared, shows controls with auto-hide, and shows the chat
     * list only in small-video mode before starting playback.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.i("demo", "onPrepared");
        if (playIv.getVisibility() == View.VISIBLE) {
            return;
        }
        isPrepared = true;
        tvPlayMsg.setVisibility(View.GONE);
        setPlayControllerVisible(true);
        hidePlayHander();
        if (isSmall) {
            lvChat.setVisibility(View.VISIBLE);
        } else {
            lvChat.setVisibility(View.INVISIBLE);
        }
        if (!isPortrait()) {
            sendFlowerRl.setVisibility(View.INVISIBLE);
        }
        player.start();

    }

    /**
     * A zero width or height is treated as audio-only, so the surface stays black with a notice.
     * Otherwise portrait sizes the floating or enlarged window and landscape sizes the full-screen
     * document view.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sarNum, int sarDen) {
        Log.i("demo", "onVideoSizeChangedwidth" + width + "height" + height);
        if (width == 0 || height == 0) {
            setHolderBlack("音频播放中……");
            return;
        }
        tvPlayMsg.setVisibility(View.GONE);
        if (isPortrait()) {
            if (!isSmall) {
                rlPlayCenter.setLayoutParams(getSvScreenSizeParams(0, rlPlay.getHeight()));
            } else {
                rlPlayCenter.setLayoutParams(params);
            }
        } else {
            fullscreenDocView.setLayoutParams(getScreenSizeParams());
            rlPlayCenter.setVisibility(View.GONE);
        }
    }

    /**
     * Delay 0 and period 400 ms post a flower message at once and then every 400 ms until the task
     * is cancelled.
     */
    private void startFlowerAnimation() {
        flower_timer_Task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(START_FLOWER_ANIMATION);
            }
        };
        flower_timer.schedule(flower_timer_Task, 0, 400);
    }

    private void stopFlowerAnimation() {
        if (flower_timer_Task != null)
            flower_timer_Task.cancel();
    }

    /**
     * Paints the surface black by locking its canvas; when lockCanvas returns null, as when the
     * surface is not available, neither painting nor the message change happens.
     */
    private void setHolderBlack(String msg) {
        SurfaceHolder sHolder = sv.getHolder();
        Canvas canvas = sHolder.lockCanvas();

        if (canvas == null) {
            return;
        }

        canvas.drawColor(android.graphics.Color.BLACK);
        sHolder.unlockCanvasAndPost(canvas);
        tvPlayMsg.setVisibility(View.VISIBLE);
        tvPlayMsg.setText(msg);
    }

    /**
     * Fits the video into the area, a third of the display in portrait or all of it in landscape,
     * keeping aspect ratio. An unknown size counts as 600x400. Example in portrait on 1080x1920:
     * area 1080x640, rates 1.8 and 1.6, so min 1.6 gives 960x640. Only the width is used; the
     * height fills the parent.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams() {
        int width, height;
        if (isPortrait()) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight() / 3;
        } else {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }
        int w = player.getVideoWidth();
        if (w == 0) {
            w = 600;
        }
        int h = player.getVideoHeight();
        if (h == 0) {
            h = 400;
        }
        // When the video fits, it is scaled up by the smaller rate; when it overflows either side,
        // it is scaled down by the larger one, so both sides end up inside the area.
        if (w <= width && h <= height) {
            float xRate = ((float) (width)) / w;
            float yRate = ((float) (height)) / h;
            float rate = Math.min(xRate, yRate);
            w = (int) Math.ceil(w * rate);
            h = (int) Math.ceil(h * rate);
        } else {
            float xRate = ((float) w) / width;
            float yRate = ((float) h) / height;
            float rate = Math.max(xRate, yRate);
            w = (int) Math.ceil(w / rate);
            h = (int) Math.ceil(h / rate);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    /**
     * Same fit as getScreenSizeParams, but the height comes from rlplayHeight and the result sits
     * 30 px below rl_play. A non-zero wFlag fills the width instead, which sv_bg uses as a
     * backdrop.
     */
    private RelativeLayout.LayoutParams getSvScreenSizeParams(int wFlag, int rlPlayHeight) {
        int width, height;
        if (isPortrait()) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight() / 3;
        } else {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }
        int w = player.getVideoWidth();
        if (w == 0) {
            w = 600;
        }
        int h = player.getVideoHeight();
        if (h == 0) {
            h = 400;
        }
        if (w <= width && h <= height) {
            float xRate = ((float) (width)) / w;
            float yRate = ((float) (height)) / h;
            float rate = Math.min(xRate, yRate);
            w = (int) Math.ceil(w * rate);
            h = (int) Math.ceil(h * rate);
        } else {
            float xRate = ((float) w) / width;
            float yRate = ((float) h) / height;
            float rate = Math.max(xRate, yRate);
            w = (int) Math.ceil(w / rate);
            h = (int) Math.ceil(h / rate);
        }
        // Only the first call's rlPlayHeight is kept; later arguments are ignored.
        if (isFirst) {
            isFirst = false;
            rlplayHeight = rlPlayHeight;
        }
        RelativeLayout.LayoutParams layoutParams;
        if (wFlag != 0) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rlplayHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(w, rlplayHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_play);
        layoutParams.topMargin = 30;
        return layoutParams;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e("demo", "=============================>onError:" + what);
        // Returning false leaves error handling to the player's defaults.
        return false;
    }

    /**
     * One handler for most buttons, chosen by view id; several branches share the keyboard and
     * live-view helpers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Portrait leaves the room; landscape only rotates back to portrait.
                if (isPortrait()) {
                    stopFlowerAnimation();
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // "back" matches none of the message types, so nothing is sent; the call only
                // collapses the chat extras and hides the keyboard.
                sendChatMsg(false, "back");
                break;
            case R.id.btn_msg:
                // Sending while the emoticon grid is up first brings the live view back, since the
                // grid had hidden it.
                if (gvFace.getVisibility() == View.VISIBLE) {
                    showLiveView();
                }
                sendChatMsg(false, "");
                break;
            case R.id.full_screen:
                // Flips orientation. Going to landscape also closes the emoticon grid so it does
                // not reappear after rotation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    hideEditTextSoftInput(etFullscreen);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    hideEditTextSoftInput(etMsg);
                    gvFace.setVisibility(View.GONE);
                    ivSmile.setImageResource(R.drawable.face_img);
                    showGv = false;
                }
                break;
            case R.id.play_source_change:
                showLinePopWindow(v);
                break;
            // Cycles the video window. If off_video hid it, it comes back small at stopX/stopY. If
            // enlarged, it becomes small again with chat, and barrage hidden. If small, it is
            // enlarged below the player with a backdrop, barrage as last chosen, and chat hidden.
            // svShow is true afterwards in every case.
            case R.id.sound_video:
                rlPlayCenter.setVisibility(View.VISIBLE);
                changeSource.setVisibility(View.VISIBLE);
                if (!svShow) {
                    rlPlayCenter.setLayoutParams(params);
                    rlPlayCenter.setX(stopX);
                    rlPlayCenter.setY(stopY);
                    isSmall = true;
                    rlPlayCenter.setEnabled(true);
                    changeSoundVideo.setBackgroundResource(R.drawable.screen_switch2);
                } else {
                    if (!isSmall) {
                        rlPlayCenter.setLayoutParams(params);
                        isSmall = true;
                        rlPlayCenter.setEnabled(true);
                        lvChat.setVisibility(View.VISIBLE);
                        sv_bg.setVisibility(View.GONE);
                        mBarrageLayout.setVisibility(View.INVISIBLE);
                        barrageStop.setVisibility(View.GONE);
                        changeSoundVideo.setBackgroundResource(R.drawable.screen_switch2);
                        off_video.setVisibility(View.VISIBLE);
                    } else {
                        // Moving back to stopX/stopY after resizing keeps the enlarged window from
                        // inheriting a dragged position; disabling the view stops dragging while
                        // enlarged.
                        rlPlayCenter.setLayoutParams(getSvScreenSizeParams(0, rlPlay.getHeight()));
                        rlPlayCenter.setX(stopX);
                        rlPlayCenter.setY(stopY);
                        rlPlayCenter.setEnabled(false);
                        isSmall = false;
                        lvChat.setVisibility(View.INVISIBLE);
                        sv_bg.setLayoutParams(getSvScreenSizeParams(-1, rlPlay.getHeight()));
                        sv_bg.setVisibility(View.VISIBLE);
                        barrageStop.setVisibility(View.VISIBLE);
                        changeSoundVideo.setBackgroundResource(R.drawable.screen_switch3);
                        if (barrageShow) {
                            mBarrageLayout.setVisibility(View.VISIBLE);
                        }else {
                            mBarrageLayout.setVisibility(View.INVISIBLE);
                        }
                        off_video.setVisibility(View.INVISIBLE);
                    }
                }
                svShow = true;
                break;
            case R.id.btn_fullscreen_send:
                // Trimmed empty text is not sent; this path calls the SDK directly, without the
                // switch check in sendChatMsg.
                String chatStr = etFullscreen.getText().toString().trim();
                if (!"".equals(chatStr)) {
                    dwLive.sendPublicChatMsg(chatStr);
                    etFullscreen.setText("");
                }
                hideEditTextSoftInput(etFullscreen);
                hidePlayHander();
                break;
            case R.id.et_fullscreen:
                // Focusing the full-screen input re-aligns its bar, keeps the controllers from
                // auto-hiding, and closes the full-screen emoticon grid.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
                if (isSmall) {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fullscreen_live_docView);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
                }
                llFullscreen.setLayoutParams(layoutParams);
                handler.removeCallbacks(playHideRunnable);
                fullcreenIvSmile.setImageResource(R.drawable.face_img);
                fullscreenGvFace.setVisibility(View.GONE);
                break;
            case R.id.iv_smile:
                // Switches between the emoticon grid and the keyboard. Opening the grid also shows
                // the send button and fast replies and stops the flower animation.
                if (gvFace.getVisibility() == View.VISIBLE) {
                    showGv = false;
                    showNormalKeyBoard();
                } else {
                    ivSmile.setImageResource(R.drawable.keyboard_icon);
                    showSmileKeyboard();
                    showGv = true;
                    sendMsgBtn.setVisibility(View.VISIBLE);
                    fast_reply_layout.setVisibility(View.VISIBLE);
                    if (!flowerAnimation.getDestroy()) {
                        stopFlowerAnimation();
                        flowerAnimation.onDestroy();
                        sendFlowerRl.setVisibility(View.INVISIBLE);
                    }
                    if (open.equals("1")) {
                        // 隐藏QQ
                        btnConsultation.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.fullscreen_iv_smile:
                // Grid open: close it, re-align the bar and show the keyboard. Grid closed: hide
                // the keyboard, show the grid, and clear the ALIGN_BOTTOM rule with 0 so the bar
                // sits above the grid.
                if (fullscreenGvFace.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
                    if (isSmall) {
                        layoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fullscreen_live_docView);
                    } else {
                        layoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
                    }
                    llFullscreen.setLayoutParams(layoutParam);
                    fullscreenGvFace.setVisibility(View.GONE);
                    fullcreenIvSmile.setImageResource(R.drawable.face_img);
                    imm.showSoftInput(etFullscreen, 0);
                } else {
                    hideEditTextSoftInput(etFullscreen);
                    etFullscreen.requestFocus();
                    fullscreenGvFace.setVisibility(View.VISIBLE);
                    fullscreenGvFace.bringToFront();
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
                    layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    fullcreenIvSmile.setImageResource(R.drawable.keyboard_icon);
                    llFullscreen.setLayoutParams(layoutParams1);
                }
                break;
            case R.id.barrage_stop_or_start:
                // Stops or starts barrage scrolling with its visibility and records the choice in
                // barrageShow for the next enlargement.
                if (mBarrageLayout.getVisibility() == View.VISIBLE) {
                    mBarrageLayout.stop();
                    mBarrageLayout.setVisibility(View.GONE);
                    barrageStop.setBackgroundResource(R.drawable.barrage_stop);
                    barrageShow = false;
                } else {
                    mBarrageLayout.start();
                    mBarrageLayout.setVisibility(View.VISIBLE);
                    barrageStop.setBackgroundResource(R.drawable.barrage_start);
                    barrageShow = true;
                }
                break;
            case R.id.room_live_play_icon:
                // netInfo is set by ConnectionChangeReceiver; on mobile data, tapping play asks
                // again for permission to stream.
                if (netInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                    showConncthionChangeDialog();
                }
                break;
            case R.id.off_video:
                // Hides the video window and line switch and records svShow false so other paths
                // keep them hidden.
                rlPlayCenter.setVisibility(View.GONE);
                changeSource.setVisibility(View.GONE);
                sv_bg.setVisibility(View.GONE);
                svShow = false;
                changeSoundVideo.setBackgroundResource(R.drawable.screen_switch3);
                break;
            case R.id.send_flower_rl:
                // Taps within one second of the last accepted one are dropped before any request
                // is made.
                if (System.currentTimeMillis() - lastClickTime <= 1000L)
                    return;
                lastClickTime = System.currentTimeMillis();
                sendFlower();
                break;
            case R.id.btn_consultation:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CacheDataManager.getInstance().getQqConsultUrl())));
                break;
            case R.id.fase_reply1:
                // Fast replies send fixed texts "1" and "2", after restoring the live view if the
                // emoticon grid had hidden it.
                if (showGv)
                    showLiveView();
                sendChatMsg(false, "1");
                break;
            case R.id.fase_reply2:
                if (showGv)
                    showLiveView();
                sendChatMsg(false, "2");
                break;
            case R.id.submit_comment:
                submitComment();
                break;
            case R.id.pic_btn_consultation:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CacheDataManager.getInstance().getQqConsultUrl())));
                break;
            case R.id.start_examination:
                // While not playing, the test opens only after the stream has ended. While
                // playing, it needs paperId from getLiveRoomInfo, else the user is asked to retry.
                if (!isPrepared) {
                    if (liveStop) {
                        startExamination();
                    } else {
                        Toast.makeText(this, "直播时候才能做哦~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (StringUtil.isEmpty(paperId)) {
                        Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        startExamination();
                    }
                }
        }
    }

    /**
     * Opens the test as a free-volume paper with the paper id and name from getLiveRoomInfo,
     * unless a rank shows it was already taken.
     */
    private void startExamination() {
        if (mMyRank == null) {
            Intent intent = new Intent(LiveRoomActivity.this, WorkDoActivity.class);
            intent.putExtra("subjectId", "");
            intent.putExtra("testType", TestTypeEnum.FreeVolumeModel.getValue());
            intent.putExtra("paperId", paperId);
            intent.putExtra("paperName", otsName);
            startActivity(intent);
        } else {
            Toast.makeText(this, "已做过哦~", Toast.LENGTH_SHORT).show();
        }
    }

    private WindowManager wm;
    private ImageView ivSendBarrage;

    /**
     * Popup for audio-only mode and line choice. The switch calls the SDK at once; a line tap only
     * records playSource 1 or 2 until OK. OK with 2 sources maps 1 to 1 and 2 to 0; with 1 source
     * both map to 0.
     */
    private void showLinePopWindow(View parent) {

        View view = LayoutInflater.from(this).inflate(R.layout.live_pop_layout, null);
        final TextView cancelView = (TextView) view.findViewById(R.id.pop_cancel);
        final TextView okView = (TextView) view.findViewById(R.id.pop_ok);
        final TextView line1 = (TextView) view.findViewById(R.id.line_1);
        final TextView line2 = (TextView) view.findViewById(R.id.line_2);
        final ImageView pop_swi = (ImageView) view.findViewById(R.id.pop_swi);
        if (showAudio) {
            pop_swi.setBackgroundResource(R.drawable.toggle_btn_switch_on);
        } else {
            pop_swi.setBackgroundResource(R.drawable.toggle_btn_switch_off);
        }
        pop_swi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showAudio) {
                    dwLive.changePlayMode(DWLive.PlayMode.VIDEO);
                    pop_swi.setBackgroundResource(R.drawable.toggle_btn_switch_off);
                    showAudio = false;
                } else {
                    dwLive.changePlayMode(DWLive.PlayMode.SOUND);
                    pop_swi.setBackgroundResource(R.drawable.toggle_btn_switch_on);
                    showAudio = true;
                }

            }
        });
        if (playSource == 1 || playSource == 0) {
            line1.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
            line1.setTextColor(getResources().getColor(R.color.white));
        } else {
            line2.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
            line2.setTextColor(getResources().getColor(R.color.white));
        }
        line1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSource = 1;
                line1.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
                line1.setTextColor(getResources().getColor(R.color.white));
                line2.setBackgroundResource(R.drawable.tv_bg_shape_blue);
                line2.setTextColor(getResources().getColor(R.color.line_text_color));
            }
        });
        line2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSource = 2;
                line2.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
                line2.setTextColor(getResources().getColor(R.color.white));
                line1.setBackgroundResource(R.drawable.tv_bg_shape_blue);
                line1.setTextColor(getResources().getColor(R.color.line_text_color));
            }
        });


        final PopupWindow popupWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.length_840), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //选中线路
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is switched while no line was picked or no source count has been
                // reported.
                if (playSource == 0 || playSourceCount == 0) {
                    popupWindow.dismiss();
                    return;
                }
                dwLive.changePlaySource(playSource % playSourceCount);
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popwin", "onTouch : ");
                return false;
            }
        });

        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_root_view, Gravity.CENTER, 0, 0);
    }

    /**
     * Hides the emoticon grid, restores the emoticon icon and asks for the soft keyboard on etMsg.
     */
    private void showNormalKeyBoard() {
        gvFace.setVisibility(View.GONE);
        ivSmile.setImageResource(R.drawable.face_img);
        showBottomEditTextSoftInput();
    }

    /**
     * The keyboard is hidden before the grid shows, and focus stays on etMsg so emoticons go into
     * it.
     */
    private void showSmileKeyboard() {
        hideEditTextSoftInput(etMsg);
        etMsg.requestFocus();
        gvFace.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the text from type: "" uses the input, "flower" the flower code, "1" and "2" fixed
     * replies; any other type sends nothing. Nothing at all happens before dwLive exists.
     */
    private void sendChatMsg(boolean isKeyBoard, String type) {
        String chatStr = "";
        if (dwLive != null) {
            if (type.equals("")) {
                chatStr = etMsg.getText().toString().trim();
            } else if (type.equals("flower")) {
                chatStr = "[em2_15]";
            } else if (type.equals("1")) {
                chatStr = "1";
            } else if (type.equals("2")) {
                chatStr = "2";
            }

            // Empty text and a switched-off public send both skip sending; the panel and keyboard
            // are still closed below.
            if (!"".equals(chatStr) && isSendPublicChatMsg) {
                dwLive.sendPublicChatMsg(chatStr);
            }
            // The input is cleared when its own text was the message, even when nothing was sent.
            if (type.equals("")) {
                etMsg.setText("");
            }
            // Sending always collapses the emoticon grid and fast replies; isKeyBoard chooses
            // toggling or hiding the keyboard.
            hideBottomChatView();
            if (isKeyBoard) {
                hideKeyBoardEditTextSoftInput();
            } else {
                hideEditTextSoftInput(etMsg);
            }
        }
    }

    /**
     * Stops the stream while in the background and clears the prepared state, so onPrepared runs
     * again after restart.
     */
    @Override
    protected void onPause() {
        qaMap.clear();
        if (dwLive != null) {
            dwLive.stop();
            isOnPause = true;
        }
        isPrepared = false;
        super.onPause();
    }

    /**
     * Refreshes room info on every resume. Before the room is built the page views are still null,
     * which getLiveRoomInfo checks for. The stream restarts only if onPause stopped it and the
     * user had not declined playback on mobile data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLiveRoomInfo();
        if (isOnPause && playIv.getVisibility() != View.VISIBLE) {
            dwLive.start(holder.getSurface());
            isOnPause = false;
        }

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    /**
     * Unless the live status says preparing or ended, completion restarts the stream on the
     * current surface.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.e("demo", "=============================>onCompletion");
        if (dwLive != null && !isStop) {
            qaMap.clear();
            dwLive.stop();
            dwLive.start(holder.getSurface());
        }
    }

    /**
     * Relayouts for rotation. Portrait restores the player area, title, video window per isSmall
     * and svShow, and the line switch. Landscape goes full screen, stops flowers, hides
     * portrait-only controls and sizes the document view. Both then show the controllers, with
     * auto-hide only if the stream is prepared.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ivSendBarrage.setVisibility(View.GONE);
            setRelativeLayoutPlay(true);
            llFullscreen.setVisibility(View.GONE);
            fullscreenGvFace.setVisibility(View.GONE);
            changeSoundVideo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.length_780), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            liveRoomName.setLayoutParams(layoutParams);
            btnFullScreen.setBackgroundResource(R.drawable.fullscreen);
            if (svShow) {
                changeSource.setVisibility(View.VISIBLE);
            } else {
                changeSource.setVisibility(View.GONE);
            }
            if (isSmall) {
                rlPlayCenter.setLayoutParams(params);
                barrageStop.setVisibility(View.GONE);
            } else {
                rlPlayCenter.setLayoutParams(getSvScreenSizeParams(0, rlPlay.getHeight()));
                barrageStop.setVisibility(View.VISIBLE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRelativeLayoutPlay(false);
            if (!flowerAnimation.getDestroy()) {
                stopFlowerAnimation();
                flowerAnimation.onDestroy();
            }
            ivSendBarrage.setVisibility(View.GONE);
            changeSoundVideo.setVisibility(View.GONE);
            barrageStop.setVisibility(View.GONE);
            sendFlowerRl.setVisibility(View.INVISIBLE);
            changeSource.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_back);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            liveRoomName.setLayoutParams(layoutParams);
            rlPlayCenter.setVisibility(View.GONE);
            fullscreenDocView.setLayoutParams(getScreenSizeParams());
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) llFullscreen.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv);
            llFullscreen.setLayoutParams(layoutParams1);
            btnFullScreen.setBackgroundResource(R.drawable.fullscreen_off);
        }
        // The play icon is raised again so the relayout does not cover it.
        if (playIv.getVisibility() == View.VISIBLE) {
            playIv.bringToFront();
        }
        handler.removeCallbacks(playHideRunnable);
        setPlayControllerVisible(true);
        if (isPrepared) {
            hidePlayHander();
        }

    }

    /**
     * Portrait with the emoticon grid open closes it and restarts flowers instead of leaving.
     * Other portrait cases stop flowers and leave. Landscape only rotates back.
     */
    @Override
    public void onBackPressed() {
        if (fullcreenIvSmile != null) {
            fullcreenIvSmile.setImageResource(R.drawable.face_img);
        }
        if (isPortrait()) {
            if (gvFace != null && gvFace.getVisibility() == View.VISIBLE) {
                hideBottomChatView();
                sendFlowerRl.setVisibility(View.VISIBLE);
                flowerAnimation = new FlowerAnimation(LiveRoomActivity.this, ll_root_view);
                startFlowerAnimation();
            } else {
                stopFlowerAnimation();
                super.onBackPressed();
            }

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Resets the chat extras: grid closed, icon restored, fast replies and send button hidden.
     */
    private void hideBottomChatView() {
        showGv = false;
        gvFace.setVisibility(View.GONE);
        ivSmile.setImageResource(R.drawable.face_img);
        fast_reply_layout.setVisibility(View.GONE);
        sendMsgBtn.setVisibility(View.GONE);
        if (open.equals("1")) {
            // 隐藏QQ
            btnConsultation.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait gives the player area full width and one third of the display height, e.g. 1080x640
     * on a 1080x1920 display; landscape gives it the whole display.
     */
    private void setRelativeLayoutPlay(boolean isPort) {
        int width, height;
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams;
        if (isPort) {
            layoutParams = new RelativeLayout.LayoutParams(width, height / 3);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        rlPlay.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Info 701 schedules a stop and restart of the stream in 10 s, replacing any pending one;
        // info 702 cancels it. So the restart happens only if 702 does not arrive within that
        // time.
        if (what == 701) {
            if (null != reconnectRunnable)
                handler.removeCallbacks(reconnectRunnable);
            reconnectRunnable = new Runnable() {
                @Override
                public void run() {
                    dwLive.stop();
                    dwLive.start(holder.getSurface());
                }
            };
            handler.postDelayed(reconnectRunnable, 10000);
        } else if (what == 702) {
            if (null != reconnectRunnable)
                handler.removeCallbacks(reconnectRunnable);
        }
        return false;
    }

    /**
     * Drags the floating video window. DOWN returns true so that MOVE events follow. Each MOVE
     * shifts the window by the finger's movement, clamped vertically between screenHeight / 3 plus
     * the tab row height and the container bottom, and horizontally inside the container. For
     * example, with screenHeight 1920 and a 120 px tab row, y can go no higher than 760.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = motionEvent.getRawX();
                lastY = motionEvent.getRawY();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = lastX - motionEvent.getRawX();
                float dy = lastY - motionEvent.getRawY();
                float y = rlPlayCenter.getY() - dy;
                float x = rlPlayCenter.getX() - dx;
                if (y < screenHeight / 3 + rgTitle.getHeight()) {
                    y = screenHeight / 3 + rgTitle.getHeight();
                } else if (y > (containerHeight - rlPlayCenter.getHeight())) {
                    y = containerHeight - rlPlayCenter.getHeight();
                }
                if (x < 0) {
                    x = 0;
                } else if (x > containerWidth - rlPlayCenter.getWidth()) {
                    x = containerWidth - rlPlayCenter.getWidth();
                }

                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(rlPlayCenter, "y", rlPlayCenter.getY(), y);
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(rlPlayCenter, "x", rlPlayCenter.getX(), x);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator);
                // A zero-duration AnimatorSet sets x and y at once, so the window follows the
                // finger without lag.
                animatorSet.setDuration(0);
                animatorSet.start();
                lastX = motionEvent.getRawX();
                lastY = motionEvent.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
                break;

        }
        return false;
    }

    /**
     * Gaining focus means layout is done, so the drag bounds can be measured from the root and
     * chat bar heights; llChatBottom exists once the chat page has been built.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && ll_root_view != null) {
            containerHeight = ll_root_view.getHeight() - llChatBottom.getHeight();
            containerWidth = ll_root_view.getWidth();
        }
    }

    /**
     * Asks before streaming on mobile data. Declining stops the stream and shows the play icon
     * over a dimmed surface. Accepting hides it and starts the stream, building the whole room
     * first if it does not exist yet.
     */
    private void showConncthionChangeDialog() {
        networkDialog = new CheckNeworkDialog(LiveRoomActivity.this);
        networkDialog.setNegativeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                networkDialog.dismiss();
                if (dwLive != null) {
                    dwLive.stop();
                }
                playIv.setVisibility(View.VISIBLE);
                playIv.bringToFront();
                sv_black.setVisibility(View.VISIBLE);
                sv_black.getBackground().setAlpha(76);
                tvPlayMsg.setVisibility(View.GONE);
            }
        });
        networkDialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                networkDialog.dismiss();
                playIv.setVisibility(View.GONE);
                sv_black.setVisibility(View.GONE);
                tvPlayMsg.setVisibility(View.VISIBLE);
                // Same build order as the WIFI path in ConnectionChangeReceiver, plus
                // getLiveRoomInfo; init must come first and initRoomShow after initDwLive.
                if (dwLive == null) {
                    init();
                    initPagerItemView();
                    getLiveRoomInfo();
                    initPlayer();
                    initDwLive();
                    initRoomShow();
                    dwLive.start(holder.getSurface());
                } else {
                    dwLive.start(holder.getSurface());
                }
            }
        });

    }

    /**
     * Downloads the teacher image over a blocking HTTP connection with a 5 s connect timeout. It
     * returns null on any status other than 200 or on any exception, so it must not run on the
     * main thread.
     */
    private Bitmap geLiveIcon() throws Exception {
        Bitmap bitmap = null;
        try {
            URL url = new URL(teacherImageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Records the flower on the server first. Only after success, and only if the response code is
     * not 9926, is the flower code sent to chat, where handler counts it.
     */
    private void sendFlower() {
        TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>() {
        };
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("roomId", roomId);
        paramsMapper.put("liveId", liveId);
        paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
        paramsMapper.put("teacherId", teacherId);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_FLOWER, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String requestUrl, Map<String, String> result, HttpMessage message, Object data) {

                // Code 9926 goes to the one-time sign-in dialog instead of the chat send.
                if (message.code == 9926) {
                    showSSODialog();
                    return;
                }

                sendChatMsg(false, "flower");
            }

            @Override
            public void onFailure(String requestUrl, HttpMessage message) {
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }

    /**
     * Fills the flower counter from the server; the handler's parseInt on that text expects the
     * number this sets. Unlike the other requests it uses a plain map without RequestParamsUtil's
     * common parameters.
     */
    private void getFlowerCount() {
        Map<String, String> paramsMapper = new HashMap<>();
        paramsMapper.put("roomId", roomId);
        WepassHttpUtil.sendAsyncPostRequest(Urls.FLOWER_COUNT, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String requestUrl, Map<String, String> resultMap, HttpMessage message, Object data) {
                FLOWER result = (FLOWER) data;
                flowerNum.setText(result.getFlowerNum());
            }

            @Override
            public void onFailure(String requestUrl, HttpMessage message) {
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        }, FLOWER.class);
    }

    /**
     * Shows a loading dialog, cancelled in both callbacks, and loads courseware, rating and test
     * data for the room. Each section is filled only if its page view exists, so calling this
     * before the room is built only shows the dialog.
     */
    private void getLiveRoomInfo() {
        LoadingProgressDialog.showLoadingProgressDialog(LiveRoomActivity.this);

        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("liveId", liveId);
        paramsMapper.put("liveRoomId", id);
        paramsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_ROOM_INFO, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String requestUrl, Map<String, String> resultMap, HttpMessage message, Object data) {

                LoadingProgressDialog.cancelLoadingDialog();

                if (message.code == 9926) {
                    showSSODialog();
                    return;
                }

                LiveRoomInfo result = (LiveRoomInfo) data;
                List<ZiYuanInfo> ziyuanInfo = result.getZiyuanInfo();
                if (picListView != null) {
                    picListView.setAdapter(new MyPicListViewAdapter(LiveRoomActivity.this, ziyuanInfo));
                }
                // A finished room shows the saved rating read-only. comment_layout is null when
                // the rating page was not built.
                isCo = result.isFinish();
                if (isCo) {
                    if (comment_layout != null) {
                        CommentInfo pinglunInfo = result.getPinglunInfo();
                        ratingBar.setStar(pinglunInfo.getTeachingAttitude());
                        ratingBar1.setStar(pinglunInfo.getTeachingContent());
                        ratingBar2.setStar(pinglunInfo.getClassroomAtmosphere());
                        setCommentViewGone(pinglunInfo.getEvaluationContent());
                    }
                }
                // paperId, otsName and mMyRank are read only when the test tab exists;
                // start_examination depends on them.
                if (rbQa != null) {
                    paperId = result.getOtsId();
                    mMyRank = result.getMyRank();
                    otsName = result.getOtsName();
                    // With no top-three list the ranking and list are replaced by the empty-rank
                    // view; with one, a null rank shows the user's own name with a "- -" score.
                    if (result.getTopThree() != null) {
                        qaListview.setAdapter(new MyQAListViewAdapter(LiveRoomActivity.this, result.getTopThree()));
                        if (mMyRank == null) {
                            qaMyName.setText(UserManager.getInstance().getCurrentUser().getNickname());
                            qaMyAchievement.setText("- -");
                            qaMyAchievement.setTextColor(getResources().getColor(R.color.common_text_color_ccc));
                            fractionTv.setVisibility(View.GONE);
                            setMyrankHeaderImage();
                        } else {
                            qaMyRank.setText(mMyRank.getRank());
                            qaMyName.setText(mMyRank.getUserName());
                            qaMyAchievement.setText(mMyRank.getScore());
                            qaMyAchievement.setTextColor(getResources().getColor(R.color.main_color));
                            fractionTv.setVisibility(View.VISIBLE);
                            setMyrankHeaderImage();
                        }
                    } else {
                        ranking_my_layout.setVisibility(View.GONE);
                        qa_list_layout.setVisibility(View.GONE);
                        not_rank_layout.setVisibility(View.VISIBLE);
                    }
                }
            }


            @Override
            public void onFailure(String requestUrl, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
                // On failure the test page shows its empty-rank view, so it does not show an empty
                // ranking.
                if (rbQa != null) {
                    ranking_my_layout.setVisibility(View.GONE);
                    qa_list_layout.setVisibility(View.GONE);
                    not_rank_layout.setVisibility(View.VISIBLE);
                }
            }
        }, LiveRoomInfo.class);

    }

    /**
     * Sends the three star counts and the comment text. On success the form is locked with the
     * submitted text and isCo is set, so the keyboard handler keeps the submit row hidden.
     */
    private void submitComment() {
        LoadingProgressDialog.showLoadingProgressDialog(LiveRoomActivity.this);
        TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>() {
        };
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("liveId", liveId);
        paramsMapper.put("liveRoomId", id);
        paramsMapper.put("student_id", UserManager.getInstance().getCurrentUserId());
        paramsMapper.put("teacherName", teacherName);
        paramsMapper.put("Evaluation_content", commentEt.getText().toString());
        paramsMapper.put("teaching_attitude", ratingBar.getStarCount() + "");
        paramsMapper.put("teaching_content", ratingBar1.getStarCount() + "");
        paramsMapper.put("classroom_atmosphere", ratingBar2.getStarCount() + "");
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_EVALUATION_CREATE, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String requestUrl, Map<String, String> result, HttpMessage message, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();

                if (message.code == 9926) {
                    showSSODialog();
                    return;
                }

                Toast.makeText(LiveRoomActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                setCommentViewGone(commentEt.getText().toString());
                isCo = true;
            }

            @Override
            public void onFailure(String requestUrl, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(LiveRoomActivity.this, "error:" + message.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }

    /**
     * Makes the rating form read-only. Empty content becomes a hint rather than text, so the
     * disabled box does not look blank.
     */
    private void setCommentViewGone(String evaluationContent) {
        submit_layout.setVisibility(View.GONE);
        ratingBar.setClickable(false);
        ratingBar1.setClickable(false);
        ratingBar2.setClickable(false);
        total_text.setVisibility(View.GONE);
        if (StringUtil.isEmpty(evaluationContent)) {
            commentEt.setHint("你什么也没留下......");
        } else {
            commentEt.setText(evaluationContent);
        }
        commentEt.setEnabled(false);
    }

    /**
     * Loads the current user's avatar for the rank row, using the default avatar when no bitmap
     * comes back.
     */
    private void setMyrankHeaderImage() {
        LruAsyncImageLoader.getInstance().loadBitmap(UserManager.getInstance().getCurrentUser().getHeadimage(), 350, 250, new LruAsyncImageLoader.Callback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String url, ImageView imageView) {
                if (bitmap != null) {
                    myMankingCircleImage.setImageBitmap(bitmap);
                } else {
                    myMankingCircleImage.setImageResource(R.mipmap.default_avatar_already_logged_in);
                }
            }
        });
    }


    /**
     * Built lazily and shown at most once per activity. Its only button signs out and restarts the
     * app, and the dialog cannot be cancelled.
     */
    private void showSSODialog() {
        if (hasSSODialogShowed) {
            return;
        }
        if (null == mSSODialog) {
            mSSODialog = new CommenUseAlertDialog(LiveRoomActivity.this);
            mSSODialog.setCancelable(false);
            mSSODialog.setTitleTextViewGone();
            mSSODialog.setContentTextView(LiveRoomActivity.this.getResources().getString(R.string.sso_info));
            mSSODialog.setAloneBtnText(R.string.got_it);
            mSSODialog.setTwoBtnLayoutInVisible();
            mSSODialog.setAloneBtnLayoutVisible();
            mSSODialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().loginOut();
                    mSSODialog.dismiss();
                    AppContext.getInstance().restart();
                }
            });
        }
        hasSSODialogShowed = true;
        mSSODialog.show();

    }


    /**
     * Reacts to connectivity changes and is the normal entry point that builds the room. WIFI
     * hides the play icon and dialog and starts the stream, building the room first if needed.
     * Mobile data stops the stream and asks the user. No network shows a toast.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Intent intent2 = new Intent();
            intent2.setAction(action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 监听网络连接变化的广播接收者
                mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // netInfo is kept in the field because the play icon click reads its type later.
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {

                    if (netInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                        playIv.setVisibility(View.GONE);
                        sv_black.setVisibility(View.GONE);
                        tvPlayMsg.setVisibility(View.VISIBLE);
                        if (networkDialog != null) {
                            networkDialog.dismiss();
                        }

                        // Same order as the dialog path without getLiveRoomInfo, which onResume
                        // already requested.
                        if (dwLive == null) {
                            init();
                            initPagerItemView();
                            initPlayer();
                            initDwLive();
                            initRoomShow();
                            dwLive.start(holder.getSurface());
                        } else {
                            dwLive.start(holder.getSurface());
                        }
                    } else if (netInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {

                        // Stopping before asking keeps mobile data unused until the user accepts
                        // in the dialog.
                        if (dwLive != null) {
                            dwLive.stop();
                        }
                        showConncthionChangeDialog();
                    }
                } else {
                    Toast.makeText(LiveRoomActivity.this, "网络断开，请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

}
