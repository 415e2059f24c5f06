package com.alsadex.modules.start.splash;

import android.content.Intent;
import android.os.Bundle;

import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;

/**
 * The launcher: opens the event's main screen.
 */
public class SplashActivity extends GEBaseActivity {

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        openMain();
    }

    private void openMain() {
        Intent intent = new Intent(this, GEMainActivity.class);
        intent.putExtra("key_event_id", getEventID());
        startActivity(intent);
        finish();
    }
}
