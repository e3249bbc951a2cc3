/*
 * Wraps a single LocationClient that is given the default option when it is constructed. Screens
 * register and unregister listeners and then call start, which does nothing if the client is
 * already running. setLocationOption stops a running client before swapping the option and does
 * not restart it, so start must be called again afterwards.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client, made by the Application and shared by the screens that locate:
 * listeners, options (the default asks for the address, which carries the province) and start.
 */
public class LocationService {

    private final LocationClient client;
    /**
     * Only the constructor and start lock on this object. Listener registration and option changes
     * do not.
     */
    private final Object objLock = new Object();

    public LocationService(Context locationContext) {
        synchronized (objLock) {
            client = new LocationClient(locationContext);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        // A null listener is refused with false, and nothing is registered.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // The client is left stopped after the new option is set.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        // Asking for the address is what makes the province available in the results.
        option.setIsNeedAddress(true);
        return option;
    }

    public void start() {
        synchronized (objLock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }
}
