package com.alsadex;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import server.EventServer;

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
