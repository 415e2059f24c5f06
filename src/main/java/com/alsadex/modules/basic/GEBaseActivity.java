/*
 * Base activity that sets up the overflow menu, theme and crash-report keys when created, and
 * listens on the default EventBus only between onResume and onPause. Error, info and confirm
 * events are shown as croutons placed under the action bar. Auth events go through
 * AccountManagerHelper with this activity as the callback, and a pending service intent is kept
 * until the account is ready. That intent is started once, either on success or on a matching
 * activity result, and it is dropped on error or cancel. Resume and pause also raise and lower a
 * per-event counter held by Application.
 */
package com.alsadex.modules.basic;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.auth.AccountCallbackListener;
import com.alsadex.auth.AccountManagerHelper;
import com.alsadex.auth.AuthEnabled;
import com.alsadex.common.events.auth.AccountResetEvent;
import com.alsadex.common.events.auth.AuthRequestEvent;
import com.alsadex.common.events.auth.LaunchServiceEvent;
import com.alsadex.common.events.messages.ConfirmEvent;
import com.alsadex.common.events.messages.ErrorEvent;
import com.alsadex.common.events.messages.InfoEvent;
import com.alsadex.common.ui.dialogs.ExceptionDialog;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.data.auth.ProfileRepository;
import com.alsadex.exceptions.GoomeoException;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.ui.GEDesignActivity;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.CroutonHelper;
import com.alsadex.utils.DeviceUtils;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import io.fabric.sdk.android.Fabric;
import util.log.Logger;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.TimeZone;

public class GEBaseActivity extends GEDesignActivity implements AuthEnabled, AccountCallbackListener {

    //indicating that we should force the overflow menu
    private boolean mOverflowForced;

    /**
     * Set only in getReadyThemeId. Until that runs, getThemedDrawable and isActionBarLight see
     * false and so pick the dark variants.
     */
    private boolean mIsActionBarLight;

    /**
     * Pending service written by LaunchServiceEvent (main thread) or AuthRequestEvent (background
     * thread). startServiceAfterAuth uses it at most once, and the account error and cancel
     * callbacks clear it.
     */
    private Intent mServiceToLaunchAfterAuth;

