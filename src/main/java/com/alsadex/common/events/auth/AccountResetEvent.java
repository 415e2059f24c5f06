/*
 * Signals an account reset; it carries no data.
 */
package com.alsadex.common.events.auth;

public class AccountResetEvent {
}
