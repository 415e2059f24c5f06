/*
 * Starts the current event's init once per fresh launch and then waits on the event bus for that
 * event's sync result before leaving for the main screen. A failed sync with a message is shown as
 * a toast, but the app still moves on. The splash finishes itself, so going back does not return
 * to it.
 */
package com.alsadex.modules.start.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alsadex.common.events.sync.SyncResultEvent;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.services.MultipleInitUpdateIntentService;

/**
 * The launcher: runs the event's init, then opens the event's main screen.
 */
public class SplashActivity extends GEBaseActivity {

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        // A recreated activity has a saved state and skips this, so a rotation does not start the
        // init a second time.
        if (savedInstanceState == null)
            startService(MultipleInitUpdateIntentService.createIntent(this, true, getEventID()));
    }

    /**
     * EventBus delivers posted SyncResultEvents to this method on the main thread while the
     * activity is a registered subscriber.
     */
    public void onEventMainThread(SyncResultEvent event) {
        // Results for other events are ignored, so the splash keeps waiting for its own.
        if (event.eventId != getEventID())
            return;
        if (!event.success && event.errorMessage != null)
            Toast.makeText(this, event.errorMessage, Toast.LENGTH_LONG).show();
        openMain();
    }

    private void openMain() {
        Intent intent = new Intent(this, GEMainActivity.class);
        intent.putExtra("key_event_id", getEventID());
        startActivity(intent);
        finish();
    }
}
