/*
 * Loads cached entries once on creation and then waits for a connectivity broadcast; the first
 * time an available network is reported, it uploads each entry's saved learning times and stops
 * itself. The entries are those whose subject_id matches the subject id in preferences and whose
 * state is 4. For each entry, the times come from a preference map keyed by the entry's id, and
 * one async GET request is sent per entry. The receiver is registered in onCreate and unregistered
 * in onDestroy, so it lives only as long as the service.
 */
package net.ralrivel.wepass.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

public class LocationUploadService extends Service {
    private CacheDao cacheDao;
    /**
     * Filled once in onCreate and never reloaded, so entries cached after the service starts are
     * not uploaded by this instance.
     */
    private List<CacheEntity> cacheEntities;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /**
     * Runs on every connectivity change until the service stops, but does the upload only when an
     * active network is available.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("ljn", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                // With no active network the service only logs and keeps running, so a later
                // change can still trigger the upload.
                if (info != null && info.isAvailable()) {
                    Log.d("ljn", "当前网络名称：" + info.getTypeName());
                    for (final CacheEntity entity : cacheEntities) {
                        Map<String, String> map = AppContext.getInstance().getPreference().getHashMap(entity.getId());
                        // Entries without a saved map are skipped, so no request is sent for them.
                        if (map != null) {
                            String leaveTime = map.get("exitTime");
                            String startTime = map.get("videoTime");
                            String learnTime = map.get("learnTime");
                            Map<String, String> params = new HashMap<>();
                            params.put("subjectId", entity.getSubjectId());
                            params.put("studentId", UserManager.getInstance().getCurrentUserId());
                            params.put("subjectStructureId", entity.getId());
                            params.put("resourceId", entity.getResourceId());
                            params.put("learnTime", learnTime);
                            params.put("exitTime", leaveTime);
                            params.put("videoTime", startTime);
                            // createTime and endTime get the same value, the current short date
                            // string at send time.
                            params.put("createTime", DateUtils.getStringDateShort());
                            params.put("endTime", DateUtils.getStringDateShort());
                            // The request is async and both callbacks only log, so the outcome
                            // does not affect the loop or the stopSelf call below.
                            WepassHttpUtil.sendAsyncGetRequest("education.network.update", params, new HttpResponseCallback() {
                                @Override
                                public void onSuccess(String method, Map<String, String> requestParameters, HttpMessage msg, Object result) {
                                    Log.i("ljn", "onSuccess: ");
                                }

                                @Override
                                public void onFailure(String method, HttpMessage msg) {
                                    Log.i("ljn", "onFailure: " + msg.message);
                                }
                            }, String.class);

                        }
                    }
                    // Called right after the requests are dispatched, without waiting for their
                    // responses; stopping leads to onDestroy, which unregisters the receiver.
                    stopSelf();
                } else {
                    Log.d("ljn", "没有可用网络");
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        cacheDao = new CacheDao(this);
        // The column names and values are matched by position: subject_id gets the stored subject
        // id (empty string if unset) and state gets "4".
        cacheEntities = cacheDao.findCacheList(new String[]{"subject_id", "state"}, new String[]{AppContext.getInstance().getPreference().getString("subject_id", ""), String.valueOf(4)});
        IntentFilter filter = new IntentFilter();
        // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, so it matches the
        // check in onReceive.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ljn", "onStartCommand: 服务开启");
        // START_STICKY asks the system to recreate the service if it is killed, and onCreate then
        // reloads the entries and registers the receiver again.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
