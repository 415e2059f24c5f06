package com.alsadex.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alsadex.common.upload.UploadQueue;
import com.alsadex.services.UploadTaskService;

/**
 * Receives the retry alarm of the uploads and starts the upload service again.
 */
public class UploadTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadTaskService.start(context);
    }

    /**
     * Sets the alarm that starts the upload service again after UploadQueue.RETRY_DELAY.
     */
    public static void scheduleRetry(Context context) {
        getAlarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + UploadQueue.RETRY_DELAY, getRetryIntent(context));
    }

    /**
     * The service has sent every due task: the retry alarm stays only for tasks that wait after a
     * failed sending.
     */
    public static void onUploadsDone(Context context) {
        if (UploadQueue.getInstance().hasTasks())
            scheduleRetry(context);
        else
            getAlarmManager(context).cancel(getRetryIntent(context));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getRetryIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, UploadTaskReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
