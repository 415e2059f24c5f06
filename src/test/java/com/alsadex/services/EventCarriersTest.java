/*
 * Checks that constructing an EventDataEvent and an EventNotification posts one RefreshEvent each,
 * two in all.
 */
package com.alsadex.services;

import com.alsadex.AppTestCase;
import com.alsadex.common.events.account.RefreshEvent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EventCarriersTest extends AppTestCase {

    @Test
    public void newEventDataAndNotificationsAskForARefresh() {
        new EventDataEvent(EVENT_ID, null);
        new EventNotification(EVENT_ID);
        assertEquals(2, posted.of(RefreshEvent.class).size());
    }
}
