/*
 * Sets up process-wide services when the app process starts. The constructor registers the share
 * platform keys. onCreate initialises the app context and its file system, the cache manager, a
 * default uncaught-exception handler, logcat capture, location, vibrator and map services, the
 * image loader, the X5 web kernel and the share API, then logs the configuration. onCreate stores
 * this instance and the application context in static fields, which getInstance and getContext
 * hand to other code. Both return null until onCreate has run, and getInstance returns null again
 * after destory.
 */
package net.ralrivel.wepass;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import net.ralrivel.wepass.function.study.fragment.Utils.LocationService;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.LogcatFileManager;

/**
 * Wepass应用程序全局类
 */
public class WepassApplication extends MultiDexApplication {

    private static String TAG = "WepassApplication";

    public LocationService locationService;
    public Vibrator mVibrator;

    private static WepassApplication instance;

    private static Context mContext;

    /**
     * The constructor runs before onCreate and before any activity, so the share platform keys are
     * already set whenever UMShareAPI is first used.
     */
    public WepassApplication() {
        PlatformConfig.setQQZone(Urls.QQ_KEY, Urls.QQ_VALUE);
        PlatformConfig.setWeixin(Urls.WEIXIN_KEY, Urls.WEIXIN_VALUE);
        PlatformConfig.setSinaWeibo(Urls.SINA_KEY, Urls.SINA_VALUE, Urls.SINA_CALLBACK);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"应用启动！");

        // Published first so that code called from the later startup steps can already reach the
        // application through getInstance.
        instance = this;

        // The app context is initialised before its file system, and before getPreference is used
        // at the end of onCreate.
        AppContext.getInstance().init(this);
        AppContext.getInstance().initFileSystem();
        CacheDataManager.getInstance();
        // Installed once the app context and file system exist, so the handler covers every later
        // startup step.
        Thread.setDefaultUncaughtExceptionHandler(new WepassExceptionHandler(this, null));
        LogcatFileManager.getInstance().startLogcatManager(this);
        // Location, vibrator and map SDK setup share one try block. An exception in any of them is
        // printed and startup continues, which can leave locationService or mVibrator null.
        try {
            /***
             * 初始化定位sdk，建议在Application中创建
             */
            locationService = new LocationService(getApplicationContext());
            mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化ImageLoader
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);
        // getContext returns null until this assignment runs.
        mContext = getApplicationContext();


        // The callback only logs whether the X5 view initialised; per its inner comment, false
        // means the system web kernel is used instead. Core-init completion is ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5内核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
                Log.e("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The listener only logs kernel download progress and install completion; it does not
        // change the startup flow.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app", "onDownloadProgress:" + i);
            }
        });
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
        UMShareAPI.get(this);
        // Turns on the share SDK's debug mode regardless of build type.
        Config.DEBUG = true;

		// Writes a fixed xg_token value on every start, replacing whatever was stored under that
		// key.
		AppContext.getInstance().getPreference().save("xg_token", "123");
        printSysSettingInfo();
    }

    public static Context getContext() {
        return mContext;
    }


    /**
     * Makes StrictMode log leaked SQLite objects, and on Honeycomb or later also leaked activities
     * and unclosed closeable objects. Violations are logged rather than treated as crashes.
     */
    private void initStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectLeakedSqlLiteObjects();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder.detectActivityLeaks();
            builder.detectLeakedClosableObjects();
        }
        builder.penaltyLog();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Synchronized together with destory, so a reader sees either the instance stored by onCreate
     * or the null left by destory.
     */
    public static synchronized WepassApplication getInstance() {
        return instance;
    }

    public static synchronized void destory() {
        instance = null;
    }

    /**
     * Writes the configured server roots, the CC user id and the share platform keys and callback
     * to the log as one multi-line info entry under the SysSettingInfo tag.
     */
    private void printSysSettingInfo() {
        StringBuffer sysInfo = new StringBuffer();
        sysInfo.append("APP_ROOT_HTTP:")
                .append(Urls.APP_ROOT_HTTP)
                .append("\n UPDATE_HEADiMG_HTTP:")
                .append(Urls.UPDATE_HEADiMG_HTTP)
                .append("\n H5_ROOT:")
                .append(Urls.H5_ROOT)
                .append("\n CC_USERID:")
                .append(Urls.CC_USERID)
                .append("\n QQ_KEY:")
                .append(Urls.QQ_KEY)
                .append("\n SINA_KEY:")
                .append(Urls.SINA_KEY)
                .append("\n SINA_CALLBACK:")
                .append(Urls.SINA_CALLBACK)
                .append("\n WEIXIN_KEY:")
                .append(Urls.WEIXIN_KEY);
        Log.i("SysSettingInfo", sysInfo.toString());

    }
}
