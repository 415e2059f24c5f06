/*
 * Robolectric only records the services and activities an app starts, so this method takes each
 * recorded intent and builds the component by hand. It runs the splash's service once, then walks
 * from screen to screen. Each screen it builds may record the next one, and the last screen
 * reached is the one printed.
 */
package com.alsadex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.services.MultipleInitUpdateIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.EventServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (README): starts the event server from stubs/ on this
 * machine, launches SplashActivity, runs the event's init it asks for, follows the screens it opens
 * and prints what the shown screen holds. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        EventServer server = EventServer.start(new File("stubs/server/data"), 0);
        // Written before the splash is built, so the init request it triggers goes to this server.
        Application.getInstance().getSharedPreferences().edit().putString(Application.PREF_SERVER_URL, server.getUrl()).commit();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This is the intent SplashActivity built in its creation hook; Robolectric recorded it
        // without running it.
        Intent service = shadowOf(activity).getNextStartedService();
        // The service runs synchronously here, so its sync result is already posted when the loop
        // below starts.
        Robolectric.buildIntentService(MultipleInitUpdateIntentService.class, service).create().handleIntent();
        Intent next;
        // Each pass consumes one recorded intent. An intent without a component, or no intent at
        // all, ends the walk.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            // setup() drives the new activity through create, start and resume, during which it
            // may record the next activity.
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        // Runs the work still queued on the main looper, so the screen is read after pending
        // updates.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Shown screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the class named by the intent's component; an unknown name becomes an
            // unchecked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        // List rows are printed from the adapter, using each item's toString, including rows that
        // are not laid out.
        if (view instanceof ListView)
            for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++)
                System.out.println(indent + "- " + ((ListView) view).getAdapter().getItem(i));
        // A ListView's children are not walked, because its rows were already printed from the
        // adapter.
        if (view instanceof ViewGroup && !(view instanceof ListView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
