package net.ralrivel.pinaster;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.lib.widget.ImgGetter;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * The app's shared state: its settings, a worker pool, the update information the server sent
 * last, the splash screen, and closing the app or logging out.
 */
public class AppContext {
    private ImgGetter mImgGetter;

    private static AppContext mInstance;

    private Context mContext;
    private PreferenceService mPreference;
    private ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private Activity mSplashActivity;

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

    public PreferenceService getPreference() {
        return mPreference;
    }

    public void executeThread(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /** The shared loader of the images inside HTML text; callers point it at their TextView. */
    public ImgGetter getImgGetter() {
        if (mImgGetter == null) {
            mImgGetter = new ImgGetter(mContext);
        }
        return mImgGetter;
    }

    /** The folder that cached videos go under, ending with a separator. */
    public String getVidoPath() {
        return new File(mContext.getExternalFilesDir(null) != null ? mContext.getExternalFilesDir(null) : mContext.getFilesDir(), "video").getPath() + "/";
    }

    public void setSplashActivity(Activity splashActivity) {
        mSplashActivity = splashActivity;
    }

    /** Forgets the logged-in user and the saved login. */
    public void loginOut() {
        UserManager.getInstance().setCurrentUser(null);
        mPreference.save("userLoginInfo", (Object) null);
    }

    /** Finishes every open screen, the given one last. */
    public void closeApp(Activity activity) {
        ActivityManager.getInstance().finishAllActivity();
        if (mSplashActivity != null) {
            mSplashActivity.finish();
        }
        activity.finish();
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
