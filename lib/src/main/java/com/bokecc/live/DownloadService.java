package com.bokecc.live;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.util.DataSet;
import com.bokecc.live.util.download.Downloader;

/**
 * Runs the queue of DataSet: once a second it starts waiting downloads, hands downloaded
 * packages to one worker that unpacks them, stores the progress and broadcasts
 * "com.service.action" so the cache screens redraw. It stops itself when nothing waits, runs or
 * unpacks; queueing a download starts it again.
 */
public class DownloadService extends Service {

	public static final String ACTION = "com.service.action";

	private static final long TICK = 1000;

	private final Handler handler = new Handler();

	private final ExecutorService unzipper = Executors.newSingleThreadExecutor();

	private boolean ticking;

	private final Runnable tick = new Runnable() {
		@Override
		public void run()
		{
			boolean busy = false;
			for (final DownloaderWrapper wrapper : new ArrayList<DownloaderWrapper>(DataSet.getDownloadWrapperMap().values())) {
				int status = wrapper.getStatus();
				if (status == 100) {
					DataSet.checkNewDownload(wrapper.getFileName());
				} else if (status == Downloader.DOWNLOADED) {
					wrapper.setStatus(10);
					unzipper.execute(new Runnable() {
						@Override
						public void run()
						{
							wrapper.decompress();
						}
					});
				}
				status = wrapper.getStatus();
				busy |= status == 100 || status == 200 || status == Downloader.DOWNLOADED || status == 10 || status == 11;
			}
			DataSet.saveData();
			sendBroadcast(new Intent(ACTION));
			if (busy) {
				handler.postDelayed(this, TICK);
			} else {
				ticking = false;
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (!ticking) {
			ticking = true;
			handler.post(tick);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		handler.removeCallbacks(tick);
		unzipper.shutdown();
		DataSet.saveData();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

}
