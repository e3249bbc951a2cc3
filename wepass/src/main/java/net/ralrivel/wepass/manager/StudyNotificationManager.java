/*
 * Reminds the user to study by running one background thread that works out when today's reminder
 * is due, sleeps until just before it, and then posts a system notification. The due time comes
 * from the cached study time range, or 20:00 when none can be read; after a reminder, or once the
 * time has passed, the thread waits four hours and checks again. Notifications are built from the
 * activity that ActivityManager reports as current, so one must be available whenever a reminder
 * fires.
 */
package net.ralrivel.wepass.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Date;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.NotificationMessage;
import net.ralrivel.wepass.function.main.activity.MainActivity;

public class StudyNotificationManager {

    /**
     * Starts with a space because it is appended straight to today's date string, unlike the
     * cached time, which is given its own space.
     */
    private static final String NOTIFY_DEFAULT_TIME = " 20:00";
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, well within int range.
     */
    private static final int WAIT_TIME_IN_MILLISECONDS = 4 * 60 * 60 * 1000;//4小时
    private static StudyNotificationManager instance;
    private NotificationThread mNotificationThread;

    protected NotificationManager notificationManager = null;

    public static StudyNotificationManager getInstance() {
        if (instance == null) {
            instance = new StudyNotificationManager();
        }
        return instance;
    }

    /**
     * 显示系统通知栏
     * @Title: showNotification
     * @param title
     * @param msg
     * @param content
     * @return void
     */
    public void showNotification(String title,NotificationMessage msg, String content) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) WepassApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = getNotification(title,msg,content);
        // The message's id is the notification id, so posting again with the same id replaces the
        // earlier notification instead of adding another.
        notificationManager.notify(msg.getNotificationId(), notification);
    }

    /**
     * 构造notification
     * @Title: getNotification
     * @param title
     * @param msg
     * @param content
     * @return Notification
     */
    @SuppressWarnings("deprecation")
    private Notification getNotification(String title,NotificationMessage msg, String content) {

        PackageManager pm = ActivityManager.getInstance().getCurrentActivity().getPackageManager();
        // An empty title falls back to the application's label.
        if(StringUtil.isEmpty(title)) {
            title = (String) pm.getApplicationLabel(ActivityManager.getInstance().getCurrentActivity()
                    .getApplicationInfo());
        }
        //通知的声音
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //设置相关数据
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ActivityManager.getInstance().getCurrentActivity())
                .setSmallIcon(ActivityManager.getInstance().getCurrentActivity().getApplicationInfo().icon)
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis());
        Intent notificationIntent = new Intent(ActivityManager.getInstance().getCurrentActivity(), MainActivity.class);
        // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT updates an
        // existing pending intent with that code rather than creating a second one; tapping the
        // notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(ActivityManager.getInstance().getCurrentActivity(), msg.getNotificationId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(title);
        builder.setTicker(content);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);

        return builder.build();
    }

    /**
     * sendStudyInfo
     */
    private void sendStudyInfo() {
        NotificationMessage msg = new NotificationMessage();
        // Fixed id 1, so each reminder replaces any earlier reminder still shown.
        msg.setNotificationId(1);
        StudyNotificationManager.getInstance().showNotification("",msg,"\u670b\u53cb\uff0c\u6390\u6307\u4e00\u7b97\u53c8\u5230\u4e86\u5b66\u4e60\u7684\u597d\u65f6\u95f4\u55bd\u3002");
    }


    /**
     * startNotificationThread
     */
    public void startNotificationThread() {
        // A thread is created only when none has been stored, so repeated calls leave a single
        // reminder loop running.
        if (mNotificationThread == null) {
            mNotificationThread = new NotificationThread();
            mNotificationThread.start();
        }
    }

    /**
     * stopNotificationThread
     */
    public void stopNotificationThread() {
        // Interrupting ends the run loop, either at its next check or by breaking it out of its
        // sleep.
        if (mNotificationThread != null && !mNotificationThread.isInterrupted()) {
            mNotificationThread.interrupt();
        }
    }

    /**
     * @return the sleepTime
     */
    private long findStudyNotificationSleepTime() {

        String time = CacheDataManager.getInstance().findStudyTimeRange();
        String today = DateUtils.getStringDateShort();
        Date date = null;
        // Only a range split by "~" into exactly two parts is used, and only its start; for
        // "19:30~21:00" the plan is today at 19:30.
        if(StringUtil.isNotEmpty(time) && time.split("~") != null && time.split("~").length == 2 ) {
            date = DateUtils.String2Date(today + " " +
                    time.split("~")[0], DateUtils.YMDHM_24HOUR_DATE_FORMAT);
        }
        if( date == null ) {
            date = DateUtils.String2Date(today + NOTIFY_DEFAULT_TIME, DateUtils.YMDHM_24HOUR_DATE_FORMAT);
        }
        long plan = date.getTime();
        long current = new Date().getTime();
        // Example with a 19:30 plan: at 19:00 it returns 1,800,000 − 5,000 = 1,795,000 ms, the
        // thread wakes at 19:29:55, the next call finds 5,000 ms left, which is not above 5,000,
        // so it sends the reminder and waits 4 hours; at 03:30 the next day the plan becomes that
        // day's 19:30 and it sleeps until just before it.
        if (current > plan) {

            return WAIT_TIME_IN_MILLISECONDS;
        } else {
            long sleepTime = plan - current;
            if(sleepTime > 5000) {
                return  sleepTime - 5000;
            } else {
                sendStudyInfo();
                return WAIT_TIME_IN_MILLISECONDS;
            }
        }
    }

    /**
     * 学习提醒线程
     *
     */
    private class NotificationThread extends Thread {
        @Override
        public void run() {
            // Every value the sleep-time method returns is positive, so each pass sleeps before it
            // checks again.
            while (!this.isInterrupted()) {
                long sleepTime = findStudyNotificationSleepTime();
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // sleep 清除了中断标记，重新设置以便退出循环
                        interrupt();
                    }

                }
                //休眠到提醒时间或四小时后再检查是否需要提醒
            }
        }
    }
}
