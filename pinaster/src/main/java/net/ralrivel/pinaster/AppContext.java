package net.ralrivel.pinaster;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * The app's shared state: its settings, a worker pool, the update information the server sent
 * last, the splash screen, and closing the app or logging out.
 */
public class AppContext {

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

    /** Images inside question text are drawn as a plain placeholder. */
    public Html.ImageGetter getImgGetter() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = new ColorDrawable(0xFFCCCCCC);
                drawable.setBounds(0, 0, 40, 40);
                return drawable;
            }
        };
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
