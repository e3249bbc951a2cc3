/*
 * Polls every five minutes on a background thread and posts an "上课提醒" notification for each room
 * starting within the next five minutes. Rooms come from CacheDataManager's notified list, and
 * nothing is checked while no user is logged in. Each notification gets a fresh id. cancel() stops
 * polling and removes ids from 1 up to the last one used.
 */
package net.ralrivel.wepass.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Date;
import java.util.List;

import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.main.activity.RedirectActivity;

public class LiveNotificationManager {
	private static LiveNotificationManager instance;

	/**
	 * This is incremented before each notify, so ids start at 1.
	 */
	private static int notificationId = 0;

	protected NotificationManager notificationManager = null;

	/**
	 * 300000 ms is both the polling period and the look-ahead window.
	 */
	private static int SLEEP_TIME = 5 * 60 * 1000;

	private NotificationThread mNotificationThread;

	public static LiveNotificationManager getInstance() {
		if (instance == null) {
			instance = new LiveNotificationManager();
		}
		return instance;
	}

	/**
	 * 显示Notification
	 * 
	 * @param room
	 */
	public synchronized void showNotification(Room room) {

		if (notificationManager == null) {
			notificationManager = (NotificationManager) WepassApplication.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}
		notificationId++;

		Notification notification = getNotification(room);

		notificationManager.notify(notificationId, notification);
	}

	private Notification getNotification(Room room) {
		ActivityManager.getInstance()
				.getCurrentActivity().getPackageManager();

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ActivityManager.getInstance()
				.getCurrentActivity())
				.setSmallIcon(ActivityManager.getInstance()
						.getCurrentActivity().getApplicationInfo().icon)
				.setSound(defaultSoundUri)
				.setWhen(room.getStartTime().getTime())
				.setAutoCancel(false);

		Intent notificationIntent = new Intent(ActivityManager.getInstance()
				.getCurrentActivity(), RedirectActivity.class);
		notificationIntent.putExtra("room", room);

		// Using notificationId as the request code keeps each notification's PendingIntent
		// separate under FLAG_UPDATE_CURRENT.
		PendingIntent contentIntent = PendingIntent.getActivity(ActivityManager.getInstance().getCurrentActivity(),
				notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String msg = String.format("%1$s   即将开始", room.getLiveName());
		builder.setContentTitle("上课提醒");
		builder.setTicker(msg);
		builder.setContentText(msg);
		builder.setContentIntent(contentIntent);

		return builder.build();
	}

	public void startNotificationThread() {
		if (mNotificationThread == null) {
			mNotificationThread = new NotificationThread();
			mNotificationThread.start();
		}
	}

	public void stopNotificationThread() {
		if (mNotificationThread != null && !mNotificationThread.isInterrupted()) {
			mNotificationThread.interrupt();
		}
		mNotificationThread = null;
	}

	public synchronized void cancel() {
		// This only acts while the thread runs and at least one notification has been shown.
		if (mNotificationThread != null && !mNotificationThread.isInterrupted() && notificationId > 0
				&& notificationManager != null) {
			mNotificationThread.interrupt();
			mNotificationThread = null;
			// notification ids start at 1
			for (int i = 1; i <= notificationId; i++) {
				notificationManager.cancel(i);
			}
		}
	}

	private void notifyMsg() {
		if (UserManager.getInstance().getCurrentUser() == null) {
			return;
		}

		long currentTime = new Date().getTime();

		List<Room> rooms = CacheDataManager.getInstance()
				.getNotifiedRoomList();
		if (rooms == null || rooms.size() == 0) {
			return;
		}

		for (Room room : rooms) {
			long timeDiff = room.getStartTime().getTime() - currentTime;
			// The window is (0, 300000] ms. A room 3 minutes away is notified now; one 6 minutes
			// away is caught on the next poll.
			if (timeDiff > 0 && timeDiff <= SLEEP_TIME) {
				LiveNotificationManager.getInstance()
						.showNotification(room);
			}
		}
	}

	private class NotificationThread extends Thread {
		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					notifyMsg();
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
					interrupt();
				}
			}
		}
	}
}
