/*
 * Runs incremental updates in two steps, one instance per event id kept in a static map.
 * fetchUpdate asks the server for changes since the event's last update time and keeps the answer
 * with the time of the fetch. applyUpdate later stores that answer and moves the last update time
 * forward. Because the pending answer is shared state, applyUpdate returns false unless a fetch
 * has succeeded since the last apply or clear.
 */
package com.alsadex.managers;

import com.alsadex.Application;
import com.alsadex.auth.AccountStore;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.v4.EventApi;

import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;

/**
 * Fetches what changed in an event's data since its last fetch, then applies it.
 */
public class EventDownloader {

    private static final Map<Long, EventDownloader> DOWNLOADERS = new HashMap<Long, EventDownloader>();

    private Response pendingUpdate;
    private long fetchedAt;

    public static synchronized EventDownloader forEvent(long eventId) {
        EventDownloader downloader = DOWNLOADERS.get(eventId);
        if (downloader == null) {
            downloader = new EventDownloader();
            DOWNLOADERS.put(eventId, downloader);
        }
        return downloader;
    }

    public void fetchUpdate(final long eventId) throws GoomeoException, NetworkException {
        final long since = Application.getInstance().getLastUpdate(eventId);
        final String token = AccountStore.getToken(Application.getInstance(), eventId);
        // Taken before the request, so changes made on the server while it runs fall into the next
        // update's window.
        fetchedAt = System.currentTimeMillis();
        pendingUpdate = EventSyncManager.getInstance().fetch(new EventSyncManager.ApiCall() {
            @Override
            public Response run(EventApi api) {
                return api.getUpdate(eventId, since, token);
            }
        });
    }

    /**
     * @return whether a fetched update was applied
     */
    public boolean applyUpdate(long eventId) throws GoomeoException, NetworkException {
        if (pendingUpdate == null)
            return false;
        EventSyncManager.getInstance().readModules(eventId, pendingUpdate, true);
        pendingUpdate = null;
        Application.getInstance().setLastUpdate(eventId, fetchedAt);
        return true;
    }

    public void clear() {
        pendingUpdate = null;
    }
}
