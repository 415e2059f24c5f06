/*
 * Logs a badge holder into an event in the background and reports each outcome on the default
 * event bus. startLogin packs the event ID, badge and driver into an intent; onHandleIntent checks
 * connectivity, posts LoginStartedEvent, calls LoginRequester and reads the reply, where the body
 * ko is a rejected login and anything else is parsed as a LoginResult that fills the user's own
 * Encounter card. The card is saved through EncounterManager before LoginSucceededEvent carries it
 * out; every failure posts a LoginErrorEvent instead.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.alimentaria.R;
import com.alsadex.managers.AnalyticsManager;
import com.alsadex.managers.data.EncounterManager;
import de.greenrobot.event.EventBus;
import com.alsadex.models.Encounter;
import com.alsadex.requesters.v3.V3Service;
import com.alsadex.requesters.v3.requests.LoginRequester;
import com.alsadex.utils.NetworkUtils;
import com.alsadex.utils.StreamUtils;
import com.alsadex.utils.JsonMappers;

import java.io.InputStream;
import java.util.Date;

import util.log.Logger;

public class V3LoginService extends IntentService {
    public V3LoginService() {
        super(V3Service.class.getName());
    }

    public static void startLogin(Context context, long eventId, String badge,String driver) {
        Intent intent = new Intent(context, V3LoginService.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_badge", badge);
        intent.putExtra("extra_driver", driver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing event ID defaults to 0 and is passed on unchecked.
        long eventId = intent.getLongExtra("extra_event_id", 0);
        String badge = intent.getStringExtra("extra_badge");
        String driver = intent.getStringExtra("extra_driver");

        // Is the network available
        if (!NetworkUtils.isConnected()) {
            // Error code 1 marks the no-connection case; 2 is used for request, empty-response and
            // parse failures, and 0 for a rejected login.
            EventBus.getDefault().post(new LoginErrorEvent(eventId, getString(R.string.err_no_connection), 1));
            return;
        } else {
            EventBus.getDefault().post(new LoginStartedEvent(eventId));
        }

        InputStream response;
        try {
            response = (new LoginRequester()).login(eventId, driver, null, null, badge);
        } catch (Exception e) {
            Logger.error(e, "Error occured while login in");
            EventBus.getDefault().post(new LoginErrorEvent(eventId, getString(R.string.error_unknown_try_later), 2));
            return;
        }
        // A null response is reported as a failed request.
        if (response == null) {
            EventBus.getDefault().post(new LoginErrorEvent(eventId, getString(R.string.error_unknown_try_later), 2));
            return;
        }

        String body = StreamUtils.readString(response);
        // Compared exactly, so a body with extra whitespace or different case goes to JSON parsing
        // instead.
        if ("ko".equals(body)) {
            EventBus.getDefault().post(new LoginErrorEvent(eventId, getString(R.string.error_auth), 0));
        } else {
            V3Service.LoginResult result;
            ObjectMapper objectMapper = JsonMappers.getObjectMapper();
            try {
                result = objectMapper.readValue(body, V3Service.LoginResult.class);
            } catch (Exception e) {
                Logger.error(e, "Exception parsing %s into V3Service.LoginResult class", body);
                EventBus.getDefault().post(new LoginErrorEvent(eventId, getString(R.string.error_unknown_try_later), 2));
                return;
            }

            if ("badgev".equals(driver)) {
                AnalyticsManager.getInstance().trackEvent("account_code_visit", driver, null, null, badge);
            }

            // The existing own card is updated in place; when none exists a new one is created and
            // flagged as the user's own.
            Encounter myCard = EncounterManager.getInstance().getMyCard();
            if (myCard == null) {
                myCard = new Encounter();
                myCard.setMyCarte(true);
            }

            myCard.setBadge(result.getEbadge());
            myCard.setCompany(result.getCompany());
            // The timestamp is read as milliseconds; 0 or a negative value leaves the card's date
            // as it was.
            if (result.getTimestamp() > 0) {
                myCard.setDate(new Date(result.getTimestamp()));
            }
            myCard.setFirstname(result.getFirstname());
            myCard.setLastname(result.getLastname());
            myCard.setFunction(result.getPosition());
            myCard.setMail(result.getEmail());
            myCard.setPhone(result.getTel());
            myCard.setSite(result.getUrl());

            // Saved before the success event is posted, so the event never carries an unsaved
            // card.
            EncounterManager.getInstance().save(myCard, true);

            if (result.getBookmarks() != null) {
            }
            EventBus.getDefault().post(new LoginSucceededEvent(eventId, myCard));
        }
    }
}
