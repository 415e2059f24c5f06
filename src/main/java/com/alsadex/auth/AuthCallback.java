package com.alsadex.auth;

import android.accounts.Account;

/**
 * Hears how a sign-in ended.
 */
public interface AuthCallback {
    void onAccountReceived(Account account);

    void onLoginError();

    void onLoginCancelled();
}
