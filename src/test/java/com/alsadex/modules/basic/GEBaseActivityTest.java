/*
 * Robolectric tests of the main event activity. Each test builds its own GEMainActivity, then
 * posts bus events or calls its handlers directly, and advances the main looper so that queued
 * notices and dialogs appear. It then checks on-screen text, fragments, started services and
 * accounts. The texts helper collects the text of every TextView in the window, so a notice is
 * found by its wording without knowing its view id. State that outlives one activity is read
 * through static singletons: the application's running flag, its fragment-manager counter and the
 * account store.
 */
package com.alsadex.modules.basic;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.alsadex.AppTestCase;
import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.auth.AccountManagerHelper;
import com.alsadex.common.events.auth.AccountResetEvent;
import com.alsadex.common.events.auth.AuthRequestEvent;
import com.alsadex.common.events.auth.LaunchServiceEvent;
import com.alsadex.common.events.messages.ConfirmEvent;
import com.alsadex.common.events.messages.ErrorEvent;
import com.alsadex.common.events.messages.InfoEvent;
import com.alsadex.common.ui.dialogs.ExceptionDialog;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.utils.ColorUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class GEBaseActivityTest extends AppTestCase {

    /** Dark text on a light bar. */
    public static class LightBarActivity extends GEMainActivity {
        @Override
        protected boolean initIsActionBarLight() {
            // themeAndLifecycle expects this to be true, so this subclass must end up with the
            // light theme while GEMainActivity gets the dark one.
            return ColorUtils.isLightBackground(Color.BLACK, Color.WHITE);
        }
    }

    /**
     * Depth-first walk in child order. A view that is both a TextView and a ViewGroup adds its own
     * text before its children's.
     */
    private static void findTexts(View view, List<String> out) {
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                findTexts(((ViewGroup) view).getChildAt(i), out);
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        // Starting at the decor view rather than the content view reaches every view attached to
        // the window.
        findTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void messagesShowNoticesOnlyWhileResumed() {
        ActivityController<GEMainActivity> controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        GEMainActivity activity = controller.get();
        EventBus.getDefault().post(new ErrorEvent("broken"));
        EventBus.getDefault().post(new InfoEvent("for your info"));
        EventBus.getDefault().post(new ConfirmEvent("done"));
        // Idling 200 ms of looper time lets the posted events run their display work before the
        // view tree is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(texts(activity).contains("broken"));
        // Once paused, the activity must not show a notice for a new error, so "unseen" never
        // reaches the tree.
        controller.pause();
        EventBus.getDefault().post(new ErrorEvent("unseen"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(texts(activity).contains("unseen"));
    }

    @Test
    public void exceptionsFollowTheirDisplayMode() {
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        // The first argument picks the display mode the test expects: 2 shows nothing, 1 an inline
        // notice with the description, and 0 an ExceptionDialog tagged "exception".
        activity.showGoomeoException(new GoomeoException(2, "T2", "hidden"));
        activity.showGoomeoException(new GoomeoException(1, "T1", "info text"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(texts(activity).contains("info text"));
        assertFalse(texts(activity).contains("hidden"));
        // Neither mode 1 nor mode 2 may add the dialog fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exception"));
        activity.showGoomeoException(new GoomeoException(0, "Title", "Message"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        ExceptionDialog dialog = (ExceptionDialog) activity.getSupportFragmentManager().findFragmentByTag("exception");
        // The dialog receives the title and description in its arguments under the keys "title"
        // and "description".
        assertEquals("Title", dialog.getArguments().getString("title"));
        assertEquals("Message", dialog.getArguments().getString("description"));
    }

    @Test
    public void pendingServiceStartsOnceAfterAuth() {
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        Intent service = new Intent().setClassName("com.alsadex.alimentaria", "com.alsadex.services.SomeService");
        // The handler is called directly on the test thread. An auth request starts its service at
        // once and creates the account for event 7.
        activity.onEventBackgroundThread(new AuthRequestEvent(service, 7));
        assertEquals(service, shadowOf(activity).getNextStartedService());
        assertNotNull(AccountManagerHelper.getAccount(7));
        // An OK result with nothing pending must not start the service a second time.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedService());

        // A launch event parks the service as pending. A cancelled result keeps it parked, and the
        // next OK result starts it.
        activity.onEventMainThread(new LaunchServiceEvent(service));
        activity.onActivityResult(100, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(activity).getNextStartedService());
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent());
        assertEquals(service, shadowOf(activity).getNextStartedService());

        activity.onEventMainThread(new LaunchServiceEvent(service));
        // After an account creation error the notice shows, and the parked service is dropped, so
        // a later OK result starts nothing.
        activity.onGetOrCreateAccountError();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(texts(activity).contains("Account creation error"));
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void accountResetRecreatesTheEventAccount() {
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        long eventId = activity.getEventID();
        // The first reset creates the event's account. The marker set on it must be gone after the
        // second reset, which shows the account was removed and made again, not kept.
        activity.onEventBackgroundThread(new AccountResetEvent());
        android.accounts.Account first = AccountManagerHelper.getAccount(eventId);
        AccountManager.get(activity).setUserData(first, "marker", "old");
        activity.onEventBackgroundThread(new AccountResetEvent());
        android.accounts.Account second = AccountManagerHelper.getAccount(eventId);
        assertNotNull(second);
        assertNull(AccountManager.get(activity).getUserData(second, "marker"));
    }

    @Test
    public void themeAndLifecycle() {
        ActivityController<GEMainActivity> controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        GEMainActivity activity = controller.get();
        // white text on the green bar: a dark bar
        assertFalse(activity.isActionBarLight());
        assertEquals(R.style.GoomeoTheme, activity.getReadyThemeId());
        assertTrue(ColorUtils.isLightBackground(Color.DKGRAY, Color.YELLOW));
        // The counter is per event id: 1 while the activity is resumed, 0 once it is paused.
        Application.FragmentManagerCounter counter = Application.getInstance().getFragmentManagerCounter();
        long eventId = activity.getEventID();
        assertEquals(1, counter.getCount(eventId));
        controller.pause();
        assertEquals(0, counter.getCount(eventId));
        controller.stop();
        // Recreating replaces the activity but must leave the application marked running.
        // Finishing and destroying the activity clears the flag.
        controller.recreate();
        assertTrue(Application.getInstance().isRunning());
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(Application.getInstance().isRunning());
        // The subclass's light-bar answer switches the theme to GoomeoThemeLight.
        GEMainActivity light = Robolectric.buildActivity(LightBarActivity.class).setup().get();
        assertTrue(light.isActionBarLight());
        assertEquals(R.style.GoomeoThemeLight, light.getReadyThemeId());
    }

    @Test
    public void weblinkActionOpensItsUrl() {
        Intent intent = new Intent(Application.getInstance(), GEMainActivity.class)
                .setAction("key_dispatch_generic_weblink").putExtra("args_url", "http://localhost/lost");
        // The weblink action with an args_url extra makes the activity launch an ACTION_VIEW
        // intent for that URL during setup.
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class, intent).setup().get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/lost", opened.getDataString());
    }
}
