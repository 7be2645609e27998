/*
 * Posts one status-bar notification per push message, and reports whether the app's own process is
 * in the foreground. showNotifiction builds the notification on a high-importance channel on
 * Android 8.0 and later. Tapping it sends a broadcast back to EIMBroadcastReceiver that carries
 * the message entity. isAppForeground only scans the running processes, and neither method keeps
 * state between calls.
 */
package com.prilania.mobile.leju.chain.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.push.EIMBroadcastReceiver;
import com.prilania.mobile.leju.chain.R;

import java.util.List;

public class MsgNotificationUtils {
    /**
     * 状态栏通知
     *
     * @param context context
     * @param entity  entity
     */
    @SuppressLint("WrongConstant")
    public static void showNotifiction(Context context, PushMessageEntity entity) {
        // Any failure while building or posting is printed and swallowed, so the caller gets no
        // signal that nothing was shown.
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // Android8.0 VERSION_CODES.O 及以上需要通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "channel_leju_lailian_123456";
                String CHANNEL_ONE_NAME = "channel_name_leju_lailian";
                // Creating a channel whose id already exists does not add a second one, so running
                // this for every message still leaves a single channel.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.getAudioAttributes();
                notificationChannel.canBypassDnd();
                notificationChannel.canShowBadge();
                //锁屏不展示
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationManager.createNotificationChannel(notificationChannel);
                // The builder is given the same channel id, so the notification is posted on the
                // channel created above.
                builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
                builder.setChannelId(CHANNEL_ONE_ID);
            } else {
                // Channels do not exist before 8.0, so the one-argument builder is used there.
                builder = new NotificationCompat.Builder(context);
            }
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.lejuchain_logo);
            // DEFAULT_ALL asks for the default sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentTitle(entity.title);
            builder.setContentText(entity.content);
            // The tap does not open a screen directly: it sends this broadcast to
            // EIMBroadcastReceiver, with the whole entity under the "data" extra.
            Intent intent = new Intent(context, EIMBroadcastReceiver.class);
            intent.setAction("com.ralratra.chat.ACTION_RECEIVE_NOTIFY_MSG");
            intent.putExtra("data", entity);
            intent.addFlags(0x01000000);
            // The request code comes from the clock, so each notification gets its own
            // PendingIntent holding its own entity. With a fixed code, FLAG_CANCEL_CURRENT would
            // cancel the intent of the notification posted before. The millisecond count is
            // truncated to int, and it only has to differ between calls.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
            // The id also comes from the clock, so messages stack as separate notifications
            // instead of replacing each other, unless two are posted within the same millisecond.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when a process whose name equals the package name has
     * IMPORTANCE_FOREGROUND. Processes with a suffix after the package name do not match, and a
     * null process list counts as background.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
        if (null == taskList) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : taskList) {
            if (process.processName.equals(context.getPackageName())) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // 判断该app为前台
                    return true;
                }
            }
        }
        return false;
    }
}
