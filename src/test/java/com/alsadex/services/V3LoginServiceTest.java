/*
 * Tests V3LoginService, which turns a badge into the user's own card. The login helper starts the
 * service for EVENT_ID with a badge and a driver name, then runs it. A known badge posts
 * LoginStartedEvent and then LoginSucceededEvent with the card's fields, stores the card as
 * EncounterManager's own card, and tracks an analytics event for the "badgev" driver. A second
 * badge updates that same card. Failed logins post LoginErrorEvent codes 0, 2 and 1 for an unknown
 * badge, an unreachable server and no network, and no card is stored.
 */
package com.alsadex.services;

import com.alsadex.AppTestCase;
import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.managers.AnalyticsManager;
import com.alsadex.managers.data.EncounterManager;
import com.alsadex.models.Encounter;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

public class V3LoginServiceTest extends AppTestCase {

    private void login(String badge, String driver) {
        V3LoginService.startLogin(Application.getInstance(), EVENT_ID, badge, driver);
        runStartedService(V3LoginService.class);
    }

    @Test
    public void aKnownBadgeBecomesMyCard() {
        login("V1001-0042", "badgev");

        // LoginStartedEvent is the first event posted, before the success.
        assertTrue(posted.events.get(0) instanceof LoginStartedEvent);
        Encounter card = posted.of(LoginSucceededEvent.class).get(0).getEncounter();
        assertEquals(Arrays.asList("V1001-0042", "Marta", "Soler", "Olivar Foods", "Buyer", "marta.soler@olivar.example",
                "+34 600 100 042", "https://olivar.example"), Arrays.asList(card.getBadge(), card.getFirstname(),
                card.getLastname(), card.getCompany(), card.getFunction(), card.getMail(), card.getPhone(), card.getSite()));
        assertEquals(new Date(1760000000000L), card.getDate());
        assertEquals(card.getId(), EncounterManager.getInstance().getMyCard().getId());
        List<List<String>> tracked = AnalyticsManager.getInstance().getEvents();
        // The tracked event holds its name, the driver, two nulls and the badge, in that order.
        assertEquals(Arrays.asList("account_code_visit", "badgev", null, null, "V1001-0042"), tracked.get(tracked.size() - 1));

        // another badge updates the same card; a timestamp of 0 keeps its date; only "badgev" is tracked
        login("E1001-0007", "badge");
        Encounter updated = EncounterManager.getInstance().getMyCard();
        assertEquals(card.getId(), updated.getId());
        assertEquals("Puig", updated.getLastname());
        // The second login replaces the last name but keeps the first date.
        assertEquals(new Date(1760000000000L), updated.getDate());
        assertEquals(tracked.size(), AnalyticsManager.getInstance().getEvents().size());
    }

    @Test
    public void failedLoginsSayWhy() {
        login("V1001-9999", "badge");
        server.stop();
        login("V1001-0042", "badge");
        setNetwork(null);
        login("V1001-0042", "badge");

        List<LoginErrorEvent> errors = posted.of(LoginErrorEvent.class);
        // Codes in order: unknown badge 0, stopped server 2, no network 1.
        assertEquals(Arrays.asList(0, 2, 1), Arrays.asList(errors.get(0).code, errors.get(1).code, errors.get(2).code));
        assertEquals(Application.getInstance().getString(R.string.error_auth), errors.get(0).message);
        assertEquals(Application.getInstance().getString(R.string.err_no_connection), errors.get(2).message);
        // Three logins post only two LoginStartedEvents.
        assertEquals(2, posted.of(LoginStartedEvent.class).size());
        // None of the three failures stores a card.
        assertNull(EncounterManager.getInstance().getMyCard());
    }
}
