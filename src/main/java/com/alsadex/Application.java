package com.alsadex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.alimentaria.R;
import com.alsadex.auth.AuthEnabled;
import com.alsadex.dao.DaoMaster;
import com.alsadex.dao.DaoSession;
import com.alsadex.managers.EventDownloader;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.requesters.v4.ProfileApi;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

/**
 * The application: holds the current event and the app-wide state of the screens.
 */
public class Application extends android.app.Application {

    private static Application instance;

    /** Preference holding the event server's address; the default comes from R.string.event_server_url. */
    public static final String PREF_SERVER_URL = "server_url";

    private final FragmentManagerCounter fragmentManagerCounter = new FragmentManagerCounter();
    private final Map<String, DaoSession> daoSessions = new HashMap<String, DaoSession>();
    private long eventId;
    private boolean running;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        eventId = getResources().getInteger(R.integer.default_event_id);
        running = true;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * After a sign-in: the event the activity works for becomes the application's event, and the
     * crash reports learn the new session.
     */
    public void updateSession(Activity activity) {
        if (activity instanceof AuthEnabled)
            setEventId(((AuthEnabled) activity).getEventID());
        GEBaseActivity.setCrashlyticsInformations();
    }

    /**
     * The event shown now: the event of the application.
     */
    public long getCurrentEventId() {
        return eventId;
    }

    /**
     * One database per event.
     */
    public DaoSession getDaoSession(long eventId) {
        return getDaoSession("event_" + eventId + ".db");
    }

    /**
     * The user's own data of an event (own card, pending uploads): a database of its own, which the
     * event's init does not reset.
     */
    public DaoSession getUserDaoSession(long eventId) {
        return getDaoSession("user_" + eventId + ".db");
    }

    private synchronized DaoSession getDaoSession(String name) {
        DaoSession session = daoSessions.get(name);
        if (session == null) {
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, name, null).getWritableDatabase();
            session = new DaoMaster(db).newSession();
            daoSessions.put(name, session);
        }
        return session;
    }

    public String getServerUrl() {
        return getSharedPreferences().getString(PREF_SERVER_URL, getString(R.string.event_server_url));
    }

    public RestAdapter getRestAdapter() {
        return new RestAdapter.Builder().setEndpoint(getServerUrl()).build();
    }

    /**
     * The profile calls of the event server (the server of every event).
     */
    public ProfileApi getProfileService(long eventId) {
        return getRestAdapter().create(ProfileApi.class);
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    public boolean isEventUpToDate(long eventId) {
        return getSharedPreferences().getBoolean("up_to_date_" + eventId, false);
    }

    public void setEventUpToDate(long eventId, boolean upToDate) {
        getSharedPreferences().edit().putBoolean("up_to_date_" + eventId, upToDate).apply();
    }

    /**
     * Time of the event's last data fetch, 0 when it has to be fetched whole.
     */
    public long getLastUpdate(long eventId) {
        return getSharedPreferences().getLong("last_update_" + eventId, 0L);
    }

    public void setLastUpdate(long eventId, long lastUpdate) {
        getSharedPreferences().edit().putLong("last_update_" + eventId, lastUpdate).apply();
    }

    /**
     * Drops what an earlier update of the event fetched and did not apply.
     */
    public void prepareUpdate(long eventId) {
        EventDownloader.forEvent(eventId).clear();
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