    @Override
    @TargetApi(14)
    protected void internalOnCreate(Bundle savedInstanceState) {
        // API 11–13 is always treated as forced, and API 14+ only when the device has no hardware
        // menu key. Other cases, such as API ≤10 or an API 19 device with a menu key, fall through
        // to the reflection attempt, whose result decides the flag.
        if (Build.VERSION.SDK_INT > 10 && (Build.VERSION.SDK_INT < 14 || !ViewConfiguration.get(this).hasPermanentMenuKey()))
            mOverflowForced = true;
        else
            mOverflowForced = forceOverflowMenu();

		/* Crashlytics */
        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());
        // Runs after Fabric.with, so the Fabric.isInitialized guard inside passes.
        setCrashlyticsInformations();
    }

    /**
     * Static so other code can refresh the keys. It does nothing when Fabric has not been
     * initialized.
     */
    public static void setCrashlyticsInformations() {
        if (Fabric.isInitialized()) {
            Crashlytics.setLong("idEvent", Application.getInstance().getEventId());
            Crashlytics.setString("phoneId", DeviceUtils.getPhoneId());
            Crashlytics.setString("lang", Locale.getDefault().getLanguage());
            Crashlytics.setString("timezone",TimeZone.getDefault().getDisplayName());
            // The profile lookup uses the application-wide event id, not this activity's
            // getEventID, which may come from the intent.
            Crashlytics.setBool("hasProfileAndConnected",ProfileRepository.getInstance(Application.getInstance().getEventId()).hasProfileAndConnected());
        }
    }

    @Override
    protected int getReadyThemeId() {
        // This has a side effect: it caches the flag that later getThemedDrawable calls depend on.
        mIsActionBarLight = initIsActionBarLight();
        return mIsActionBarLight ? getReadyThemeLightActionBarId() : getReadyThemeDarkActionBarId();
    }

    protected int getReadyThemeLightActionBarId() {
        return R.style.GoomeoThemeLight;
    }

    protected int getReadyThemeDarkActionBarId() {
        return R.style.GoomeoTheme;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return super.getLayoutInflater();
    }

    protected boolean initIsActionBarLight() {
        // Decides lightness from the reference text color paired with the reference background
        // color of the action bar.
        return ColorUtils.isLightBackground(getResources().getColor(R.color.ge_actionbar_text_color_reference), getResources().getColor(R.color.ge_actionbar_background_color_reference));
    }

    public int getThemedDrawable(int resDrawableDark, int resDrawableLight) {
        return mIsActionBarLight ? resDrawableLight : resDrawableDark;
    }

    public boolean isActionBarLight() {
        return mIsActionBarLight;
    }

    /**
     * Force the overflow menu visually by using reflection if it is available.
     *
     * @return true if the menu was forced, false otherwise.
     */
    protected boolean forceOverflowMenu() {
        boolean result;

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets the hidden menu-key flag to false on the configuration for this context.
            // hasPermanentMenuKey then reports false and the action bar draws its own overflow
            // button.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
                result = true;
            } else
                result = false;
        } catch (Throwable t) {
            // Any failure, such as a missing field or denied access, is logged and reported as not
            // forced.
            Logger.error(t, "Failed to force overflow menu");
            result = false;
        }

        return result;
    }

    /**
     * Indicates if the overflow menu was forced and that you should display a button in your action bar to display it.
     *
     * @return true if the overflow menu was forced, false otherwise.
     */
    public boolean isOverflowForced() {
        return mOverflowForced;
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so bus
        // events only arrive while the activity is resumed. The counter decrement likewise mirrors
        // the increment done before super.onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
        decrementActivatedFragmentManager();
    }

    @Override
    protected void onResume() {
        incrementActivatedFragmentManager();
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Only a real finish marks the application as not running. A destroy for a configuration
        // change does not.
        if (isFinishing()) {
            Application.getInstance().setRunning(false);
        }
        super.onDestroy();
    }

    /**
     * Shows an error dialog or an info message, depending on the display mode of the exception.
     */
    public void showGoomeoException(GoomeoException exception) {
        // Display modes other than 0 and 1 show nothing.
        switch (exception.getDisplayMode()) {
            case 0:
                showError(exception.getTitle(), exception.getMessage());
                break;
            case 1:
                showInfoMessage(exception.getMessage());
                break;
        }
    }

    protected void decrementActivatedFragmentManager() {
        Application.getInstance().getFragmentManagerCounter().decrement(getEventID());
    }

    protected void incrementActivatedFragmentManager() {
        // The non-short-circuit & evaluates all three checks. The result is true only for a
        // non-splash activity started without the "key_nfc" flag and without intent data. A link
        // launch that carries data gives false.
        boolean isFirstRegularLaunch = !(this instanceof SplashActivity) & !getIntent().getBooleanExtra("key_nfc", false) & (getIntent().getData() == null);
        Application.getInstance().getFragmentManagerCounter().increment(getEventID(), getIntent().getBooleanExtra("key_nfc", false), isFirstRegularLaunch);
    }

    /**
     * Show a dialog with an error description.
     */
    public void showError(final String errorTitle, final String errorDescription) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final ExceptionDialog exceptionFragment = ExceptionDialog.newInstance(errorTitle, errorDescription);
        // Posting to the main looper lets callers on background threads use this. The dialog
        // appears on a later turn of the main loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                exceptionFragment.show(fragmentManager, "exception");
            }
        });
    }

    public void showInfoMessage(final String infoMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CroutonHelper.show(createCroutonUnderActionBar(infoMessage, Style.INFO));
            }
        });
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's application window token, so it works whichever view currently has
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
    }

    @Override
    public long getEventID() {
        // Without an intent, or without a "key_event_id" extra, the application's current event id
        // is used.
        if (getIntent() == null) {
            return Application.getInstance().getEventId();
        }
        return getIntent().getLongExtra("key_event_id", Application.getInstance().getEventId());
    }

    @TargetApi(11)
    public Crouton createCroutonUnderActionBar(CharSequence text, Style style) {

        Crouton croutonUnderActionBar = Crouton.makeText(this, text, style);

        // The margin is skipped only on Honeycomb+ windows without FEATURE_ACTION_BAR_OVERLAY. For
        // example, API 21 with overlay gives !(true && false) = true, so the crouton is pushed
        // down by one action-bar height.
        boolean needsTopMargin = !(DeviceUtils.hasHoneycomb() && !getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY));

        if (needsTopMargin) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            CroutonHelper.setLayoutParams(croutonUnderActionBar, params);
        }

        return croutonUnderActionBar;
    }

    /**
     * EventBus finds these onEventMainThread methods by name and calls them on the UI thread while
     * the activity is registered.
     */
    public void onEventMainThread(ErrorEvent errorEvent) {
        Crouton alertCrouton = createCroutonUnderActionBar(errorEvent.message, Style.ALERT);
        CroutonHelper.show(alertCrouton);
    }

    public void onEventMainThread(InfoEvent infoEvent) {
        Crouton infoCrouton = createCroutonUnderActionBar(infoEvent.message, Style.INFO);
        CroutonHelper.show(infoCrouton);
    }

    public void onEventMainThread(ConfirmEvent confirmEvent) {
        Crouton confirmCrouton = createCroutonUnderActionBar(confirmEvent.message, Style.CONFIRM);
        CroutonHelper.show(confirmCrouton);
    }

    /**
     * Only records the intent to run. No account request starts here.
     */
    public void onEventMainThread(LaunchServiceEvent launchServiceEvent) {
        mServiceToLaunchAfterAuth = launchServiceEvent.getServiceIntent();
    }

    /**
     * Runs on the bus background thread, so the account lookup stays off the UI thread. The intent
     * is stored before the request so that onGetOrCreateAccountSuccess can start it.
     */
    public void onEventBackgroundThread(AuthRequestEvent authRequestEvent) {
        mServiceToLaunchAfterAuth = authRequestEvent.getServiceIntent();
        AccountManagerHelper.getOrCreateAccount(this, EventAccountRequest.create(getEventID(), authRequestEvent.getAccountEventId()), this);
    }

    /**
     * Removes the stored account, then requests a fresh one, using this activity's event id for
     * both request arguments. Any pending service intent is left in place and starts on success.
     */
    public void onEventBackgroundThread(AccountResetEvent accountResetEvent) {
        final long eventId = getEventID();
        AccountManagerHelper.removeAccount(eventId);
        AccountManagerHelper.getOrCreateAccount(this, EventAccountRequest.create(eventId, eventId), this);
    }

    @Override
    public void onGetOrCreateAccountSuccess(Account account) {
        // Account is available, so the service held back by an AuthRequestEvent or
        // LaunchServiceEvent is started now.
        startServiceAfterAuth();
    }

    @Override
    public void onGetOrCreateAccountError() {
        // The pending request is abandoned, so a later success cannot start a stale service.
        mServiceToLaunchAfterAuth = null;
        Crouton alertCrouton = createCroutonUnderActionBar("Account creation error", Style.ALERT);
        CroutonHelper.show(alertCrouton);
    }

    @Override
    public void onGetOrCreateAccountCancelled() {
        mServiceToLaunchAfterAuth = null;
        Crouton infoCrouton = createCroutonUnderActionBar("Account creation cancelled", Style.INFO);
        CroutonHelper.show(infoCrouton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pending service is started only for request code 100 with RESULT_OK and non-null
        // data. super is still called for every result.
        if (requestCode == 100 && data != null && resultCode == Activity.RESULT_OK) {
            startServiceAfterAuth();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startServiceAfterAuth() {
        // A null intent makes repeated calls harmless. Clearing after start means a second success
        // or activity result does not start the service again.
        if (mServiceToLaunchAfterAuth != null) {
            startService(mServiceToLaunchAfterAuth);
            mServiceToLaunchAfterAuth = null;
        }
    }

}
