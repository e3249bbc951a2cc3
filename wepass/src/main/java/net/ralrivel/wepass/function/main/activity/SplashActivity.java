/*
 * Acts as the launch screen. It restores the stored login user, or a visitor's saved learning
 * objectives, then starts the server-time and settings requests and shows a bundled logo. After
 * 2.8 s it requests an opening advertisement. SplashAdvertisementCallback, which runs whether or
 * not that request succeeds, then calls initView; a failed settings request also calls initView.
 * initView fades the root view over waitTime ms and then opens the permissions screen. Its result
 * leads to startMain, which picks the next screen from a deep link, the first-run flag, the push
 * notification captured in onCreate, or the default main tab.
 */
package net.ralrivel.wepass.function.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.dictionary.MessagePushTypeEnum;
import net.ralrivel.wepass.entity.Advertisement;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveDetail;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.entity.AppVersionInfo;
import net.ralrivel.wepass.function.main.entity.PushMessage;
import net.ralrivel.wepass.function.main.entity.StringKeyValuePair;
import net.ralrivel.wepass.function.main.entity.SystemSettingInfo;
import net.ralrivel.wepass.function.main.entity.SystemTime;
import net.ralrivel.wepass.function.study.fragment.activity.NotifyNoticeDetailActivity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.subject.activity.SubjectTreeActivity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.LogcatFileManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Extends BaseActivity, which supplies the appContext field and isSysErrorAndShowDialog used
 * below.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Request code passed to PermissionsActivity and matched in onActivityResult. Only the code is
     * checked, so navigation continues whether or not the permissions were granted.
     */
    private static final int PERMISSION_CODE = 0x63;
    private View mRootView;

    private Bitmap splashBitmap = null;
    /**
     * Fade length in ms for initView. It starts at 0, and SplashAdvertisementCallback adds 3000
     * when an ad comes back, so the fade lasts 0 ms with no ad and 3000 ms with one. It is
     * package-private so the callback can change it.
     */
    int waitTime = 0;
    /**
     * Captured in onCreate. When it is non-null and has non-empty custom content, startMain treats
     * the launch as a tap on a push notification.
     */
    private XGPushClickedResult xgPushClickedResult;

    private static String TAG = SplashActivity.class.getSimpleName();
    /**
     * All requested in one batch through PermissionsActivity once the splash fade ends.
     */
    private static final String[] mPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest
            .permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .ACCESS_WIFI_STATE, Manifest.permission.CAMERA};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registers this instance with ActivityManager; onDestroy clears it again.
        ActivityManager.getInstance().setSplashActivity(this);

        //腾讯推送
        xgPushClickedResult = XGPushManager.onActivityStarted(this);

        PreferenceService preferenceService = AppContext.getInstance().getPreference();
        // A user stored under "userLoginInfo" with a non-empty id counts as logged in; anything
        // else takes the visitor branch.
        User userObj = preferenceService.getObject("userLoginInfo", User.class);
        if (userObj != null && !TextUtils.isEmpty(userObj.getId())) {
            UserManager.getInstance().setCurrentUser(userObj);
            // DataSet is keyed by the user id here and by "temp.db" for visitors.
            DataSet.init(this, userObj.getId());
            LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
            // A failure while loading the stored objectives is only printed, leaving the cache as
            // it was, so the splash still goes on.
            try {
                List<LearningObjectiveData> learningObjectiveDatas = learningObjectivesDao.findAllListenObject();
                CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DataSet.init(this, "temp.db");
            // Visitors keep their chosen learning objectives as JSON under this key. An empty
            // string means none were saved and skips parsing.
            String selectionJson = preferenceService.getString("VISITOR_LEARNING_OBJECTIVES", "");
            List<LearningObjectiveData> selectionData = null;
            if (StringUtil.isNotEmpty(selectionJson)) {
                selectionData = GsonUtils.fromJson(selectionJson, new TypeToken<List<LearningObjectiveData>>() {
                });
            }
            // Only a non-empty parsed list replaces the cached objectives.
            if (selectionData != null && selectionData.size() > 0) {
                CacheDataManager.getInstance().setLearningObjectiveDatas(selectionData);
            }
        }

        // Errors from the cache-state setup are printed and ignored so startup goes on.
        try {
            new CacheDao(WepassApplication.getInstance()).initCachingState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The root view is kept in a field because initView animates it later.
        mRootView = View.inflate(this, R.layout.activity_splash, null);
        setContentView(mRootView);
        // Both requests are asynchronous, so their callbacks may arrive in either order.
        // initSplashImage assigns mIvSplashImageView, and it schedules the ad request whose
        // callback uses that view.
        findSysTime();
        initSplashImage();
        findSysSetting();
    }

    /**
     * Package-private so SplashAdvertisementCallback can load the ad picture into it and attach
     * its click listener.
     */
    ImageView mIvSplashImageView;

    /**
     * Decodes the bundled logo and closes the stream in finally on every path. If opening the
     * asset fails, splashBitmap stays null and the view is given a null bitmap.
     */
    private void initSplashImage() {
        mIvSplashImageView = (ImageView) findViewById(R.id.iv_splash);
        AssetManager am = getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = am.open("splash_logo_zy.png");
            splashBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        mIvSplashImageView.setImageBitmap(splashBitmap);
        // A Handler created on the calling thread, the main thread in onCreate, delays the ad
        // request by 2800 ms so the logo shows first.
        new Handler().postDelayed(() -> fetchAdvertisement(), 2800);
    }

    private void fetchAdvertisement() {
        Map<String, String> mapParams = new HashMap<>();
        // Sends no parameters. The TypeToken makes the result arrive in the callback as a
        // List<Advertisement>.
        WepassHttpUtil.sendAsyncGetRequest("education.OpenScreenAdvertisementList", mapParams, new SplashAdvertisementCallback(this),
                new TypeToken<List<Advertisement>>() {
                });
    }

    /**
     * Posts the installed version code with type "1". Success stores the version info in
     * appContext and the key/value settings in CacheDataManager. Failure goes straight to
     * initView; success does not call initView.
     */
    private void findSysSetting() {
        final Map<String, String> params = new HashMap<String, String>();

        // Stays 0 if the package lookup throws, so "0" is sent as the version.
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo("net.ralrivel.wepass", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("version", String.valueOf(versionCode));

        params.put("type", "1");
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_GETSETTINGINFO, params, new HttpResponseCallback() {
            @Override
            public void onFailure(String api, HttpMessage response) {
                initView();
            }

            @Override
            public void onSuccess(String api, Map<String, String> requestParamsMap, HttpMessage response, Object entity) {
                SystemSettingInfo systemSettingInfo = (SystemSettingInfo) entity;
                // A null entity skips all the storing, and this path never calls initView.
                if (systemSettingInfo != null) {
                    AppVersionInfo appVersionInfo = systemSettingInfo.getVersionInfo();
                    appContext.setVersionCode(appVersionInfo.getVersion());// 版本号
                    appContext.setDescribe(appVersionInfo.getDescribe());// 版本描述
                    appContext.setPackageUrl(appVersionInfo.getUrl());// 安装包url
                    appContext.setForceUpdate(appVersionInfo.getForceUpdate());// mandatory force update
                    appContext.setVersionName(appVersionInfo.getVersionName());// 版本名称
                    // Copies each server setting into the shared settings map by its key.
                    for (StringKeyValuePair obj : systemSettingInfo.getSystemInfo()) {
                        CacheDataManager.getInstance().getSystemSettingMapper().put(obj.getKey(), obj.getValue());
                    }
                    // Saves BooleanEnum.False's label under the string form of the server's
                    // version number. For example, version 12 is stored under the key "12".
                    AppContext.getInstance().getPreference().save(String.valueOf(appVersionInfo.getVersion()), BooleanEnum.False.getLabel());
                }
            }

        }, SystemSettingInfo.class);
    }

    /**
     * Stores the server time minus the local time in WepassConstant.CURRENT_TIME_LATE_BIAS. For
     * example, a server time of 1,000,005,000 against a local time of 1,000,000,000 gives a bias
     * of 5000 ms, meaning the server is 5 s ahead. A failure resets the bias to 0 so the local
     * clock is used unchanged. A null entity leaves the bias as it was.
     */
    private void findSysTime() {
        Map<String, String> mapParams = new HashMap();
        WepassHttpUtil.sendAsyncGetRequest("education.system.time", mapParams, new HttpResponseCallback() {
            @Override
            public void onFailure(String api, HttpMessage response) {
                // 默认取系统当前时间
                WepassConstant.CURRENT_TIME_LATE_BIAS = 0;
            }

            @Override
            public void onSuccess(String api, Map<String, String> requestParamsMap, HttpMessage response, Object entity) {
                SystemTime systemTime = (SystemTime) entity;
                if (systemTime != null) {
                    // 服务器时间与本地时间的偏差
                    WepassConstant.CURRENT_TIME_LATE_BIAS = systemTime.getCurrent() - System.currentTimeMillis();
                }

            }
        }, SystemTime.class);

    }

    /**
     * Reports the signed-in user id to Umeng analytics on each resume. Visitors, who have no
     * current user, are not reported.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().getCurrentUser() != null) {
            MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onCreate.
        ActivityManager.getInstance().setSplashActivity(null);
        // Frees the logo bitmap's pixels; the image view must not draw it after this.
        splashBitmap.recycle();
    }

    /**
     * Package-private so SplashAdvertisementCallback can call it. It fades the root view from half
     * to full opacity over waitTime ms, and the end of the fade launches the permissions screen.
     */
    final void initView() {
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(waitTime);
        mRootView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermissinons();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Pairs with XGPushManager.onActivityStarted from onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    /**
     * Starts PermissionsActivity for a result; the answer comes back to onActivityResult with
     * PERMISSION_CODE.
     */
    private void checkPermissinons() {
        PermissionsActivity.startActivityForResult(this, PERMISSION_CODE, mPermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code starts the logcat file manager and then navigation.
        if (requestCode == PERMISSION_CODE) {
            LogcatFileManager.getInstance().startLogcatManager(this);
            startMain();
        }
    }

    /**
     * Chooses the next screen in this order: a VIEW deep link carrying liveId, then the first-run
     * guide, then a tapped push, and otherwise MainActivity on tab 0. Every branch finishes the
     * splash except the logged-in live-push path, which finishes only inside its response handler.
     */
    private void startMain() {
        // Defaults to BooleanEnum.True's value, so an install that has never saved the key is
        // treated as a first entry and sent to GuideActivity.
        int enterType = appContext.getPreference().getInt("ENTER_WE_PASS_TYPE", BooleanEnum.True.getValue());
        Intent receiveIntent = getIntent();
        String receiveIntentAction = receiveIntent.getAction();
        // A deep link such as ...?liveId=A&timetableId=B opens the live detail for live A and
        // timetable B with an empty name. It is checked before the first-run flag, so it bypasses
        // the guide. A link without liveId falls through to the normal flow.
        if (receiveIntentAction != null && Intent.ACTION_VIEW.equals(receiveIntentAction)) {
            Uri uri = receiveIntent.getData();
            String liveId = uri != null ? uri.getQueryParameter("liveId") : null;
            String timetableId = uri != null ? uri.getQueryParameter("timetableId") : null;
            Log.i(TAG, "startMain: " + uri);
            if (uri != null && liveId != null) {
                Intent liveIntent = new Intent();
                liveIntent.setClass(SplashActivity.this, LiveLessonDetailActivity.class);
                LiveEntity liveEntity = new LiveEntity();
                liveEntity.setLiveId(liveId);
                liveEntity.setLiveName("");
                liveEntity.setTimeTableId(timetableId);
                liveIntent.putExtra("liveEntity", liveEntity);
                // Tells LiveLessonDetailActivity that it was opened from the splash.
                liveIntent.putExtra("redirectSource", "splashActivity");
                startActivity(liveIntent);
                SplashActivity.this.finish();
                return;
            }
        }
        // 首次进入
        if (enterType == BooleanEnum.True.getValue()) {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, GuideActivity.class);
            startActivity(intent);
            SplashActivity.this.finish();
        } else {
            // The push's custom JSON is parsed into a PushMessage, and its type chooses the
            // screen.
            if (xgPushClickedResult != null && xgPushClickedResult.getCustomContent() != null && xgPushClickedResult.getCustomContent().length() != 0) {// 如果启动方式是被点击推送信息启动的
                PushMessage pushMessage = GsonUtils.fromJson(xgPushClickedResult.getCustomContent(), PushMessage.class);
                int type = pushMessage.getType();
                // Course pushes go to LessonChapterActivity and question pushes go to
                // SubjectTreeActivity. Both receive the pushed id and name under the
                // "xg_subjectid" and "xg_subject_name" keys.
                if (type == MessagePushTypeEnum.NetCourse.getValue()) {//课程首页[推送的绑定主课程]
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, LessonChapterActivity.class);
                    intent.putExtra("xg_subjectid", pushMessage.getId());
                    intent.putExtra("xg_subject_name", pushMessage.getName());
                    startActivity(intent);
                    SplashActivity.this.finish();
                } else if (type == MessagePushTypeEnum.Question.getValue()) {//问题[推送绑定问题分类]
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, SubjectTreeActivity.class);
                    intent.putExtra("xg_subjectid", pushMessage.getId());
                    intent.putExtra("xg_subject_name", pushMessage.getName());
                    startActivity(intent);
                    SplashActivity.this.finish();
                } else if (type == MessagePushTypeEnum.LiveCourse.getValue() || type == MessagePushTypeEnum.LiveStart.getValue()) {//直播首页
                    // A logged-in user first fetches the live info so a room can be chosen. A
                    // visitor is sent straight to the detail screen for the pushed live id.
                    if (StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId())) {
                        Map<String, String> params = new HashMap<>();
                        params.put("studentId", UserManager.getInstance().getCurrentUserId());
                        params.put("liveId", pushMessage.getId());
                        params.put("commodityId", "");
                        params.put("timeTableId", StringUtil.isNotEmpty(pushMessage.getTimeTableId()) ? pushMessage.getTimeTableId() : "");
                        RequestParamsUtil.fillUserId(params);
                        // The response arrives on the main thread as a Message. arg2 == 0 with a
                        // non-null obj is treated as success, with obj holding the LiveDetail. If
                        // isSysErrorAndShowDialog reports a system error, the handler returns
                        // without navigating.
                        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_LIVEINFO, params, new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (isSysErrorAndShowDialog(msg.arg2)) {
                                    return;
                                }

                                if (msg.arg2 == 0 && msg.obj != null) {
                                    LiveDetail liveDetail = (LiveDetail) msg.obj;
                                    if (liveDetail != null && liveDetail.getRooms() != null && liveDetail.getRooms().size() != 0) {
                                        // Picks the first room that is Living or NotStarted, and
                                        // falls back to the first room if none qualifies. For
                                        // example, rooms [Finished, NotStarted, Living] pick the
                                        // NotStarted one, and [Finished, Finished] pick the first
                                        // Finished one.
                                        Room room = null;
                                        for (Room liveRoom : liveDetail.getRooms()
                                                ) {
                                            if (liveRoom.getLiveState() != LiveStateEnum.Finished) {
                                                if (liveRoom.getLiveState() == LiveStateEnum.Living || liveRoom.getLiveState() == LiveStateEnum
                                                        .NotStarted) {
                                                    room = liveRoom;
                                                    break;
                                                }
                                            }
                                        }
                                        if (room == null) {// 如果没有未结束的房间:默认选择第一间房间
                                            room = liveDetail.getRooms().get(0);
                                        }
                                        // Only a Living room the user has bought, with a non-empty
                                        // room id, goes to the CC login setup. Every other
                                        // combination opens the detail screen.
                                        if (room.getLiveState() == LiveStateEnum.Living && BooleanEnum.True.getValue() == liveDetail.getHasBuy()) {// 直播中并已购买的情况下
                                            if (StringUtil.isNotEmpty(room.getId())) {
                                                InitCCLoginListenerUtil.initCCListener(SplashActivity.this, room);
                                                InitCCLoginListenerUtil.setLoginParams(room);
                                            } else {
                                                Intent intent = new Intent();
                                                intent.setClass(SplashActivity.this, LiveLessonDetailActivity.class);
                                                LiveEntity liveEntity = new LiveEntity();
                                                liveEntity.setLiveId(room.getLiveId());
                                                liveEntity.setLiveName(pushMessage.getName());
                                                liveEntity.setTimeTableId(pushMessage.getTimeTableId());
                                                intent.putExtra("liveEntity", liveEntity);
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(SplashActivity.this, LiveLessonDetailActivity.class);
                                            LiveEntity liveEntity = new LiveEntity();
                                            liveEntity.setLiveId(room.getLiveId());
                                            liveEntity.setLiveName(pushMessage.getName());
                                            liveEntity.setTimeTableId(pushMessage.getTimeTableId());
                                            intent.putExtra("liveEntity", liveEntity);
                                            startActivity(intent);
                                        }
                                        // Finishes the splash after every room branch, including
                                        // the login setup, which starts no activity here.
                                        SplashActivity.this.finish();
                                    } else {
                                        // An empty room list falls back to MainActivity on tab 4.
                                        gotoMain();
                                    }
                                } else {
                                    // A response that is not a success, or has no object, also
                                    // falls back to tab 4.
                                    gotoMain();
                                }
                            }

                        }, 0, new TypeToken<LiveDetail>() {
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, LiveLessonDetailActivity.class);
                        LiveEntity liveEntity = new LiveEntity();
                        liveEntity.setLiveId(pushMessage.getId());
                        liveEntity.setLiveName(pushMessage.getName());
                        liveEntity.setTimeTableId(pushMessage.getTimeTableId());
                        intent.putExtra("liveEntity", liveEntity);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                } else if (type == MessagePushTypeEnum.SystemInfo.getValue() || type == MessagePushTypeEnum.CommodityRecomment.getValue()) {
                    // 简讯
                    final Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, NotifyNoticeDetailActivity.class);
                    intent.putExtra("messageId", pushMessage.getMessageId());
                    startActivity(intent);
                    SplashActivity.this.finish();
                } else if (type == MessagePushTypeEnum.CommodityRecomment.getValue()) {
                    // 我的：推荐课程
                    gotoMain();
                } else {// 默认启动首页
                    // Push types not matched above open MainActivity on tab 4.
                    gotoMain();
                }
            } else {
                // A normal launch, with no push content, opens MainActivity on tab 0.
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class).putExtra("tabIndex", 0);
                startActivity(intent);
                SplashActivity.this.finish();
            }

        }
    }

    /**
     * Fallback used by the push paths. It opens MainActivity on tab 4 rather than the tab 0 used
     * for a normal launch, then finishes the splash.
     */
    private void gotoMain() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class).putExtra("tabIndex", 4);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key without calling super, so Activity's default back-key
        // handling in onKeyDown is skipped while the splash runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
