package com.alsadex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The tokens of the events, kept as the auth token of each event's Android account.
 */
public final class AccountStore {

    static final String TOKEN_TYPE = "event_token";

    private AccountStore() {
    }

    public static String getToken(Context context, long eventId) {
        Account account = AccountManagerHelper.getAccount(eventId);
        return account == null ? null : AccountManager.get(context).peekAuthToken(account, TOKEN_TYPE);
    }

    public static void removeToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(AccountManagerHelper.ACCOUNT_TYPE, token);
    }
}
