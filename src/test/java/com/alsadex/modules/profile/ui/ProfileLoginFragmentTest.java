/*
 * Robolectric tests of the profile sign-in screen. A test either opens the screen through the main
 * activity's module list after syncing the event, or builds it with newInstance and swaps it into
 * the activity. It then checks the labels, the guest button, what each sign-in outcome leads to
 * and the lost-password link. The helpers share the activity field, so openFromModuleList, or a
 * test's own buildActivity, must run before show. The main looper is idled after each action so
 * that fragment transactions and posted callbacks have run before the asserts.
 */
package com.alsadex.modules.profile.ui;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.AppTestCase;
import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.data.auth.ProfileRepository;
import com.alsadex.data.store.managers.ModuleManager;
import com.alsadex.managers.EventSyncManager;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.modules.profile.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileLoginFragmentTest extends AppTestCase {

    /**
     * Set by openFromModuleList or directly by a test; show and the tag lookups on the fragment
     * manager read it, so it must be set first.
     */
    private GEMainActivity activity;

    @Before
    public void runTasksInPlace() {
        // Runs every AsyncTask body inline on the calling thread. Work started by a click
        // therefore needs only a main-looper idle for its results to arrive, as
        // signInLoadsTheProfileAndOpensThePhotoHome relies on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The event's init, then its profile module opened from the module list. */
    private ProfileLoginFragment openFromModuleList() throws Exception {
        // The event is synced before the activity is built, so the module manager can return the
        // "profile" module two lines below.
        EventSyncManager.getInstance().sync(EVENT_ID, true);
        activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        activity.openModule(ModuleManager.getInstance().getModule("profile"));
        // The fragment transaction started by openModule is only committed when the main looper
        // runs, so without this idle the tag lookup below could find nothing.
        shadowOf(getMainLooper()).idle();
        // The cast throws ClassCastException if another fragment type sits under "profile_login";
        // if nothing is found, null is returned and the first view lookup fails.
        return (ProfileLoginFragment) activity.getSupportFragmentManager().findFragmentByTag("profile_login");
    }

    private void show(ProfileLoginFragment fragment) {
        activity.replaceFragment(fragment, "login");
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The generic cast is unchecked, so the type the caller assigns to decides the view type, and
     * a mismatch only fails at that assignment. getView is null until the fragment is shown.
     */
    private static <T extends View> T view(ProfileLoginFragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    private static void type(ProfileLoginFragment fragment, String login, String password) {
        ((EditText) view(fragment, R.id.profile_signin_login_editText)).setText(login);
        ((EditText) view(fragment, R.id.profile_signin_password_editText)).setText(password);
    }

    /**
     * Idling after the click lets the sign-in result and any fragment swap land before the caller
     * asserts.
     */
    private void submit(ProfileLoginFragment fragment, String login, String password) {
        type(fragment, login, password);
        view(fragment, R.id.profile_connect_btn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheEventsLabelsAndTheGuestEntryFromMemories() throws Exception {
        ProfileLoginFragment fragment = openFromModuleList();
        assertEquals("Sign in", ((Button) view(fragment, R.id.profile_connect_btn)).getText().toString());
        assertEquals("E-mail", ((EditText) view(fragment, R.id.profile_signin_login_editText)).getHint().toString());
        assertEquals("Password", ((EditText) view(fragment, R.id.profile_signin_password_editText)).getHint().toString());
        WebView description = view(fragment, R.id.profile_signin_description_textview);
        // The description is a WebView, so its HTML is read from the shadow's last
        // loadDataWithBaseURL call instead of from a text getter.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("your <b>visitor account</b>"));
        // Opened from the module list, the screen hides the guest button; the newInstance screen
        // below, built with true as the third argument, shows it.
        assertEquals(View.GONE, view(fragment, R.id.profile_connect_guest_btn).getVisibility());

        fragment = ProfileLoginFragment.newInstance(0, "My profile", true, EVENT_ID);
        // another login screen made meanwhile, for another event, changes nothing of this one
        ProfileLoginFragment.newInstance(0, "", false, 5424);
        show(fragment);
        Button guest = view(fragment, R.id.profile_connect_guest_btn);
        assertEquals(View.VISIBLE, guest.getVisibility());
        assertEquals("Go on as a guest", guest.getText().toString());
        guest.performClick();
        shadowOf(getMainLooper()).idle();
        // The guest click swaps in a ProfileFragment under the "profile_home" tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("profile_home") instanceof ProfileFragment);
    }

    @Test
    public void noGuestEntryWhenTheEventAllowsNone() throws Exception {
        // The JSON is written with single quotes for readability and turned into valid JSON by the
        // replace before the server stores it.
        server.putModule(EVENT_ID, "{'id': 'profile', 'tp': 'profile', 'name': 'Me', 'auth': {'guest': 'Guest', 'guestAllowed': false}}".replace('\'', '"'));
        // The returned fragment is discarded; the call is made only for the sync and the activity
        // it leaves behind.
        openFromModuleList();
        ProfileLoginFragment fragment = ProfileLoginFragment.newInstance(0, "My profile", true, EVENT_ID);
        show(fragment);
        // The button stays GONE even though newInstance gets the same true that showed it in the
        // first test, so guestAllowed false in the module wins.
        assertEquals(View.GONE, view(fragment, R.id.profile_connect_guest_btn).getVisibility());
    }

    @Test
    public void signInLoadsTheProfileAndOpensThePhotoHome() throws Exception {
        ProfileLoginFragment fragment = openFromModuleList();
        // The login has surrounding spaces, and the test still expects a successful sign-in.
        type(fragment, " ana@example.com ", "olive");
        view(fragment, R.id.profile_connect_btn).performClick();
        // These two asserts run before the looper is idled, so they see the waiting state: the
        // button is disabled and the progress dialog is up.
        assertFalse(view(fragment, R.id.profile_connect_btn).isEnabled());
        assertTrue(fragment.progressDialog.isShowing());

        shadowOf(getMainLooper()).idle();
        assertFalse(fragment.progressDialog.isShowing());
        // The photo home is looked up under the "login" tag, not under a profile tag.
        ProfilePhotoHomeFragment home = (ProfilePhotoHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("login");
        assertEquals("Ana Ruiz", ((TextView) home.getView().findViewById(R.id.lns_details_name)).getText().toString());
        assertTrue(ProfileRepository.getInstance(EVENT_ID).hasProfileAndConnected());
    }

    @Test
    public void signInByKeyboardDispatchesTheProfileWhenTheEventSaysSo() throws Exception {
        ProfileLoginFragment fragment = openFromModuleList();
        type(fragment, "ben@example.com", "cheese");
        ((EditText) view(fragment, R.id.profile_signin_password_editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();

        // With this event's module, success starts a new activity with the key_dispatch_profile
        // action instead of swapping a fragment.
        Intent dispatch = shadowOf(activity).getNextStartedActivity();
        assertEquals("key_dispatch_profile", dispatch.getAction());
        // A second main activity built from that intent opens straight on the profile's
        // LnsDetailsFragment, and no "modules" fragment is added.
        GEMainActivity next = Robolectric.buildActivity(GEMainActivity.class, dispatch).setup().get();
        shadowOf(getMainLooper()).idle();
        LnsDetailsFragment details = (LnsDetailsFragment) next.getSupportFragmentManager().findFragmentByTag("profile");
        assertEquals("Chef", ((TextView) details.getView().findViewById(R.id.lns_details_title)).getText().toString());
        assertNull(next.getSupportFragmentManager().findFragmentByTag("modules"));
    }

    @Test
    public void signInOpensTheProfileHomeOtherwise() throws Exception {
        // With profil set to false, the same sign-in stays in this activity and shows a
        // ProfileFragment under "profile_home".
        server.putModule(EVENT_ID, "{'id': 'profile', 'tp': 'profile', 'name': 'Me', 'auth': {'profil': false}}".replace('\'', '"'));
        submit(openFromModuleList(), "ben@example.com", "cheese");
        ProfileFragment home = (ProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("profile_home");
        assertEquals("Ben Moreau", ((TextView) home.getView().findViewById(R.id.lns_details_name)).getText().toString());
    }

    @Test
    public void refusalsShowTheServersMessageOrAskToConfirmTheEmail() throws Exception {
        ProfileLoginFragment fragment = openFromModuleList();
        submit(fragment, "ana@example.com", "butter");
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        // After a refusal, the button is enabled again and the dialog dismissed, so the user can
        // retry in the same screen.
        assertTrue(view(fragment, R.id.profile_connect_btn).isEnabled());
        assertFalse(fragment.progressDialog.isShowing());
        // A login of only spaces is refused with "Enter your login", and after both refusals no
        // profile row is stored for EVENT_ID.
        submit(fragment, "  ", "olive");
        assertEquals("Enter your login", ShadowToast.getTextOfLatestToast());
        assertNull(Application.getInstance().getDaoSession(EVENT_ID).getProfileDao().load(EVENT_ID));

        // This account leads to a ProfileConfirmationFragment that receives the typed login and
        // password as its arguments.
        submit(fragment, "new@example.com", "bread");
        ProfileConfirmationFragment confirmation = (ProfileConfirmationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("profile_confirmation");
        assertEquals("new@example.com", confirmation.getArguments().getString("login"));
        assertEquals("bread", confirmation.getArguments().getString("password"));
        assertFalse(fragment.progressDialog.isShowing());
    }

    @Test
    public void lostPasswordLinkOnlyForTheEventsWithASite() throws Exception {
        assertEquals(View.GONE, view(openFromModuleList(), R.id.profile_lost_password_textview).getVisibility());

        // A fresh activity for event 5424, passed as a long extra, replaces the field, so show
        // puts the fragment into that activity.
        activity = Robolectric.buildActivity(GEMainActivity.class,
                new Intent(Application.getInstance(), GEMainActivity.class).putExtra("key_event_id", 5424L)).setup().get();
        ProfileLoginFragment fragment = ProfileLoginFragment.newInstance(0, "", false, 5424);
        show(fragment);
        assertEquals(View.VISIBLE, view(fragment, R.id.profile_lost_password_textview).getVisibility());
        view(fragment, R.id.profile_lost_password_textview).performClick();
        // The link click starts a generic web-link intent carrying the page address in args_url.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("key_dispatch_generic_weblink", web.getAction());
        assertEquals("https://www.event-three.example/en/myevent/Website-Sign-Up-forgotten-password/", web.getStringExtra("args_url"));
    }
}
