/*
 * Runs the init or update of a batch of events taken from its intent, one after another on the
 * IntentService worker thread. It passes itself to each EventInitRunnable. Its two package-private
 * callbacks log. For a missing token during an init, the callback also posts a failed
 * SyncResultEvent on the default EventBus.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alsadex.alimentaria.R;
import com.alsadex.common.events.sync.SyncResultEvent;

import de.greenrobot.event.EventBus;
import util.log.Logger;

/**
 * Runs the init or the update of the requested events, one EventInitRunnable per event.
 */
public class MultipleInitUpdateIntentService extends IntentService {

    static final String EXTRA_EVENT_IDS = "key_event_ids";
    static final String EXTRA_IS_INIT = "key_is_init";

    public MultipleInitUpdateIntentService() {
        super(MultipleInitUpdateIntentService.class.getName());
    }

    /**
     * For example, createIntent(context, false, 1001, 1002) asks for updates of both events in a
     * single service run.
     */
    public static Intent createIntent(Context context, boolean isInit, long... eventIds) {
        return new Intent(context, MultipleInitUpdateIntentService.class)
                .putExtra(EXTRA_EVENT_IDS, eventIds)
                .putExtra(EXTRA_IS_INIT, isInit);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When the flag is absent, the intent runs an init.
        boolean isInit = intent.getBooleanExtra(EXTRA_IS_INIT, true);
        // run() is called directly rather than on a new thread, so each event finishes before the
        // next starts.
        for (long eventId : intent.getLongArrayExtra(EXTRA_EVENT_IDS))
            new EventInitRunnable(this, eventId, isInit).run();
    }

    void onMissingToken(long eventId, boolean isInit) {
        Logger.warn("No token for event %d, its %s needs a sign-in", eventId, isInit ? "init" : "update");
        // Only an init reports the failure on the bus, so a screen waiting for an init result gets
        // one; a missing token during an update is only logged.
        if (isInit)
            EventBus.getDefault().post(new SyncResultEvent(eventId, false, getString(R.string.error_sign_in_needed), false));
    }

    void onEventFinished(long eventId) {
        Logger.debug("Event " + eventId + " finished");
    }
}
