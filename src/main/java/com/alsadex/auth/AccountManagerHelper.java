/*
 * Finds, adds and removes the Android account of one event, named after the event's id under
 * ACCOUNT_TYPE. getOrCreateAccount reuses a found account and otherwise adds one. It reports to
 * the listener before returning, through the success or the error callback.
 */
package com.alsadex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.alsadex.Application;
import com.alsadex.data.requests.EventAccountRequest;

import util.log.Logger;

/**
 * The Android accounts of the events: one account per event, found again or added on request.
 */
public final class AccountManagerHelper {

    public static final String ACCOUNT_TYPE = "com.alsadex.alimentaria.account";

    private AccountManagerHelper() {
    }

    public static Account getAccount(long eventId) {
        // A linear scan of all accounts of the type; when none has the event's name, the result is
        // null.
        for (Account account : AccountManager.get(Application.getInstance()).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName(eventId)))
                return account;
        }
        return null;
    }

    public static void getOrCreateAccount(Activity activity, EventAccountRequest request, AccountCallbackListener listener) {
        Account account = getAccount(request.getAccountEventId());
        if (account != null) {
            listener.onGetOrCreateAccountSuccess(account);
            return;
        }
        account = new Account(accountName(request.getAccountEventId()), ACCOUNT_TYPE);
        try {
            // addAccountExplicitly returns false when the account cannot be added, and Android
            // throws SecurityException when this app may not manage accounts of this type; both
            // end in the error callback.
            if (AccountManager.get(activity).addAccountExplicitly(account, null, null))
                listener.onGetOrCreateAccountSuccess(account);
            else
                listener.onGetOrCreateAccountError();
        } catch (SecurityException e) {
            Logger.error("Account creation refused", e);
            listener.onGetOrCreateAccountError();
        }
    }

    public static void removeAccount(long eventId) {
        Account account = getAccount(eventId);
        if (account != null)
            AccountManager.get(Application.getInstance()).removeAccountExplicitly(account);
    }

    static String accountName(long eventId) {
        // For example, event 42 gives "event_42".
        return "event_" + eventId;
    }
}
