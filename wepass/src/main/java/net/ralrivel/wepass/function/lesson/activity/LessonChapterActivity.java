/*
 * Shows one subject's chapters as an expandable tree under an IjkPlayer and plays the chapter the
 * user picks, while saving local watch progress and sending watched seconds to the server. Loading
 * runs initChapter, then ChapterListHandler, then constructTree (flags, local files, root), then
 * parseData and resetCurrentPlayChapter on a worker thread, then initView and initTreeView on the
 * UI thread. play gates playback on purchase, free flags, login and the Wi-Fi setting. Each
 * prepare starts two timers, one counting playing seconds into mWatchLength and one saving the
 * exit point every five seconds. mCurrentChapter, mWatchLength and the timers are shared by the
 * click, player, lifecycle and home-key paths, and uploadWatchTime reads them before they are
 * reset.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.live.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.FileUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;
import net.ralrivel.lib.widget.treeview.view.TreeViewDivider;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.VideoStudyRecordDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.VideoWatchRecord;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 课程课时播页面
 */

public class LessonChapterActivity extends MainframeActivity implements AndroidTreeView.OnTreeViewAction
        , TreeNode.TreeNodeClickListener, IMediaPlayer.OnCompletionListener {
    public static final String TAG = "net.ralrivel.wepass";
    /**
     * Formatted learned and video times, written by SelectableItemHolder for each leaf it builds;
     * each leaf overwrites the values left by the previous one.
     */
    private String learn_time;
    private String video_time;
    /**
     * 本地视频地址模板：
     * taken at each use, as the user and the storage root (the cache setting) change while the app runs.
     */
    private static String localFileFormat() {
        // %1$s takes a cache entry's file path and %2$s its file name, as filled in by
        // constructTree when it checks whether a downloaded file exists.
        return "file://" + AppContext.getInstance().getVidoPath() + UserManager.getInstance().getUserDirectory() + "/%1$s/%2$s";
    }
    /**
     * Looked up in initView and null until the first successful load, which is why
     * onConfigurationChanged null-checks it.
     */
    private LinearLayout treeContainerView;
    private LinearLayout mChapterMenuLayout;
    private AndroidTreeView treeView;
    /**
     * Replaced in every initView call and null before the first load finishes, so the lifecycle,
     * timer and record methods check it first.
     */
    private IjkPlayer ijkPlayer = null;
    private CustomerLayoutDialog watchingLoginDialog;
    private CustomerLayoutDialog downloadLoginDialog;
    private CustomerLayoutDialog collectionLoginDialog;
    /**
     * The highlighted leaf's title view; onClick restores its color before it highlights the next
     * leaf.
     */
    private TextView lastLeaf;
    /**
     * The chapter behind lastLeaf, used to pick the restored color from whether it has a video
     * URL.
     */
    private Chapter mLastLeafChapter;
    /**
     * Chapter id taken from the scan intent; showAlertForScan checks it when the subject is not
     * bought.
     */
    private String mScanChapterId;
    private TextView mLivePlayTip;
    /**
     * 缓存过的chapter
     */
    Map<String, CacheEntity> mCachedMap;
    /**
     * 上一页传入的课程信息
     */
    private RecommendNetworkList recommendNetworkList;
    /**
     * 科目Id
     */
    String subjectId;
    /**
     * The parsed reply, stored by ChapterListHandler. parseData, watchVideo, recordWatchPointVideo
     * and downloadChapter read its list and subject fields, so it must be set before any of them
     * run.
     */
    ChapterList mChapterList;
    /**
     * 树的根节点
     */
    Chapter mRootChapter;
    /**
     * First chapter in reply order that has an SD or HD URL; the fallback play target in
     * resetCurrentPlayChapter, and null when no chapter has a URL.
     */
    private Chapter mFirstChapter;
    /**
     * 是否是扫描过来的
     */
    boolean isFromScan = false;
    /**
     * The chapter matching the last local watch record, with that record's exit point copied into
     * it by constructTree.
     */
    private Chapter mLastPlayedChapter;
    private Chapter mScanChapter;
    /**
     * 最近一次观看记录
     */
    VideoWatchRecord mLastPlayRecord;
    /**
     * Set by constructTree when the subject is not bought and at least one chapter is login-free
     * or logout-free; initView then shows the play tip.
     */
    private boolean showFreePlayBtn;
    private FrameLayout mPlayerBackgroundPanel;
    /**
     * Created hidden in onCreate; ChapterListHandler shows or hides it according to the reply.
     */
    LinearLayout mLayoutHeaderRightButton;
    private String subject_name;

    /**
     * Maps a leaf chapter id to its title view, filled as leaf rows are created; onClick looks up
     * the tapped leaf here to highlight it.
     */
    private Map<String, TextView> leafMap = new HashMap<String, TextView>();
    private TimerTask mTimerTask;
    /**
     * uploadWatchTime cancels and clears this timer, so counting stops until the next prepare
     * schedules a new one.
     */
    private Timer mTimer = null;//每隔一秒累计观看时长
    private Timer mCountTimer = null;//每隔五秒记录观看进度
    /**
     * Grows only while the player reports playing, and is reset to 0 when a chapter is switched,
     * after any pending upload.
     */
    private int mWatchLength = 0;   //观看时长(秒)

    /**
     * Both come from ChapterListHandler; hasBuy gates playback in play and the free flags in
     * constructTree.
     */
    boolean hasBuy, hasLogin;
    boolean isCollect = false;  //收藏状态
    private Chapter mCurrentChapter;

    private boolean isSwitch = false;

    /**
     * One listener serves the header back and question buttons, the play tip, the cache button and
     * the three collection views, and it tells them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mBtnHeaderLeftDefaultLayout.getId() == v.getId()) {
                exit();
            } else if (mLayoutHeaderRightButton.getId() == v.getId()) {
                // Opens the question activity for this subject; pageCommitType is passed as 1.
                Intent intent = new Intent(LessonChapterActivity.this, LessonQuestionActivity.class);
                intent.putExtra("subjectId", subjectId);
                intent.putExtra("subjectName", mChapterList.getSubjectName());
                intent.putExtra("pageCommitType", 1);
                startActivity(intent);
            } else if (R.id.live_play_tip == v.getId()) {
                // The play tip only shows a toast until a current chapter exists, which is after
                // resetCurrentPlayChapter found a playable one.
                if (mCurrentChapter == null) {
                    toastShow(getResources().getString(R.string.lesson_no_video));
                    return;
                }
                // Plays from the chapter's stored exit position; constructTree copies the last
                // watch record's exit point into the last-played chapter.
                play(mCurrentChapter.getExitPosition(), false);
            } else if (R.id.lesson_chapter_play_cache_img == v.getId()) {
                // Downloading needs either the CacheValidNotWifi preference or a Wi-Fi connection.
                // A logged-out user then gets the login dialog, and a logged-in user goes to the
                // cache screen.
                if (AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false)
                        || NetWorkUtils.checkWifiNetWork(LessonChapterActivity.this)) {
                    if (UserManager.getInstance().getCurrentUser() == null) {
                        showDownloadLoginDialog();
                    } else {
                        downloadChapter();
                    }
                } else {
                    toastShow(getResources().getString(R.string.setting_download_with_cellular_not_permit));
                }
            } else if (R.id.collection_layout == v.getId() || R.id.collection_textView == v.getId() || R.id.collection_image == v.getId()) {
                // Collecting and uncollecting both need a user. Without one the login dialog is
                // shown, and dealLoginProcess calls collection() once a login result comes back.
                if (UserManager.getInstance().getCurrentUser() == null) {
                    showCollectionLoginDialog();
                } else {
                    collection();
                }

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The subject arrives as a RecommendNetworkList extra or as separate xg_subjectid and
        // xg_subject_name extras. subject_name is set only on the second path, and downloadChapter
        // uses it there.
        recommendNetworkList = (RecommendNetworkList) getIntent().getSerializableExtra("recommendNetworkList");
        if (recommendNetworkList == null) {
            subjectId = getIntent().getStringExtra("xg_subjectid");
            subject_name = getIntent().getStringExtra("xg_subject_name");
            setHeaderTitle(subject_name);
        } else {
            subjectId = recommendNetworkList.getId();
            setHeaderTitle(recommendNetworkList.getName());
        }
        mScanChapterId = getIntent().getStringExtra("chapterId");
        // isFromScan controls the scan chapter choice, the not-found toast and the finish on a
        // failed load in ChapterListHandler.
        isFromScan = getIntent().getBooleanExtra("fromScan", false);
        // The question-bank button is added to the header hidden; only a reply with questions
        // makes it visible.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this
                , R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(onClickListener);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        ImageView headerRightImg = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        headerRightImg.setImageResource(R.mipmap.lesson_question_bank);
        mLayoutHeaderRightButton.setVisibility(View.GONE);

        mBtnHeaderLeftDefaultLayout.setOnClickListener(onClickListener);
        // Only the header exists at this point; the rest of the screen is built by initView once
        // the reply arrives.
        initChapter();

    }

    /**
     * Checks run in order: purchase, login for unbought chapters, login for any chapter, then the
     * Wi-Fi prompt. Each failed check shows its dialog and returns without playing. Example: a
     * bought subject whose chapter is not logout-free, with no user and isForceLogin false, stops
     * at the third check.
     */
    private void play(int exitPosition, boolean isForceLogin) {
        // An unbought subject plays a chapter only when it is login-free; otherwise the purchase
        // dialog is shown.
        if (!hasBuy && BooleanEnum.True.getValue() != mCurrentChapter.getLoginFree()) {
            showChapterInvalidDialog();
            return;
        }

        // For an unbought subject, a chapter that is not logout-free needs a logged-in user unless
        // isForceLogin is set.
        if (!hasBuy && BooleanEnum.True.getValue() != mCurrentChapter.getLogoutFree() && UserManager.getInstance().getCurrentUser() == null && !isForceLogin) {
            this.loginDialogForWatchingVideo();
            return;
        }

        // This check ignores hasBuy, so even a bought subject needs a user unless the chapter is
        // logout-free.
        if (BooleanEnum.True.getValue() != mCurrentChapter.getLogoutFree() && UserManager.getInstance().getCurrentUser() == null && !isForceLogin) {
            this.loginDialogForWatchingVideo();
            return;
        }

        // The name and URL list are captured before any dialog, so the confirm button plays the
        // chapter chosen now even if mCurrentChapter changes while the dialog is open.
        final String subjectName = mCurrentChapter.getName();
        final List<ResolutionEntity> resolutionEntities = constructVideoList(mCurrentChapter);
        // Off Wi-Fi, playback waits for confirmation. Confirming stores the permission in
        // CacheDataManager, which this check and popWatchingWarnDialog both read, so later plays
        // skip the prompt.
        if (!NetWorkUtils.checkWifiNetWork(LessonChapterActivity.this) && !CacheDataManager.getInstance().isWatchingWithoutWifiPermitted()) {
            PromptDialog.showAlertDialog(LessonChapterActivity.this
                    , getResources().getString(R.string.setting_network_info)
                    , getResources().getString(R.string.setting_watching_without_wifi_text)
                    , getResources().getString(R.string.cancel)
                    , getResources().getString(R.string.setting_watch_continue)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CacheDataManager.getInstance().setWatchingWithoutWifiPermitted(true);
                            PromptDialog.mAlertDialog.dismiss();
                            playVideo(subjectName, resolutionEntities, exitPosition);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PromptDialog.mAlertDialog.dismiss();
                        }
                    });
        } else {
            playVideo(subjectName, resolutionEntities, exitPosition);
        }
    }


    private void playVideo(String title, List<ResolutionEntity> entityList, int exitPosition) {
        // An empty URL list returns without a message and leaves the background panel visible.
        if (entityList == null || entityList.size() == 0) return;
        //开始播放后，隐藏播放背景面板
        mPlayerBackgroundPanel.setVisibility(View.GONE);

        ijkPlayer.setTitle(title);
        // exitPosition is the start point; chapter clicks pass 0, so they start from the
        // beginning.
        ijkPlayer.play(entityList, exitPosition);
    }


    /**
     * Replaces the content view shown during loading, so every view reference and the player are
     * rebuilt from the new layout. It can run again after a reload triggered by login.
     */
    final void initView() {
        setContentView(R.layout.lesson_activity_chapter);
        treeContainerView = (LinearLayout) findViewById(R.id.tree_layout);
        mChapterMenuLayout = (LinearLayout) findViewById(R.id.chapter_menu_layout);
        mPlayerBackgroundPanel = (FrameLayout) findViewById(R.id.lesson_chapter_play_his_panel);

        ImageView defaultCover = (ImageView) findViewById(R.id.player_default_cover);
        // The same default cover bitmap is recycled in onDestroy through CacheDataManager.
        Bitmap coverBitmap = CacheDataManager.getInstance().getDefaultVideoBitmap();
        defaultCover.setImageBitmap(coverBitmap);
        mLivePlayTip = (TextView) findViewById(R.id.live_play_tip);
        mLivePlayTip.setOnClickListener(onClickListener);
        TextView lastPlayTip = (TextView) findViewById(R.id.lesson_chapter_play_tip);
        // The tip names the last-played chapter when one was found. Otherwise it is cleared if a
        // current chapter exists, and left as the layout defines if none does.
        if (mLastPlayedChapter != null && mLastPlayedChapter.getName() != null) {
            lastPlayTip.setText(getResources().getString(R.string.your_last_chapter_play_point) + mLastPlayedChapter.getName());
        } else if (mCurrentChapter != null && mCurrentChapter.getName() != null) {
            lastPlayTip.setText("");
        }

        findViewById(R.id.lesson_chapter_play_cache_img).setOnClickListener(onClickListener);
        //重新创建播放器
        if (ijkPlayer != null) ijkPlayer.onDestroy();
        // A reload calls initView again, so the previous player is destroyed before this one
        // replaces it.
        ijkPlayer = new IjkPlayer(this);
        // Runs for every prepared video, including after a chapter switch; after the switch
        // handling it writes a watch record and restarts both timers.
        ijkPlayer.setOnPreparedListener(iMediaPlayer -> {
            // isSwitch is false only for the first prepare. On every later prepare, any seconds
            // still counted are uploaded first and the counter is reset. This must happen before
            // scheduleTimer, or the old count would carry into the new chapter.
            if (isSwitch) {
                if (mWatchLength != 0) {
                    uploadWatchTime();
                }
                mWatchLength = 0;
            }
            watchVideo();
            scheduleTimer();
            isSwitch = true;
            Log.i("ljn", "onPrepared: ");
        });
        // On completion the exit point is saved and the counted seconds are sent. uploadWatchTime
        // also stops the per-second timer, so counting restarts only on the next prepare.
        ijkPlayer.setOnCompletionListener(mediaPlayer -> {
            recordWatchPointVideo();
            Log.i("ljn", "onCompletion: ");
            uploadWatchTime();
        });
        // Each start goes through the Wi-Fi check again before the player's pause/resume toggle is
        // called.
        ijkPlayer.setOnStartListener(() -> popWatchingWarnDialog());
        ijkPlayer.setOnPlayError(() -> {
            // A play error shows the default cover again over the player area.
            findViewById(R.id.player_default_cover).setVisibility(View.VISIBLE);
        });
        if (showFreePlayBtn) {
            mLivePlayTip.setVisibility(View.VISIBLE);
        } else {
            mLivePlayTip.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same Wi-Fi rule as play. When playback is allowed, directly or through the confirm
     * button, it calls onPauseOrResume on the player; the cancel button only closes the dialog.
     */
    private void popWatchingWarnDialog() {
        if (!NetWorkUtils.checkWifiNetWork(LessonChapterActivity.this) && !CacheDataManager.getInstance().isWatchingWithoutWifiPermitted()) {
            PromptDialog.showAlertDialog(LessonChapterActivity.this
                    , getResources().getString(R.string.setting_network_info)
                    , getResources().getString(R.string.setting_watching_without_wifi_text)
                    , getResources().getString(R.string.cancel)
                    , getResources().getString(R.string.setting_watch_continue), view -> {
                        CacheDataManager.getInstance().setWatchingWithoutWifiPermitted(true);
                        PromptDialog.mAlertDialog.dismiss();
                        ijkPlayer.onPauseOrResume();
                    }, view -> PromptDialog.mAlertDialog.dismiss());
        } else {
            ijkPlayer.onPauseOrResume();
        }
    }

    final void initChapter() {
        // With an empty subject id no request is sent and the course-design layout is shown.
        if (StringUtil.isEmpty(subjectId)) {
            this.showCourseDesignLayout();
            return;
        }
        this.showLoadingLayout(R.string.loading);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("subjectId", subjectId);
        // Also called from the no-network retry and from dealLoginProcess for request code 40007,
        // so a new request and handler can be made more than once per activity.
        WepassHttpUtil.sendAsyncPostRequest(Urls.LESSON_CHAPTER_LIST, params, new ChapterListHandler(this),
                0, new TypeToken<ChapterList>() {
                });
    }

    /**
     * 确定当前要播放的章节：扫描的章节、上次播放的章节或第一个有视频的章节
     */
    final void resetCurrentPlayChapter() {
        // mCurrentChapter stays null when no branch finds a chapter, for example when
        // mFirstChapter is null because no chapter has a URL; the play tip then only shows a
        // toast.
        if (isFromScan && mScanChapter != null) {
            List<ResolutionEntity> resolutionEntities = constructVideoList(mScanChapter);
            if (resolutionEntities != null && resolutionEntities.size() > 0) {
                mCurrentChapter = mScanChapter;
                return;
            }
            // A scanned chapter without any URL falls back to the first playable chapter, not the
            // last-played one.
            mCurrentChapter = mFirstChapter;
        } else if (mLastPlayedChapter != null) {
            mCurrentChapter = mLastPlayedChapter;
        } else {
            mCurrentChapter = mFirstChapter;

        }
    }

    final void showAlertForScan() {
        //从扫描过来且未购买时，扫描的章节不存在则提示
        if (isFromScan && mChapterList != null && !hasBuy) {
            if (StringUtil.isNotEmpty(mScanChapterId)) {
                if (mScanChapter == null) {
                    toastShow(getResources().getString(R.string.no_res_prompt));
                }
            }
        }
    }

    private void showChapterInvalidDialog() {
        // A new single-button dialog is built on each call, and its button only dismisses it.
        final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(this);
        mAlertDialog.setTitleTextViewGone();
        mAlertDialog.setContentTextView("请先购买课程");
        mAlertDialog.setAloneBtnText(R.string.got);
        mAlertDialog.setTwoBtnLayoutInVisible();
        mAlertDialog.setAloneBtnLayoutVisible();
        mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    /**
     * 构建树
     */
    final void initTreeView() {
        // Builds the tree from the root node that parseData filled. This activity receives the
        // expand and collapse callbacks, which resize the divider of the last top-level node.
        treeView = new AndroidTreeView(this, mRootChapter.getTreeNode());
        treeView.setDefaultAnimation(true);
        treeView.setOnTreeViewAction(this);
        treeContainerView.addView(treeView.getView());
    }

    /**
     * 给收藏布局添加事件
     */
    final void initCollectionLayout() {
        // All three collection views share the listener, so tapping any of them toggles
        // collection. The label and icon follow isCollect, and collection() calls this method
        // again after each successful toggle.
        LinearLayout mLayoutCollectionView = (LinearLayout) findViewById(R.id.collection_layout);
        mLayoutCollectionView.setOnClickListener(onClickListener);
        TextView collection_textView = (TextView) findViewById(R.id.collection_textView);
        collection_textView.setOnClickListener(onClickListener);
        ImageView collection_image = (ImageView) findViewById(R.id.collection_image);
        collection_image.setOnClickListener(onClickListener);
        if (isCollect) {
            collection_textView.setText(R.string.cancel_collection);
            collection_image.setImageResource(R.mipmap.collection);
        } else {
            collection_textView.setText(R.string.collection);
            collection_image.setImageResource(R.mipmap.not_collection);
        }
    }

    /**
     * 将列表的chapter转换为树形chapter
     *
     * @param chapterList
     */
    final void constructTree(final List<Chapter> chapterList) {
        // chapterCache maps each id to its chapter for the parent lookups at the end.
        // enableChapterIdCache keeps child-to-parent pairs in reply order so they can be walked
        // backwards.
        Map<String, Chapter> chapterCache = new HashMap<String, Chapter>();
        Map<String, String> enableChapterIdCache = new LinkedHashMap<String, String>();
        /**
         * 顶层节点
         */
        mRootChapter = null;
        boolean enabled;
        for (Chapter chapter : chapterList) {
            chapterCache.put(chapter.getId(), chapter);
            // A chapter with an empty parent gets the sentinel parent id, so it counts as a
            // top-level chapter below.
            if (StringUtil.isEmpty(chapter.getParentId())) {
                chapter.setParentId("11111111-1111-1111-1111-11111111111");
            }
            // A chapter counts as playable when it has an SD or HD URL. This local flag only picks
            // mFirstChapter and is not stored on the chapter.
            enabled = StringUtil.isNotEmpty(chapter.getBqurl()) || StringUtil.isNotEmpty(chapter.getHqurl());
            //第一个有视频地址的节点
            if (enabled && mFirstChapter == null) {
                mFirstChapter = chapter;
            }
            // Matches on chapter id against the last local watch record; the matched chapter gets
            // that record's exit point, so the play tip resumes there.
            if (mLastPlayRecord == null || !chapter.getId().equals(mLastPlayRecord.getChapterId())) {
                //skip
            } else {
                mLastPlayedChapter = chapter;
                mLastPlayedChapter.setExitPosition(mLastPlayRecord.getExitPoint());
            }

            // A cache entry in state 4 whose file exists replaces a remote URL with the local file
            // path. File names containing _sq replace the SD URL and all others replace the HD
            // URL. Example: file name x_sq.mp4 sets bqurl to the local path. The cached mark is
            // set from the state even when the file is not found.
            if (mCachedMap != null && mCachedMap.size() > 0) {
                CacheEntity cacheEntity = mCachedMap.get(chapter.getId());
                if (cacheEntity != null && 4 == cacheEntity.getState()) {
                    String vidoFileName = cacheEntity.getFileName();
                    String downloadFilePath = String.format(localFileFormat(), cacheEntity.getFilePath(), cacheEntity.getFileName());
                    if (FileUtils.isFileExisted(downloadFilePath)) {
                        if (vidoFileName.contains("_sq")) {
                            chapter.setBqurl(downloadFilePath);
                        } else {
                            chapter.setHqurl(downloadFilePath);
                        }
                    }
                    chapter.setCached(true);
                }
            }

            // Free flags are set only for an unbought subject; a single login-free or logout-free
            // chapter is enough to show the free play tip.
            if (!hasBuy && (1 == chapter.getLoginFree() || 1 == chapter.getLogoutFree())) {
                chapter.setIsFree(true);
                showFreePlayBtn = true;
            }
            // Each chapter is recorded with its parent, and top-level chapters with the sentinel.
            enableChapterIdCache.put(chapter.getId(), chapter.getParentId());
            // Any chapter whose parent was empty or already the sentinel matches here, so when
            // several do, the last one in the list becomes mRootChapter.
            if (chapter.getParentId().equals("11111111-1111-1111-1111-11111111111")) {
                mRootChapter = chapter;
            }
        }
        // The synthetic root uses the sentinel as both its id and its parent, so
        // parseData(mRootChapter) collects every top-level chapter as a child.
        if (mRootChapter == null) {
            mRootChapter = new Chapter();
            mRootChapter.setId("11111111-1111-1111-1111-11111111111");
            mRootChapter.setParentId("11111111-1111-1111-1111-11111111111");
            chapterCache.put("11111111-1111-1111-1111-11111111111", mRootChapter);
        }
        //子节点有播放项，父节点必定是可播放
        ListIterator<Map.Entry<String, String>> li = new ArrayList<Map.Entry<String, String>>(enableChapterIdCache.entrySet()).listIterator(enableChapterIdCache.size());
        while (li.hasPrevious()) {
            Map.Entry<String, String> kv = li.previous();
            String childId = kv.getKey();
            String parentId = kv.getValue();
            //如果有免费课程，则子节点为免费课程则父节点必为免费课程
            if (chapterCache.get(childId) != null && chapterCache.get(childId).isFree() && chapterCache.get(parentId) != null) {
                chapterCache.get(parentId).setIsFree(true);
            }
            //如果有可用课程，则子节点为可用课程则父节点必为可用课程
            if (chapterCache.get(childId) != null && chapterCache.get(childId).isEnable() && chapterCache.get(parentId) != null) {
                chapterCache.get(parentId).setEnable(true);
            }
        }
    }

    /**
     * 递归解析树
     *
     * @param parentChapter
     */
    final void parseData(Chapter parentChapter) {
        // Scans the whole list for each parent and recurses, so the work grows with list size
        // times node count. Code length picks the level: 6 characters gives an unselectable
        // ProfileHolder node, 9 a SelectableHeaderHolder node, and 12 a clickable
        // SelectableItemHolder leaf with no further recursion. Chapters with any other code length
        // are added to the child list but get no tree node.
        for (int i = 0; i < mChapterList.getDataList().size(); i++) {
            Chapter chapter = mChapterList.getDataList().get(i);
            if (parentChapter.getId().equals(chapter.getParentId())) {
                parentChapter.getChildList().add(chapter);
                if (chapter.getCode().length() == 6) {
                    TreeNode node = new TreeNode(chapter).setViewHolder(new ProfileHolder(this));
                    node.setSelectable(false);
                    chapter.setTreeNode(node);
                    parentChapter.getTreeNode().addChild(node);
                    parseData(chapter);
                } else if (chapter.getCode().length() == 9) {
                    TreeNode node = new TreeNode(chapter).setViewHolder(new SelectableHeaderHolder(this));
                    chapter.setTreeNode(node);
                    parentChapter.getTreeNode().addChild(node);
                    parseData(chapter);
                } else if (chapter.getCode().length() == 12) {
                    TreeNode node = new TreeNode(chapter).setViewHolder(new SelectableItemHolder(this));
                    chapter.setTreeNode(node);
                    parentChapter.getTreeNode().addChild(node);
                    // Only leaves get this activity as their click listener, so onClick receives
                    // only chapters whose nodes were built with a SelectableItemHolder.
                    node.setClickListener(this);
                }
            }
        }

    }

    /**
     * View holder for top-level nodes. It keeps its view so onExpandAction and onCollapseAction
     * can resize the divider after the node is drawn.
     */
    private class ProfileHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        private View mView;

        public ProfileHolder(Context context) {
            super(context);
        }

        @Override
        public View getCurrentNodeView() {
            return mView;
        }

        @Override
        public View createNodeView(final TreeNode node, Chapter value) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.lesson_activity_chapter_tree_node_profile, null, false);
            final TreeViewDivider divider = (TreeViewDivider) view.findViewById(R.id.divider);
            final ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
            iconImage.setEnabled(value.isEnable());

            final TextView valueText = (TextView) view.findViewById(R.id.node_value);
            renderTextView(valueText, value, value.getName());
            // Disabled chapters get gray text and a gray round icon on a white background.
            if (!value.isEnable()) {
                valueText.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
                iconImage.setImageResource(R.mipmap.round_gray);
                iconImage.setBackgroundColor(getResources().getColor(R.color.white));
            }


            // The divider is sized once, on the first pre-draw after measuring, and hasMeasured
            // guards later passes. Node id 1 starts its line at the icon bottom, the node whose id
            // equals the root's child count stops it at the icon, and other nodes span the full
            // row height.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!divider.hasMeasured) {
                        int topMargin = 0;
                        int bottomMargin = 0;
                        int height = 0;
                        if (node.getId() == 1) {
                            topMargin = iconImage.getBottom();
                            height = view.getMeasuredHeight() - topMargin;
                        } else if (node.getId() == mRootChapter.getChildList().size()) {
                            bottomMargin = iconImage.getBottom();
                            height = view.getMeasuredHeight() - iconImage.getTop();
                        } else {
                            height = view.getMeasuredHeight();
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                height);
                        layoutParams.setMargins((int) (WepassApplication.getInstance().getResources().getDimension(R.dimen.length_63)), topMargin, 0
                                , bottomMargin);
                        divider.setLayoutParams(layoutParams);
                        divider.hasMeasured = true;
                    }
                    // Returning true lets the draw go ahead; later passes skip the sizing because
                    // hasMeasured is set.
                    return true;
                }
            });


            mView = view;
            return view;
        }

        @Override
        public void toggle(boolean active) {

        }

        @Override
        public int getContainerStyle() {
            return R.style.TreeNodeStyleCustom;
        }
    }

    /**
     * Holder for second-level nodes; disabled chapters get gray text and a gray solid dot.
     */
    public class SelectableHeaderHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        private TextView tvValue;
        private ImageView iconView;
        private TreeViewDivider divider;

        public SelectableHeaderHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, Chapter value) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View convertView = inflater.inflate(R.layout.lesson_activity_chapter_tree_node_header, null, false);
            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            iconView = (ImageView) convertView.findViewById(R.id.iv_round_solid);
            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            renderTextView(tvValue, value, value.getName());
            if (!value.isEnable()) {
                tvValue.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
                iconView.setImageResource(R.mipmap.round_solid_gray);
            }

            // Sized once to the full row height, with the length_63 dimension as the left margin.
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!divider.hasMeasured) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                convertView.getMeasuredHeight());
                        layoutParams.setMargins((int) (WepassApplication.getInstance().getResources().getDimension(R.dimen.length_63)), 0, 0, 0);
                        divider.setLayoutParams(layoutParams);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            return convertView;
        }


    }

    /**
     * Holder for leaf rows. Each row shows the title, the learned and video times and a cached
     * check mark, and registers its title view in leafMap.
     */
    public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<Chapter> {
        private TextView tvValue;
        private TreeViewDivider divider;

        public SelectableItemHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, Chapter value) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View convertView = inflater.inflate(R.layout.lesson_activity_chapter_tree_leaf, null, false);
            TextView tv_learnTime = (TextView) convertView.findViewById(R.id.tv_learnTime);
            TextView tv_videoTime = (TextView) convertView.findViewById(R.id.tv_videoTime);
            TextView tv_slash = (TextView) convertView.findViewById(R.id.tv_slash);
            // A videoTime value that fails to parse as a number leaves 0 here.
            long video_time_coverted = 0l;
            try {
                video_time_coverted = Long.valueOf(value.getVideoTime());
            } catch (Exception e) {
            }
            if( value.getLearnTime() > video_time_coverted) {
                learn_time = DateUtils.Time_Transformation(video_time_coverted * 1000);
                video_time = DateUtils.Time_Transformation(video_time_coverted * 1000);
            } else {
                learn_time = DateUtils.Time_Transformation(value.getLearnTime() * 1000);
                video_time = DateUtils.Time_Transformation(video_time_coverted * 1000);
            }

            // The learned text finally depends on learnCount: a never-watched chapter shows its
            // learnTime, and a watched one shows the full video length.
            if(value.getLearnCount() == 0) {
                //未观看过
                learn_time = DateUtils.Time_Transformation(value.getLearnTime() * 1000);
            } else {
                //观看过
                learn_time = DateUtils.Time_Transformation(video_time_coverted * 1000);
            }

            // When either formatted time is 00:00:00, the not-started label replaces both times
            // and the slash is hidden.
            if(learn_time.equals("00:00:00") || video_time.equals("00:00:00")) {
                renderTextView(tv_learnTime, value, getResources().getString(R.string.lesson_not_started));
                tv_learnTime.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
                tv_videoTime.setVisibility(View.GONE);
                tv_slash.setVisibility(View.GONE);
            } else {
                tv_learnTime.setText(learn_time);
                tv_videoTime.setText(video_time);
                renderTextView(tv_videoTime, value, video_time);
            }

            tvValue = (TextView) convertView.findViewById(R.id.node_value);
            tvValue.setText(value.getName());
            if (!value.isEnable()) {
                tvValue.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            }
            // onClick finds this title view by chapter id to highlight the tapped leaf.
            leafMap.put(value.getId(), tvValue);
            // The check mark comes from the cached flag that constructTree set from the cache
            // table.
            if (value.isCached()) {
                convertView.findViewById(R.id.video_download_check).setVisibility(View.VISIBLE);
            }

            divider = (TreeViewDivider) convertView.findViewById(R.id.divider);
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!divider.hasMeasured) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(divider.getMeasuredWidth(),
                                convertView.getMeasuredHeight());
                        layoutParams.setMargins((int) (WepassApplication.getInstance().getResources().getDimension(R.dimen.length_63)), 0, 0, 0);
                        divider.setLayoutParams(layoutParams);
                        divider.hasMeasured = true;
                    }
                    return true;
                }
            });
            return convertView;
        }


    }

    /**
     * The URL depends on isCollect. isCollect flips and the layout is redrawn only when the reply
     * code is 0. collectType is sent as 4.
     */
    private void collection() {
        String url = Urls.EDUCATION_COLLECT;
        if (isCollect) {
            url = Urls.EDUCATION_UNCOLLECT;
        }
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("subjectId", subjectId);
        params.put("collectType", "4");
        WepassHttpUtil.sendAsyncPostRequest(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (LessonChapterActivity.this.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // -1 shows a network error; any other non-zero code keeps the old state and shows
                // a failure message for the action that was attempted.
                if (msg.arg2 == -1) {
                    toastShow(getResources().getString(R.string.common_network_error));
                } else if (msg.arg2 != 0) {
                    String failMsg = getResources().getString(R.string.collection_failed);
                    if (isCollect)
                        failMsg = getResources().getString(R.string.cancel_collection_failed);
                    toastShow(failMsg);
                } else {

                    String info1 = getResources().getString(R.string.collection_success_info1);
                    String info2 = getResources().getString(R.string.collection_success_info2);
                    if (isCollect) {
                        info1 = getResources().getString(R.string.cancel_collection_success_info1);
                        info2 = getResources().getString(R.string.cancel_collection_success_info2);
                    }
                    toastShow(info1, info2);
                    isCollect = !isCollect;
                    initCollectionLayout();
                }
            }
        }, 0, new TypeToken<String>() {
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onExpandAction(View view, TreeNode node) {
        // When the last top-level node expands, its divider is stretched to the whole row height
        // with no bottom margin, so the line reaches the children below.
        if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootChapter.getChildList().size()) {
            View currentNodeView = node.getViewHolder().getCurrentNodeView();
            TreeViewDivider divider = (TreeViewDivider) currentNodeView.findViewById(R.id.divider);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.height = currentNodeView.getMeasuredHeight();
            layoutParams.setMargins(layoutParams.leftMargin, 0, 0, 0);
            divider.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCollapseAction(View view, TreeNode node) {
        // When the last top-level node collapses, its line again ends at the icon: height minus
        // the icon bottom, with that bottom as the bottom margin, matching the pre-draw sizing.
        if (node.getViewHolder() instanceof ProfileHolder && node.getId() == mRootChapter.getChildList().size()) {
            View currentNodeView = node.getViewHolder().getCurrentNodeView();
            TreeViewDivider divider = (TreeViewDivider) currentNodeView.findViewById(R.id.divider);
            ImageView iconImage = (ImageView) currentNodeView.findViewById(R.id.icon);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            layoutParams.height = currentNodeView.getMeasuredHeight() - iconImage.getBottom();
            layoutParams.setMargins(layoutParams.leftMargin, 0, 0, iconImage.getBottom());
            divider.setLayoutParams(layoutParams);
        }
    }

    /**
     * 点击事件
     *
     * @param node
     * @param value
     */
    @Override
    public void onClick(TreeNode node, Object value) {
        // The previous leaf is restored to dark text if it has a video URL and to middle gray if
        // not, and the tapped leaf takes the main color before any play check.
        Chapter chapter = (Chapter) value;
        TextView textView = leafMap.get(chapter.getId());
        List<ResolutionEntity> resolutionEntities = constructVideoList(chapter);
        if (lastLeaf != null) {
            if (mLastLeafChapter != null && constructVideoList(mLastLeafChapter).size() > 0) {
                lastLeaf.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            } else {
                lastLeaf.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            }
        }


        textView.setTextColor(getResources().getColor(R.color.main_color));
        lastLeaf = textView;
        mLastLeafChapter = chapter;

        // The tapped chapter becomes current before play, so play's purchase and login checks read
        // this chapter's flags.
        if (resolutionEntities.size() > 0) {
            // The previous chapter's seconds are uploaded while it is still current.
            if (mTimer != null && mWatchLength != 0) {
                uploadWatchTime();
            }
            mWatchLength = 0;
            mCurrentChapter = chapter;
            play(0, false);
        } else {
            toastShow(getResources().getString(R.string.lesson_no_video));
        }
    }

    /**
     * 获取视频列表
     *
     * @param selectedChapter
     * @return
     */
    private List<ResolutionEntity> constructVideoList(Chapter selectedChapter) {
        // 获取清晰度列表
        List<ResolutionEntity> resolutionEntities = new ArrayList<ResolutionEntity>();
        // The SD entry goes first with true as its last constructor argument, and the HD entry
        // follows with false. Blank or null URLs are skipped, so the list has 0 to 2 entries and
        // is never null.
        if (selectedChapter.getBqurl() != null && selectedChapter.getBqurl().trim().length() > 0) {
            resolutionEntities.add(new ResolutionEntity(ResolutionTypeEnum.SD.getValue(), ResolutionTypeEnum.SD.getLabel(), selectedChapter.getBqurl(), true));
        }
        if (selectedChapter.getHqurl() != null && selectedChapter.getHqurl().trim().length() > 0) {
            resolutionEntities.add(new ResolutionEntity(ResolutionTypeEnum.HD.getValue(), ResolutionTypeEnum.HD.getLabel(), selectedChapter.getHqurl(), false));
        }
        return resolutionEntities;
    }


    private void loginDialogForWatchingVideo() {
        // The dialog is built once and kept in a field, and later calls reuse it through show. Its
        // second button calls startActivityForResult with request code 40007, which
        // dealLoginProcess answers by reloading the chapter list.
        if (watchingLoginDialog == null) {
            watchingLoginDialog = new CustomerLayoutDialog(this, R.layout.alert_dialog_watching_login);
            watchingLoginDialog.getButton1().setOnClickListener(view -> watchingLoginDialog.dismiss());

            watchingLoginDialog.getButton2().setOnClickListener(view -> {
                watchingLoginDialog.dismiss();
                startActivityForResult(this, 40007);
            });
        } else {
            watchingLoginDialog.show();
        }
    }


    private void showDownloadLoginDialog() {
        // Built once and reused; its second button uses the download request code, which
        // dealLoginProcess turns into downloadChapter.
        if (downloadLoginDialog == null) {
            downloadLoginDialog = new CustomerLayoutDialog(this, R.layout.alert_dialog_watching_login);
            downloadLoginDialog.getButton1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadLoginDialog.dismiss();
                }
            });

            downloadLoginDialog.getButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadLoginDialog.dismiss();
                    startActivityForResult(LessonChapterActivity.this, ConstantOfCorrelationStudy.DOWNLOAD_REQUET_LOGIN_CODE);
                }
            });
            downloadLoginDialog.setText1(getResources().getString(R.string.setting_download_need_login));
            downloadLoginDialog.setButton1Text(getResources().getString(R.string.cancel));
        } else {
            downloadLoginDialog.show();
        }
    }

    private void showCollectionLoginDialog() {
        // The prompt text is chosen from isCollect only when the dialog is first built.
        if (collectionLoginDialog == null) {
            collectionLoginDialog = new CustomerLayoutDialog(this, R.layout.alert_dialog_watching_login);
            collectionLoginDialog.getButton1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectionLoginDialog.dismiss();
                }
            });

            collectionLoginDialog.getButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectionLoginDialog.dismiss();
                    startActivityForResult(LessonChapterActivity.this, ConstantOfCorrelationStudy.COLLECTION_REQUET_LOGIN_CODE);
                }
            });
            String text1 = getResources().getString(R.string.collection_need_login);
            if (isCollect) {
                text1 = getResources().getString(R.string.cancel_collection_need_login);
            }
            collectionLoginDialog.setText1(text1);
            collectionLoginDialog.setButton1Text(getResources().getString(R.string.cancel));
        } else {
            collectionLoginDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is ignored when no user is logged in afterwards, whatever the request code;
        // resultCode and data are never read.
        if (UserManager.getInstance().getCurrentUser() == null) {
            return;
        }
        dealLoginProcess(requestCode);
    }

    /**
     * Resumes the action that led to a login request: play, collection, the download screen, or a
     * full reload.
     */
    private void dealLoginProcess(int requestCode) {
        switch (requestCode) {
            case ConstantOfCorrelationStudy.WATCHING_VIDEO_REQUET_LOGIN_CODE:
                // After login, a chapter that is not login-free shows the background panel and the
                // purchase dialog instead of playing.
                if (BooleanEnum.True.getValue() != mCurrentChapter.getLoginFree()) {
                    mPlayerBackgroundPanel.setVisibility(View.VISIBLE);
                    showChapterInvalidDialog();
                } else {
                    play(0, false);
                }
                break;
            case ConstantOfCorrelationStudy.COLLECTION_REQUET_LOGIN_CODE:
                collection();
                break;
            case ConstantOfCorrelationStudy.DOWNLOAD_REQUET_LOGIN_CODE:
                downloadChapter();
                break;
            // Matches the request code set by loginDialogForWatchingVideo. The chapter list is
            // fetched again, which rebuilds the views, the tree and the player through initView.
            case 40007:
                initChapter();
                break;
            default:
                break;
        }
    }


    private void downloadChapter() {
        Intent intent = new Intent(LessonChapterActivity.this, LessonQuestionCacheActivity.class);
        // Without a RecommendNetworkList extra, one is built from the subject id, cover and name
        // and kept in the field, so later calls reuse it.
        if (recommendNetworkList == null) {
            recommendNetworkList = new RecommendNetworkList();
            recommendNetworkList.setId(subjectId);
            recommendNetworkList.setCoverPictureUrl(mChapterList.getCoverPictureUrl());
            recommendNetworkList.setName(subject_name);
        }
        intent.putExtra("recommendNetworkList", recommendNetworkList);
        startActivity(intent);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        watchVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused and has its exit point saved here; the home-key receiver
        // registered in onResume is removed.
        if (ijkPlayer != null && ijkPlayer.isPlaying()) {
            ijkPlayer.onPauseOrResume();
            recordWatchPointVideo();
        }
        unregisterHomeKeyReceiver(this);
    }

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
        // Drops per-second messages still queued, so timeHandler does not count once the activity
        // is destroyed.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        CacheDataManager.getInstance().recycleDefaultVideoBitmap();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ijkPlayer != null) {
            ijkPlayer.onConfigurationChanged(newConfig);
        }

        // Landscape hides the header, the chapter menu, the tree and the cache button, and
        // portrait shows them again. Views from initView are null before the first load, hence the
        // null checks.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏取消title
            mLayoutHeaderRootView.setVisibility(View.GONE);
            //隐藏章节导航
            if (mChapterMenuLayout != null)
            mChapterMenuLayout.setVisibility(View.GONE);
            //隐藏树状图
            if (treeContainerView != null)
            treeContainerView.setVisibility(View.GONE);
            if(findViewById(R.id.lesson_chapter_play_cache_img)!=null)
            //隐藏缓存bottom
            findViewById(R.id.lesson_chapter_play_cache_img).setVisibility(View.GONE);
            Log.i(TAG, "onConfigurationChanged---横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏显示标题栏
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            //显示章节导航
            if (mChapterMenuLayout != null)
            mChapterMenuLayout.setVisibility(View.VISIBLE);
            //显示树状图
            if (treeContainerView != null)
            treeContainerView.setVisibility(View.VISIBLE);
            //显示缓存bottom
            if(findViewById(R.id.lesson_chapter_play_cache_img)!=null)
            findViewById(R.id.lesson_chapter_play_cache_img).setVisibility(View.VISIBLE);
            Log.i(TAG, "onConfigurationChanged---竖屏");
        }
    }

    @Override
    public void onBackPressed() {
        // The activity stays open whenever the player's onBackPressed returns true.
        if (ijkPlayer != null && ijkPlayer.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here. When there is no RecommendNetworkList extra,
        // MainActivity is started first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recommendNetworkList == null) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHomeKeyReceiver(this);
    }


    private void registerHomeKeyReceiver(Context context) {
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered in every onResume and unregistered in onPause, always with the same receiver
        // instance.
        context.registerReceiver(mHomeKeyReceiver, homeFilter);

    }

    private void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS: reason homekey sends the counted seconds, and
     * reason recentapps does nothing.
     */
    private class MonitorHomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    uploadWatchTime();
                } else if ("recentapps".equals(reason)) {
                }
            }
        }
    }

    private MonitorHomeReceiver mHomeKeyReceiver = new MonitorHomeReceiver();


    /**
     * Writes a record without a position for the current chapter on each prepare. A null chapter
     * or list throws inside the try, and the exception is only logged.
     */
    private void watchVideo() {
        Log.i("ljn", "watchVideo: ");
        try {
            VideoStudyRecordDao mStudyRecordDao = new VideoStudyRecordDao();
            VideoWatchRecord record = new VideoWatchRecord();
            record.setSubjectId(subjectId);
            record.setSubjectName(mChapterList.getSubjectName());
            record.setSubjectPictureUrl(mChapterList.getCoverPictureUrl());
            if (recommendNetworkList != null) {
                record.setSubjectType(recommendNetworkList.getType());
                record.setQuestionType(recommendNetworkList.getQuestionType());
            }
            record.setChapterId(mCurrentChapter.getId());
            record.setCode(mCurrentChapter.getCode());
            record.setName(mCurrentChapter.getName());
            record.setSdUrl(mCurrentChapter.getBqurl());
            record.setHdUrl(mCurrentChapter.getHqurl());
            mStudyRecordDao.watch(record);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }

    private void scheduleTimer() {
        //停止上一次播放留下的定时器
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        mTimer = new Timer();
        mCountTimer = new Timer();
        // mTimer runs mCountTimerTask every second, starting after one second, and posts to
        // timeHandler so the counting happens on the main thread. mCountTimer runs mTimerTask at
        // once and then every five seconds to save the exit point.
        mCountTimerTask = new TimerTask() {
            @Override
            public void run() {
                timeHandler.sendEmptyMessage(0);
            }
        };
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on mCountTimer's own thread, not the main thread.
                recordWatchPointVideo();
            }
        };
        mTimer.schedule(mCountTimerTask, 1000, 1000);
        mCountTimer.schedule(mTimerTask, 0, 5000);
    }

    private TimerTask mCountTimerTask;
    /**
     * Created with the activity on the main thread, so messages from the timer thread are handled
     * there. It counts a second only while the player is playing; for example, 10 ticks with 3 of
     * them paused add 7.
     */
    final Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ijkPlayer == null || !ijkPlayer.isPlaying())
                return;
            mWatchLength++;
            Log.i("ljn", "handleMessage: " + mWatchLength);
        }
    };

    private void recordWatchPointVideo() {
        // Saves duration, current position and counted seconds through VideoStudyRecordDao.record.
        // It runs every five seconds, on completion, on pause or stop while playing, and in
        // finish; exceptions are logged and dropped.
        if (ijkPlayer == null || mCurrentChapter == null)
            return;
        try {
            VideoStudyRecordDao mStudyRecordDao = new VideoStudyRecordDao();
            VideoWatchRecord record = new VideoWatchRecord();
            record.setSubjectId(subjectId);
            record.setSubjectName(mChapterList.getSubjectName());
            record.setSubjectPictureUrl(mChapterList.getCoverPictureUrl());
            if (recommendNetworkList != null) {
                record.setSubjectType(recommendNetworkList.getType());
                record.setQuestionType(recommendNetworkList.getQuestionType());
            }
            record.setChapterId(mCurrentChapter.getId());
            record.setCode(mCurrentChapter.getCode());
            record.setName(mCurrentChapter.getName());
            record.setVideoLength(ijkPlayer.getDuration());
            record.setExitPoint(ijkPlayer.getCurrentPosition());
            record.setLearnSumTime(mWatchLength);
            record.setHdUrl(mCurrentChapter.getHqurl());
            record.setSdUrl(mCurrentChapter.getBqurl());

            mStudyRecordDao.record(record);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }

    //上传观看记录
    private void uploadWatchTime() {
        // Per-second counting stops first, so after an upload mWatchLength grows again only after
        // the next prepare.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        if (ijkPlayer == null || mCurrentChapter == null){
            return;
        }
        int learnSeconds = 0;
        // When the counted seconds exceed a known duration, the duration in whole seconds is sent;
        // otherwise the count minus 2 is sent, and nothing is sent when that is 0 or less.
        // Example: 45 counted on a 600000 ms video sends 43, 700 counted sends 600, and 2 counted
        // sends nothing.
        if (mWatchLength * 1000 > ijkPlayer.getDuration()  && ijkPlayer.getDuration() != -1) {
            //观看时长比视频长，取视频时长
            learnSeconds = (int)Math.floor(ijkPlayer.getDuration()/1000);
        } else {
            if ((mWatchLength - 2) <= 0){
                return;
            }
            learnSeconds = mWatchLength - 2;
        }

        Map<String, String> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("subjectStructureId", mCurrentChapter.getId());
        params.put("resourceId", mCurrentChapter.getResourceId());
        params.put("learnTime", String.valueOf(learnSeconds));
        // exitTime and videoTime are whole seconds taken from the player's millisecond values;
        // createTime and endTime both use the current short date.
        params.put("exitTime", "" + (int)Math.floor(ijkPlayer.getCurrentPosition()/1000));
        params.put("videoTime", "" + (int)Math.floor(ijkPlayer.getDuration()/1000));
        params.put("createTime", DateUtils.getStringDateShort());
        params.put("endTime", DateUtils.getStringDateShort());
        Log.i("ljn", "uploadWatchTime: " + params.toString());
        // The reply is only logged, and the counted seconds are not kept for another attempt.
        WepassHttpUtil.sendAsyncGetRequest("education.network.update", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage httpMessage, Object o) {
                Log.i("ljn", "onSuccess: ");
            }

            @Override
            public void onFailure(String url, HttpMessage httpMessage) {
                Log.i("ljn", "onFailure: " + httpMessage.message);
            }
        }, String.class);
    }

    @Override
    public void finish() {
        // Called from exit, the back key and the scan-failure path. It saves the exit point and
        // sends the seconds, then cancels both timers and both tasks so nothing is recorded after
        // closing.
        super.finish();
        Log.i("ljn", "finish: ");
        recordWatchPointVideo();
        uploadWatchTime();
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

    /**
     * 渲染TextView（当Chapter为isFree，则在后面添加试听图标）
     *
     * @param txtView
     * @param chapter
     * @param titleText 标题
     */
    private void renderTextView(TextView txtView, Chapter chapter, String titleText) {
        // An empty title falls back to the chapter name; when both are empty the view is left
        // unchanged.
        titleText = (StringUtil.isEmpty(titleText) ? chapter.getName() : titleText);
        if (StringUtil.isEmpty(titleText)) {
            return;
        }
        if (chapter.isFree()) {
            // The icon span covers the placeholder after the four spaces. Example: title Intro, 5
            // characters, gives Intro followed by four spaces and [smile], with the image over
            // indexes 9 to 16.
            int startIndex = titleText.length() + 4;
            //渲染“试听”文字后面的试听图标
            String flag = "[smile]";
            Drawable d = getResources().getDrawable(R.mipmap.audiovisual);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            SpannableString sp = new SpannableString(titleText + "    " + flag);
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            sp.setSpan(span, startIndex, startIndex + flag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            txtView.setText(sp);

        } else {
            txtView.setText(titleText);
        }

    }
}
