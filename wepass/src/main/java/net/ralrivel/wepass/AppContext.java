package net.ralrivel.wepass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.wepass.entity.po.OtsSubmit;
import net.ralrivel.wepass.function.work.result.OtsSubmitResult;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.PreferenceService;

/**
 * The app's shared state: its settings, a worker pool, its folders, the update information the
 * server sent last, the answers of a paper answered question by question, and closing, restarting
 * the app or logging out.
 */
public class AppContext {

    private static AppContext mInstance;

    private Context mContext;
    private PreferenceService mPreference;
    private ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    private float versionCode;
    private String versionName;
    private String describe;
    private String packageUrl;
    private int forceUpdate;

    public static synchronized AppContext getInstance() {
        if (mInstance == null) {
            mInstance = new AppContext();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mPreference = new PreferenceService(context);
    }

    /** Makes the folders the app writes to: videos and opened files. */
    public void initFileSystem() {
        new File(getVidoPath()).mkdirs();
        new File(getRootPath(), Configs.DATABASE_LOCAL_FILES_SAVE_PATH).mkdirs();
    }

    /** The phone's own files directory while 默认缓存到手机 is on (the default), else the external one when there is one. */
    private File getRootPath() {
        File external = mContext.getExternalFilesDir(null);
        return external != null && !mPreference.getBoolean(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true) ? external : mContext.getFilesDir();
    }

    public PreferenceService getPreference() {
        return mPreference;
    }

    public void executeThread(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /** The folder that cached videos go under, ending with a separator. */
    public String getVidoPath() {
        return new File(getRootPath(), "video").getPath() + "/";
    }

    /** Sends one question's answer of a paper that is committed question by question. */
    public synchronized void addSingleQuestionCommit(OtsSubmit otsSubmit) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("testUserId", otsSubmit.getTestUserId());
        params.put("answerPaperRecordId", otsSubmit.getAnswerPaperRecordId());
        params.put("studentTestActivityScoreId", otsSubmit.getStudentTestActivityScoreId());
        params.put("paperId", otsSubmit.getPaperId());
        params.put("paperAnswerResult", GsonUtils.toJson(otsSubmit.getPaperAnswerResult()));
        WepassHttpUtil.sendAsyncPostRequest("education.ots.submitPaper", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String method, Map<String, String> params, HttpMessage msg, Object result) {
            }

            @Override
            public void onFailure(String method, HttpMessage msg) {
                Log.i("AppContext", "single question commit failed: " + msg.message);
            }
        }, OtsSubmitResult.class);
    }

    /** Forgets the logged-in user and the saved login, and tells the open screens. */
    public void loginOut() {
        UserManager.getInstance().setCurrentUser(null);
        mPreference.save("userLoginInfo", (Object) null);
        mContext.sendBroadcast(new Intent("broadcast.logout.action").setPackage(mContext.getPackageName()));
    }

    /** Finishes every open screen, the given one last. */
    public void closeApp(Activity activity) {
        ActivityManager.getInstance().finishAllActivity();
        activity.finish();
    }

    /** Closes every screen and starts the app again from its launcher. */
    public void restart() {
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        }
    }

    public float getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(float versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
