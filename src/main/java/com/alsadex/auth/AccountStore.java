/*
 * Keeps each event's sign-in token as the auth token of that event's Android account, and signs
 * users in. login calls AuthApi on an AsyncTask, then on the main thread either posts an
 * ApiErrorEvent or adds the account, stores the token and tells the callback. getToken returns
 * null when the event has no account or no token set.
 */
package com.alsadex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.alsadex.alimentaria.R;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.services.ApiErrorEvent;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

/**
 * The tokens of the events, kept as the auth token of each event's Android account.
 */
public final class AccountStore {

    static final String TOKEN_TYPE = "event_token";

    private AccountStore() {
    }

    public static String getToken(Context context, long eventId) {
        Account account = AccountManagerHelper.getAccount(eventId);
        // peekAuthToken only reads the token stored on the account and returns null when none was
        // set.
        return account == null ? null : AccountManager.get(context).peekAuthToken(account, TOKEN_TYPE);
    }

    public static void removeToken(Context context, String token) {
        // Invalidation goes by account type and token value, so every account of this type holding
        // this token loses it.
        AccountManager.get(context).invalidateAuthToken(AccountManagerHelper.ACCOUNT_TYPE, token);
    }

    /**
     * Signs in for a screen: as {@link #login}.
     */
    public static void requestLogin(Fragment fragment, Activity activity, EventAccountRequest request, AuthCallback callback,
                                    String login, String password) {
        login(activity, request, callback, login, password);
    }

    /**
     * Sends the credentials to the event server off the main thread. Accepted, the token is kept
     * in the event's account and the callback gets the account; refused or out of reach, an
     * ApiErrorEvent tells why.
     */
    public static void login(final Activity activity, final EventAccountRequest request, final AuthCallback callback,
                             final String login, final String password) {
        // Android requires an AsyncTask to be created and executed on the main thread.
        // doInBackground runs on a worker thread, and onPostExecute runs back on the main thread.
        new AsyncTask<Void, Void, AuthApi.LoginAnswer>() {
            @Override
            protected AuthApi.LoginAnswer doInBackground(Void... params) {
                try {
                    return AuthApi.getInstance().login(request.getAccountEventId(), login, password);
                } catch (RetrofitError e) {
                    // An error response whose body parses as a LoginAnswer is treated as a refusal
                    // and keeps the server's error and message; with no usable body, the result is
                    // null.
                    AuthApi.LoginAnswer refusal = (AuthApi.LoginAnswer) e.getBodyAs(AuthApi.LoginAnswer.class);
                    if (refusal != null)
                        return refusal;
                    // An answer with only a message and a null token, so onPostExecute treats it
                    // as a failure.
                    AuthApi.LoginAnswer unreachable = new AuthApi.LoginAnswer();
                    unreachable.message = activity.getString(R.string.error_network_small);
                    return unreachable;
                }
            }

            @Override
            protected void onPostExecute(final AuthApi.LoginAnswer answer) {
                if (answer.token == null) {
                    // The credentials travel with the error so that a retry can send them again.
                    EventBus.getDefault().post(new ApiErrorEvent(answer.error, answer.message, login, password));
                    return;
                }
                AccountManagerHelper.getOrCreateAccount(activity, request, new AccountCallbackListener() {
                    @Override
                    public void onGetOrCreateAccountSuccess(Account account) {
                        // The token is stored before the callback runs, so getToken already finds
                        // it there.
                        AccountManager.get(activity).setAuthToken(account, TOKEN_TYPE, answer.token);
                        callback.onAccountReceived(account);
                    }

                    @Override
                    public void onGetOrCreateAccountError() {
                        callback.onLoginError();
                    }

                    @Override
                    public void onGetOrCreateAccountCancelled() {
                        callback.onLoginCancelled();
                    }
                });
            }
        }.execute();
    }
}
