/*
 * Runs the sign-in screen for one event: it builds the form from the first stored AuthLogin row,
 * sends the typed credentials to AccountStore and, once an account is received, loads and stores
 * the user's profile before moving on to a profile screen. signIn shows a progress dialog and
 * hands this fragment to AccountStore as its AuthCallback. onAccountReceived, or a successful
 * onActivityResult, then calls loadProfile. loadProfile syncs the event and parses the profile
 * response off the UI thread, then picks the next fragment or activity on the UI thread. API
 * errors arrive through the onEvent handlers, which dismiss the dialog and either open the e-mail
 * confirmation screen or show a toast and re-enable the submit button. The useReplace flag, taken
 * from the arguments, decides throughout whether navigation replaces or adds fragments.
 */
package com.alsadex.modules.profile.ui;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.auth.AccountStore;
import com.alsadex.auth.AuthApi;
import com.alsadex.auth.AuthCallback;
import com.alsadex.common.events.auth.LoginRetryEvent;
import com.alsadex.common.web.BaseWebViewClient;
import com.alsadex.managers.EventSyncManager;
import com.alsadex.data.manager.impl.DataManager;
import com.alsadex.data.manager.impl.ProfileDataManager;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.data.auth.ProfileRepository;
import com.alsadex.mappers.module.profile.ProfileMapper;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsHelper;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.services.ApiErrorEvent;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

import util.log.Logger;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own AuthCallback, so AccountStore reports login success, error or cancellation
 * straight back to this instance. Its OnClickListener onClick only calls signIn.
 */
public class ProfileLoginFragment extends GEBasicFragment implements View.OnClickListener, AuthCallback {
    private EditText loginEditText;
    private EditText passwordEditText;
    private TextView lostPasswordTextView;
    private TextView guestButton;
    /**
     * Created in onCreateView, shown by signIn and dismissed by loadProfile's onPostExecute or by
     * the ApiErrorEvent handler, so onCreateView must have run before any sign-in starts.
     */
    ProgressDialog progressDialog;
    Button submitButton;
    WebView descriptionWebView;
    /**
     * First AuthLogin row stored for the event, or null when the table is empty. It supplies the
     * labels, the description HTML and the getProfil flag, and every read of it checks for null
     * first.
     */
    AuthLogin authLogin;

    /**
     * Read from the arguments Bundle in onCreate, so each instance keeps the event it was made for.
     */
    long eventId;


    /**
     * Read from the arguments like eventId. When true, navigation replaces fragments instead of
     * adding them, the guest button may be shown and the action bar is adjusted.
     */
    boolean useReplace;

    /**
     * Delegates to the protected createDataManager factory below, which a subclass may override.
     */
    @Override
    protected DataManager createDataProvider() {
        return createDataManager();
    }

    /**
     * Delegates to createModelManager, so the request object is the per-event ProfileRepository.
     */
    @Override
    protected EventAccountRequest createRequest() {
        return createModelManager();
    }

    /**
     * All four values travel in the arguments Bundle, so a recreated fragment gets them back.
     */
    public static ProfileLoginFragment newInstance(int someInt, String someTitle, boolean fromMemories, long eventId) {
        ProfileLoginFragment profileLoginFragment = new ProfileLoginFragment();

        Bundle args = new Bundle();
        args.putBoolean("fromMemories", fromMemories);
        args.putLong("eventId", eventId);
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        profileLoginFragment.setArguments(args);
        return profileLoginFragment;
    }

    protected ProfileDataManager createDataManager() {
        return ProfileDataManager.getInstance();
    }

    protected ProfileRepository createModelManager() {
        // One repository is fetched per event id, the same id this fragment reads from its
        // arguments.
        return ProfileRepository.getInstance(getEventId());
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_login_signin_fragment;
    }


    @Override
    public void onAccountReceived(Account account) {
        loadProfile();
    }

