package com.alsadex.navigation.actions;

import android.app.Activity;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsHelper;

/**
 * Opens the detail screen of an entity of an event.
 */
public class EntityDetailOpener {

    private final Activity activity;
    private final long eventId;

    public EntityDetailOpener(Activity activity, long eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    /**
     * For a module's screen: the module belongs to the current event.
     */
    public EntityDetailOpener(Activity activity, String moduleId) {
        this(activity, Application.getInstance().getCurrentEventId());
    }

    public void open(String entityId) {
        Intent intent = new Intent(activity, GEMainActivity.class).setAction(GEMainActivity.ACTION_LNS_DETAILS)
                .putExtras(LnsDetailsHelper.createArguments(entityId)).putExtra("key_event_id", eventId);
        activity.startActivity(intent);
    }
}
