/*
 * Drains UploadQueue in the background while it has pending tasks, choosing the Wi-Fi or mobile
 * upload path from current connectivity on each pass. With no network, or with only mobile data
 * while mobile uploads are disallowed, it asks UploadTaskReceiver to schedule a retry and stops;
 * once the queue is empty it tells the receiver that uploads are done.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alsadex.common.upload.UploadQueue;
import com.alsadex.receivers.UploadTaskReceiver;
import com.alsadex.utils.NetworkUtils;

import util.log.Logger;

public class UploadTaskService extends IntentService {

    private UploadTaskReceiver receiver = null;

    public UploadTaskService() {
        super(UploadTaskService.class.getName());
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UploadTaskService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("UploadTaskService started");

        UploadQueue uploadQueue = UploadQueue.getInstance();
        while(uploadQueue.hasPendingTasks()) {
            // Checked on every pass, so a connection lost midway is caught before the next upload.
            if(NetworkUtils.isConnected()) {
                if(NetworkUtils.isWifiConnected()) {
                    uploadQueue.uploadOverWifi(this);
                } else {
                    if(uploadQueue.isMobileUploadAllowed()) {
                        uploadQueue.uploadOverMobile(this);
                    } else {
                        // Returning here skips onUploadsDone, so only the scheduled retry follows.
                        rescheduleUpload();
                        Logger.debug("No wifi, aborting upload");
                        return;
                    }
                }
            } else {
                rescheduleUpload();
                Logger.debug("No network, aborting upload");
                return;
            }
        }

        Logger.debug("UploadTaskService ended");
        UploadTaskReceiver.onUploadsDone(this);
    }

    private void rescheduleUpload() {
        UploadTaskReceiver.scheduleRetry(this);
    }

}
