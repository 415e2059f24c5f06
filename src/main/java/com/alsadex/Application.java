package com.alsadex;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the current event and the app-wide state of the screens.
 */
public class Application extends android.app.Application {

    private static Application instance;

    private final FragmentManagerCounter fragmentManagerCounter = new FragmentManagerCounter();
    private long eventId;
    private boolean running;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        eventId = getResources().getInteger(com.alsadex.alimentaria.R.integer.default_event_id);
        running = true;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public FragmentManagerCounter getFragmentManagerCounter() {
        return fragmentManagerCounter;
    }

    /**
     * Counts the resumed screens of each event.
     */
    public static class FragmentManagerCounter {
        private final Map<Long, Integer> counts = new HashMap<Long, Integer>();

        public synchronized void increment(long eventId, boolean nfc, boolean firstRegularLaunch) {
            counts.put(eventId, getCount(eventId) + 1);
        }

        public synchronized void decrement(long eventId) {
            counts.put(eventId, Math.max(0, getCount(eventId) - 1));
        }

        public synchronized int getCount(long eventId) {
            Integer count = counts.get(eventId);
            return count == null ? 0 : count;
        }
    }
}
