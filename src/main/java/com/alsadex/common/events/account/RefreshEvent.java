package com.alsadex.common.events.account;

/**
 * The event's data or notifications changed: what shows them is to be refreshed.
 */
public class RefreshEvent {
}
