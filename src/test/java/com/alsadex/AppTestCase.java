package com.alsadex;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsadex.services.MultipleInitUpdateIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import server.EventServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: an event server from stubs/ on this machine, the app pointed at it, and a
 * record of what is posted on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final long EVENT_ID = 1001;

    protected EventServer server;
    protected final Recorder posted = new Recorder();

    public static class Recorder {
        public final List<Object> events = new ArrayList<Object>();

        public void onEvent(Object event) {
            events.add(event);
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<T>();
            for (Object event : events)
                if (type.isInstance(event))
                    found.add((T) event);
            return found;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = EventServer.start(new File("stubs/server/data"), 0);
        Application.getInstance().getSharedPreferences().edit().putString(Application.PREF_SERVER_URL, server.getUrl()).commit();
        EventBus.getDefault().register(posted);
    }

    /**
     * Runs the init (or the update) of an event, as MultipleInitUpdateIntentService does.
     */
    protected void runInit(long eventId, boolean isInit) {
        Intent intent = MultipleInitUpdateIntentService.createIntent(Application.getInstance(), isInit, eventId);
        Robolectric.buildIntentService(MultipleInitUpdateIntentService.class, intent).create().handleIntent();
    }

    /**
     * Runs the last service the app started, of this class.
     */
    protected <T extends IntentService> void runStartedService(Class<T> type) {
        Robolectric.buildIntentService(type, shadowOf(Application.getInstance()).getNextStartedService()).create().handleIntent();
    }

    /**
     * Sets the device's network: a ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE), none for null.
     */
    protected void setNetwork(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Crouton.cancelAllCroutons();
        // screens left resumed by a test stay on the default bus: start each test with a new one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
