/*
 * Receives how looking up or adding an event's account ended.
 */
package com.alsadex.auth;

import android.accounts.Account;

public interface AccountCallbackListener {
    void onGetOrCreateAccountSuccess(Account account);

    void onGetOrCreateAccountError();

    void onGetOrCreateAccountCancelled();
}
