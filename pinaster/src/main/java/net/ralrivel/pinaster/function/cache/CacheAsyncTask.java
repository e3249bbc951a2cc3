/*
 * Keeps one shared AsyncTask, created lazily in getInstance under the class lock. Its background
 * step does no work and returns null. An AsyncTask instance can run only once, so executing this
 * shared one a second time fails.
 */
package net.ralrivel.pinaster.function.cache;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * 该线程只有一个实例
 */
public class CacheAsyncTask extends AsyncTask<Void, Integer, Void> {

    private Intent mBroadcastIntent = new Intent().setAction("cache.action");

    public static CacheAsyncTask mInstance;

    public synchronized static CacheAsyncTask getInstance() {
        if (mInstance == null) {
            mInstance = new CacheAsyncTask();
        }
        return mInstance;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    private void sleep(long range) {
        try {
            Thread.sleep(range);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
