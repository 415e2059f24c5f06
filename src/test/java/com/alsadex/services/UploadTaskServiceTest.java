/*
 * Tests when UploadTaskService sends queued uploads. Tasks are added to UploadQueue, the network
 * type is set, and the upload helper starts the service and runs it. With no network, or a mobile
 * network while PREF_MOBILE_UPLOAD is unset, nothing is sent and a retry alarm is scheduled. On
 * wifi, or on mobile once the preference is set, each queued body is posted in order to
 * /uploads/EVENT_ID, and no alarm is left once the queue drains. A server that cannot be reached
 * keeps the task queued, and the retry alarm's intent restarts the service through
 * UploadTaskReceiver.
 */
package com.alsadex.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alsadex.AppTestCase;
import com.alsadex.Application;
import com.alsadex.common.upload.UploadQueue;
import com.alsadex.receivers.UploadTaskReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UploadTaskServiceTest extends AppTestCase {

    private final Application app = Application.getInstance();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void upload() {
        UploadTaskService.start(app);
        runStartedService(UploadTaskService.class);
    }

    @Test
    public void uploadsWaitForWifiOrAnAllowedMobileNetwork() {
        UploadQueue.getInstance().add("{\"scan\": 1}");
        UploadQueue.getInstance().add("{\"scan\": 2}");
        setNetwork(null);
        upload();
        assertNotNull(alarms().peekNextScheduledAlarm());
        // Mobile data without the preference is refused as well: an alarm is still scheduled and
        // the server has received nothing.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        upload();
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertTrue(server.inbox.received.isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        upload();
        assertEquals("/uploads/" + EVENT_ID, server.inbox.received.get(0).path);
        // The bodies arrive in the order they were queued, one request each.
        assertEquals("{\"scan\": 1}", server.inbox.received.get(0).text());
        assertEquals("{\"scan\": 2}", server.inbox.received.get(1).text());
        assertNull(alarms().peekNextScheduledAlarm());

        UploadQueue.getInstance().add("{\"scan\": 3}");
        // With mobile upload allowed in the shared preferences, the third task is sent over mobile
        // and the queue is left empty.
        app.getSharedPreferences().edit().putBoolean(UploadQueue.PREF_MOBILE_UPLOAD, true).commit();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        upload();
        assertEquals(3, server.inbox.received.size());
        assertFalse(UploadQueue.getInstance().hasTasks());
    }

    @Test
    public void anUploadTheServerMissesWaitsForTheRetryAlarm() {
        UploadQueue.getInstance().add("{\"scan\": 1}");
        server.stop();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        upload();
        assertTrue(UploadQueue.getInstance().hasTasks());
        // The failed task stays queued but is no longer reported by hasPendingTasks.
        assertFalse(UploadQueue.getInstance().hasPendingTasks());

        // The scheduled alarm's PendingIntent carries the intent that is handed to
        // UploadTaskReceiver, which must start UploadTaskService again.
        Intent alarm = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        new UploadTaskReceiver().onReceive(app, alarm);
        assertEquals(UploadTaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
