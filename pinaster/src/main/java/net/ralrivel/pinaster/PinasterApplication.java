package net.ralrivel.pinaster;

import android.app.Application;

/**
 * The application: sets up the shared AppContext before any screen runs.
 */
public class PinasterApplication extends Application {

    private static PinasterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.getInstance().init(this);
    }

    public static synchronized PinasterApplication getInstance() {
        return instance;
    }
}