    @Override
    public void onLoginError() {
        Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginCancelled() {
        Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be built through
        // newInstance. Of the four stored values, only fromMemories and eventId are read.
        useReplace = getArguments().getBoolean("fromMemories");
        eventId = getArguments().getLong("eventId");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        progressDialog = new ProgressDialog(getActivity());

        // Reads every stored AuthLogin row for this event's DAO session, but only the first row is
        // kept.
        List<AuthLogin> authLoginList = Application.getInstance().getDaoSession(eventId).getAuthLoginDao().loadAll();

        if (!CollectionUtils.isNullOrEmpty(authLoginList))
            authLogin = authLoginList.get(0);

        // Inflates the same layout id that getLayoutId returns and binds the widgets from it
        // directly.
        View mainView = inflater.inflate(R.layout.profile_login_signin_fragment, container, false);
        submitButton = (Button) mainView.findViewById(R.id.profile_connect_btn);
        descriptionWebView = (WebView) mainView.findViewById(R.id.profile_signin_description_textview);
        loginEditText = (EditText) mainView.findViewById(R.id.profile_signin_login_editText);
        passwordEditText = (EditText) mainView.findViewById(R.id.profile_signin_password_editText);
        // The guest view is cast to Button, although its field is declared as a TextView.
        guestButton = (Button) mainView.findViewById(R.id.profile_connect_guest_btn);
        lostPasswordTextView = (TextView) mainView.findViewById(R.id.profile_lost_password_textview);

        // The lost-password link is only offered for events with a known website
        if (lostPasswordTextView != null
                && (getEventId() == 5489 || getEventId() == 5488 || getEventId() == 5424 || getEventId() == 5449)) {
            lostPasswordTextView.setVisibility(View.VISIBLE);
            lostPasswordTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String domain = "";

                    switch (String.valueOf(getEventId())) {
                        case "5489":
                            domain = "event-one.example";
                            break;
                        case "5488":
                            domain = "event-two.example";
                            break;
                        case "5424":
                            domain = "event-three.example";
                            break;
                        case "5449":
                            domain = "event-four.example";
                            break;
                    }

                    String lostPassUrl = "https://www." + domain + "/en/myevent/Website-Sign-Up-forgotten-password/";
                    if (TextUtils.isDigitsOnly(lostPassUrl))
                        return;
                    // The link is sent to GEMainActivity as an intent with a dispatch action and
                    // the URL as an extra, rather than straight to a browser.
                    openWebLink(lostPassUrl);
                }
            });
        }

        // The description is only shown when the WebView exists and the stored description is
        // non-empty. The markup is wrapped in a page whose viewport fixes the scale at 1.
        if (descriptionWebView != null && authLogin != null && !TextUtils.isEmpty(authLogin.getDescription())) {
            descriptionWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            descriptionWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            String dataContent = "<html><meta name='viewport' " +
                    "content='width=device-width, " + "minimum-scale=1, maximum-scale=1' " + "/>" +
                    "<header>" +
                    "<body>" + authLogin.getDescription() + "<body></html>";

            // Loaded from the string built above rather than from a URL, as UTF-8 HTML.
            descriptionWebView.loadDataWithBaseURL(null, dataContent, "text/html", "utf-8", null);
            descriptionWebView.setWebViewClient(new BaseWebViewClient() {
                @Override
                public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                    // Always resends form data when the WebView asks whether to resubmit a form.
                    resend.sendToTarget();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // mailto links go to an external app through ACTION_VIEW, and a failure to
                    // start one is only logged. Every other link loads inside the same view.
                    // Returning true tells the WebView that the link has been handled here.
                    if (url.contains("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getApplicationContext()
                                .getPackageName());
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger.warn("User has no application to send email", e);
                        }
                    } else
                        view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The view stays hidden while a page loads and becomes visible again in
                    // onPageFinished, so a half-rendered page is not shown.
                    descriptionWebView.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    descriptionWebView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            descriptionWebView.setVisibility(View.GONE);
        }
        if (passwordEditText != null) {
            passwordEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME Done action submits. The button is disabled first and is turned
                    // back on only by a LoginRetryEvent or by showError.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        setSubmitEnabled(false);
                        signIn();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (submitButton != null) {
            // The button and field labels come from authLogin and stay blank when no row was
            // stored.
            submitButton.setText(authLogin != null ? authLogin.getSubmitLabel() : "");
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSubmitEnabled(false);
                    signIn();
                }
            });
        }
        if (loginEditText != null) {
            loginEditText.setHint(authLogin != null ? authLogin.getLoginLabel() : "");
        }
        if (passwordEditText != null) {
            passwordEditText.setHint(authLogin != null ? authLogin.getPwdLabel() : "");
        }
        // The guest entry needs three things: the view exists, the fragment was opened with
        // useReplace, and the repository allows guests. It then skips login and goes to the
        // profile home.
        if (guestButton != null && useReplace && ProfileRepository.getInstance(getEventId()).isGuestAllowed()) {
            guestButton.setText(authLogin != null ? authLogin.getGuestLabel() : "");
            guestButton.setVisibility(View.VISIBLE);
            guestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfileHome();
                }
            });
        }
        applyColors();
        return mainView;
    }


    /**
     * Opens ProfileFragment under the tag "profile_home". It replaces the current fragment when
     * useReplace is set and adds on top otherwise.
     */
    final void openProfileHome() {
        ProfileFragment profileFragment = new ProfileFragment();
        if (useReplace)
            ((GEMainActivity) getActivity()).replaceFragment(profileFragment, "profile_home");
        else
            ((GEMainActivity) getActivity()).addFragment(profileFragment, "profile_home");
    }

    /**
     * Sends the URL to GEMainActivity with the generic web-link action.
     */
    private void openWebLink(String webLink) {
        Intent i = new Intent(getActivity(), GEMainActivity.class);
        i.setAction("key_dispatch_generic_weblink");
        i.putExtra("args_url", webLink);
        startActivity(i);
    }

    /**
     * Applies the profile color resources to the submit button, both input fields and the guest
     * button.
     */
    private void applyColors() {
        submitButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_button_form_color_reference));
        submitButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_form_color_reference));
        loginEditText.setBackgroundColor(getResources().getColor(R.color.ge_profile_input_form_color_reference));
        loginEditText.setTextColor(getResources().getColor(R.color.ge_profile_text_input_form_color_reference));
        passwordEditText.setBackgroundColor(getResources().getColor(R.color.ge_profile_input_form_color_reference));
        passwordEditText.setTextColor(getResources().getColor(R.color.ge_profile_text_input_form_color_reference));
        guestButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_content_reference));
        guestButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_content_reference));
    }

    /**
     * Shows a progress dialog the user cannot dismiss, then asks AccountStore to log in. The login
     * is trimmed but the password is sent exactly as typed, so leading or trailing spaces stay in
     * it. The event id fills both arguments of EventAccountRequest.create, and this fragment is
     * passed both as the caller and as the callback.
     */
    final void signIn() {

        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        AccountStore.requestLogin(this,
                getActivity(),
                EventAccountRequest.create(getEventId(), getEventId()),
                this,
                loginEditText.getText().toString().trim(),
                passwordEditText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        signIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 100 are handled. RESULT_OK loads the profile, and any
        // other result code is treated as a cancelled login.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                loadProfile();
            } else {
                onLoginCancelled();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the event's last-update time to 0, then does the network work in an AsyncTask.
     * doInBackground syncs the event, fetches the profile and stores it through ProfileMapper.
     * onPostExecute, on the UI thread, picks where to go next.
     */
    private void loadProfile() {
        Application.getInstance().setLastUpdate(getEventId(), 0L);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    try {
                        // The second argument is the inverse of useReplace, so a fragment opened
                        // with fromMemories set syncs with false.
                        EventSyncManager.getInstance().sync(getEventId(), !useReplace);

                        Response result = AuthApi.getInstance().getProfile(getEventId());

                        // Parsing only happens for a non-null response with a non-empty body. The
                        // body length is also passed to ProfileMapper's constructor.
                        if (result != null && result.getBody().length() > 0) {
                            ProfileMapper profileMapper = new ProfileMapper(result.getBody().length(),
                                    Application.getInstance().getDaoSession(eventId), getEventId(), true);
                            try {
                                JsonParser jsonParser = new ObjectMapper().getFactory().createParser(result.getBody().in());
                                // Reads values until an END_OBJECT token. Only the values under
                                // the "structure" and "user" keys are handed to the mapper, and
                                // any other key is passed over.
                                while (jsonParser.nextValue() != JsonToken.END_OBJECT) {
                                    final String field = jsonParser.getCurrentName();
                                    if (!TextUtils.isEmpty(field)) {
                                        if (field.equals("structure")) {
                                            profileMapper.parseStructure(jsonParser, null);
                                        } else if (field.equals("user")) {
                                            profileMapper.parseUser(jsonParser, null);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                Logger.error("Error while parsing GetProfile response", ex);
                            }
                        }
                    } catch (RetrofitError e) {
                        Logger.error(e, "RequesterFactoryException lors du parsage \u00e0 l'init");
                        // The RetrofitError is logged and rethrown to the outer catch, which logs
                        // it again and swallows it. doInBackground therefore always returns null,
                        // and onPostExecute runs even after a failure.
                        throw e;
                    }
                } catch (Exception e) {
                    Logger.error("Error while parsing GetProfile response (trying to launch CheckUpdateService)", e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The fragment may have been detached while the background work ran, so navigation
                // is skipped in that case. The progress dialog is still dismissed below either
                // way.
                if (isAdded()) {

                    try {
                        Application.getInstance().updateSession(getActivity());

                        LnsEntity user = ProfileRepository.getInstance(getEventId()).getCurrentUser();
                        setCrashlyticsUser(user);
                        // A profile photo leads to ProfilePhotoHomeFragment. Otherwise a stored
                        // login whose getProfil is true opens the user's details through
                        // GEMainActivity. Every other case goes to the profile home.
                        if (ProfileRepository.getInstance(getEventId()).hasPhotoProfile()) {
                            ProfilePhotoHomeFragment profilePhotoHomeFragment = new ProfilePhotoHomeFragment();
                            if (useReplace)
                                ((GEMainActivity) getActivity()).replaceFragment(profilePhotoHomeFragment, "login");
                            else
                                ((GEMainActivity) getActivity()).addFragment(profilePhotoHomeFragment, "login");
                        } else if (authLogin != null && authLogin.getProfil()) {
                            Intent i = new Intent(Application.getInstance().getApplicationContext(), GEMainActivity.class);
                            i.setAction("key_dispatch_profile");
                            Bundle args = LnsDetailsHelper.createArguments(user);
                            // Asks GEMainActivity to replace the current screen when it dispatches
                            // the profile.
                            args.putBoolean("key_dispatch_and_replace", true);
                            i.putExtras(args);
                            startActivity(i);
                        } else {
                            openProfileHome();
                        }

                    } catch (Exception e) {
                        Logger.error("Something was wrong when trying to display the profile", e);
                    }
                }
                progressDialog.dismiss();
            }
        }.execute();
    }

    /**
     * Does nothing for a null user. The user name joins name and name2 with no separator, so "Ann"
     * and "Lee" become "AnnLee", and an empty string is set when both are empty.
     */
    private void setCrashlyticsUser(LnsEntity user) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getId()))
                Crashlytics.setUserIdentifier(user.getId());
            String username = "";
            if (!TextUtils.isEmpty(user.getName()))
                username = user.getName();
            if (!TextUtils.isEmpty(user.getName2()))
                username += user.getName2();

            Crashlytics.setUserName(username);
        }
    }

    /**
     * Switches to the UI thread before touching views, re-enables submit and retries the login
     * through AccountStore.login with the current field contents, without showing the progress
     * dialog again.
     */
    public void onEvent(final LoginRetryEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSubmitEnabled(true);
                startAccountLogin();
            }
        });
    }

    final void startAccountLogin() {
        AccountStore.login(getActivity(),
                EventAccountRequest.create(getEventId(), getEventId()),
                this,
                loginEditText.getText().toString().trim(),
                passwordEditText.getText().toString());
    }

    /**
     * "email_not_confirmed" opens the confirmation screen, and any other code shows the error
     * message. For the confirmation screen, the credentials carried by the event are used only
     * when both are non-empty, and otherwise the typed ones are used. That branch touches views on
     * the thread that delivered the event, while the other branch posts to the UI thread.
     */
    public void onEvent(final ApiErrorEvent event) {
        if (!TextUtils.isEmpty(event.errorCode) && event.errorCode.equals("email_not_confirmed")) {

            String login = loginEditText.getText().toString();
            String password = passwordEditText.getText().toString();

            if (!TextUtils.isEmpty(event.login) && !TextUtils.isEmpty(event.password)) {
                login = event.login;
                password = event.password;
            }

            Bundle bundle = new Bundle();
            bundle.putString("login", login);
            bundle.putString("password", password);

            ProfileConfirmationFragment fragment = new ProfileConfirmationFragment();
            fragment.setArguments(bundle);

            progressDialog.dismiss();
            ((GEMainActivity) getActivity()).addFragment(fragment, "profile_confirmation");
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // showError posts one more runnable to the UI thread, which shows the message
                    // and re-enables submit.
                    showError(event);
                }
            });
        }
    }

    /**
     * Sets clickable and enabled together, so both taps and the disabled look follow the same
     * state.
     */
    private void setSubmitEnabled(boolean enable) {
        submitButton.setClickable(enable);
        submitButton.setEnabled(enable);
    }

    private void showError(final ApiErrorEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), event.message, Toast.LENGTH_SHORT).show();
                setSubmitEnabled(true);
            }
        });
    }

    @Override
    public boolean usesCustomActionBar() {
        return super.usesCustomActionBar();
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        // Makes the action bar transparent and hides its title, and hides the bar entirely when
        // the fragment was opened with useReplace.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(false);
        if (useReplace)
            actionBar.hide();
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }
}
