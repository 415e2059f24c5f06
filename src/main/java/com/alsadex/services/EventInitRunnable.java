package com.alsadex.services;

import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.auth.AccountStore;
import com.alsadex.common.events.sync.SyncProgressEvent;
import com.alsadex.common.events.sync.SyncResultEvent;
import com.alsadex.common.events.sync.SyncSucceededEvent;
import com.alsadex.managers.EventDownloader;
import com.alsadex.managers.EventSyncManager;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.UnknownEventException;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.V4ServerException;
import com.alsadex.requesters.exceptions.NetworkException;

import util.log.Logger;
import retrofit.RetrofitError;

/**
 * Runs one init or update for an event. Every path, including a missing token, ends by calling
 * onEventFinished.
 */
class EventInitRunnable implements Runnable {
    final MultipleInitUpdateIntentService intentService;

    /**
     * The ID of the event to init or update
     */
    private long eventId;

    /**
     * Is this an init or an update
     */
    private boolean isInit;

    /**
     * Instantiate the runnable
     * @param eventId
     */
    public EventInitRunnable(MultipleInitUpdateIntentService intentService, long eventId, boolean isInit) {
        this.intentService = intentService;
        this.eventId = eventId;
        this.isInit = isInit;
    }

    @Override
    public void run() {
        Logger.debug("Init for event "+eventId+" running");
        boolean isSuccess = false;
        String errorMessage = null;

        // Retrieve the token
        String token = AccountStore.getToken(intentService, eventId);

        // Init runs reset, initElements, then preSync. Any failure resets the event again, and the
        // result event follows on success or failure.
        if (isInit) {
            // Post an initial progress event
            EventBus.getDefault().post(new SyncProgressEvent(eventId, false, 0));

            try {
                EventSyncManager.getInstance().reset(eventId);
                boolean fetchToPreSync = true;

                try {
                    EventSyncManager.getInstance().initElements(eventId);

                } catch (RetrofitError retrofitError) {
                    try {
                        // A 4xx response still allows preSync. No response, below 400, or 5xx does
                        // not: 404 keeps fetchToPreSync true, 503 sets it false.
                        if (retrofitError.getResponse() == null || retrofitError.getResponse().getStatus() < 400 || retrofitError.getResponse().getStatus() >= 500)
                            fetchToPreSync = false;
                        // Only a network error with no response is retried, once, from here; a
                        // retry that succeeds lets preSync run.
                        if (retrofitError.isNetworkError() && retrofitError.getResponse() == null)
                            fetchToPreSync = EventSyncManager.getInstance().initElements(eventId); // Network error: try once more
                    } catch (RetrofitError retryError) {
                        // If the retry also fails with no response or a non-4xx status,
                        // initElements runs a third time and its result decides preSync.
                        if (retryError.getResponse() == null || retryError.getResponse().getStatus() < 400 || retryError.getResponse().getStatus() >= 500)
                            fetchToPreSync = EventSyncManager.getInstance().initElements(eventId);

                        // Only a retry that failed at network level with no response sets the
                        // network message.
                        errorMessage = retryError.isNetworkError() && retryError.getResponse() == null
                                ? intentService.getString(R.string.error_network_small) : null;
                    } catch (V4ServerException e) {
                        // Not fatal, the pre-sync still runs
                    } catch (UnknownEventException e) {
                        // Not fatal, the pre-sync still runs
                    } catch (MissingTokenException e) {
                        // A missing token aborts without a result event.
                        intentService.onMissingToken(eventId, isInit);
                        intentService.onEventFinished(eventId);
                        return; // Abort now
                    } catch (ExpiredTokenException e) {
                        // The token has expired: remove it and continue
                        AccountStore.removeToken(intentService, token);

                        // An exception from this call is not caught here; it reaches the outer
                        // handlers and counts as a failed init.
                        EventSyncManager.getInstance().initElements(eventId);
                    }
                } catch (V4ServerException e) {
                    // Not fatal, the pre-sync still runs
                } catch (UnknownEventException e) {
                    // Not fatal, the pre-sync still runs
                } catch (MissingTokenException e) {
                    intentService.onMissingToken(eventId, isInit);
                    intentService.onEventFinished(eventId);
                    return; // Abort now
                } catch (ExpiredTokenException e) {
                    // The token has expired: remove it and continue
                    AccountStore.removeToken(intentService, token);

                    EventSyncManager.getInstance().initElements(eventId);
                }


                // preSync runs when initElements succeeded, failed with a 4xx, or threw a server,
                // unknown-event or expired-token exception.
                if (fetchToPreSync) {
                    isSuccess = EventSyncManager.getInstance().preSync(eventId);
                }
            } catch (GoomeoException e) {
                // An unrecoverable exception has occurred
                errorMessage = e.getMessage();
                isSuccess = false;
            } catch (NetworkException e) {
                // A network error has occurred
                errorMessage = intentService.getString(R.string.error_network_small);
                isSuccess = false;
            } catch (Exception e) {
                // Reported as a failure below
            }

            // A failed init is reset so that no partial data is kept.
            if (!isSuccess) {
                EventSyncManager.getInstance().reset(eventId);
            }
            EventBus.getDefault().post(new SyncResultEvent(eventId, isSuccess, errorMessage, false));
        } else {
            try {
                // The event is marked not up to date before updating, and marked up to date again
                // only on success, so a failed update leaves it stale.
                Application.getInstance().setEventUpToDate(eventId, false);

                Application.getInstance().prepareUpdate(eventId);
                boolean updateFetched = true;
                try {
                    EventDownloader.forEvent(eventId).fetchUpdate(eventId);
                } catch (RetrofitError retrofitError) {
                    // As in init, a 4xx response still applies the update, while no response or
                    // any other status skips it: 404 gives true, 500 gives false.
                    updateFetched = retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() >= 400 && retrofitError.getResponse().getStatus() < 500;

                    if(retrofitError.isNetworkError() && retrofitError.getResponse() == null)
                        errorMessage = intentService.getString(R.string.error_network_small);
                } catch (V4ServerException e) {
                    // Not fatal, the update still continues
                } catch (UnknownEventException e) {
                    // Not fatal, the update still continues
                } catch (MissingTokenException e) {
                    intentService.onMissingToken(eventId, isInit);
                    intentService.onEventFinished(eventId);
                    return; // Abort now
                } catch (ExpiredTokenException e) {
                    // The token has expired: remove it and continue

                    // Remove the token
                    AccountStore.removeToken(intentService, token);

                    // An expired token leads to initElements instead of another fetchUpdate, and
                    // applyUpdate still runs.
                    EventSyncManager.getInstance().initElements(eventId);

                    // Tag as a success to continue the process
                    updateFetched = true;
                }

                if (updateFetched) {
                    isSuccess = EventDownloader.forEvent(eventId).applyUpdate(eventId);
                }
            } catch (GoomeoException e) {
                isSuccess = false;
                errorMessage = e.getMessage();
            } catch (NetworkException e) {
                isSuccess = false;
                // A network error has occurred
                errorMessage = intentService.getString(R.string.error_network_small);
            } catch (Exception e) {
                // Reported as a failure below
            }
            // The update path emits an event only on success; failures are only logged.
            if (isSuccess) {
                Application.getInstance().setEventUpToDate(eventId, true);
                EventBus.getDefault().post(new SyncSucceededEvent(eventId));
            }
        }

        Logger.debug((isInit ? "Init" : "Update") + " " + (isSuccess ? "SUCCEEDED" : "FAILED") + " with id "+eventId);

        intentService.onEventFinished(eventId);
    }
}
