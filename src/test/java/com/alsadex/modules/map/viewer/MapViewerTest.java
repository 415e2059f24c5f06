/*
 * Robolectric tests of the plan-map viewer. Each test runs the sample event's init, clicks "Hall
 * plans" in the main activity's module list, and starts MapViewerActivity with the intent that
 * click produced. It then drives MapViewerFragment with synthetic touches, button clicks and
 * list-dialog picks. settle re-reads the fragment after every step that idles the looper, and
 * view() and tapMap work on that field. Notices are found as text in the window and cancelled
 * through Crouton after each check, so a following notice is not queued behind it.
 */
package com.alsadex.modules.map.viewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.AppTestCase;
import com.alsadex.alimentaria.R;
import com.alsadex.libs.flipimageview.FlipImageView;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.Plan;
import com.alsadex.modules.basic.GEMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Executor;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapViewerTest extends AppTestCase {

    /**
     * host is set by open(); fragment is set by settle(), so any test step that calls settle again
     * switches to whatever fragment then sits in main_content.
     */
    private MapViewerActivity host;
    private MapViewerFragment fragment;

    /**
     * Inits the sample event and opens its plan map from the module list.
     */
    private void open() {
        host = Robolectric.buildActivity(MapViewerActivity.class, openFromModuleList()).setup().get();
        settle();
    }

    /**
     * @return the intent that starts the plan map, from the module list of the sample event after its init
     */
    private Intent openFromModuleList() {
        // Passing true to runInit prepares the sample event, whose module list must contain "Hall
        // plans".
        runInit(EVENT_ID, true);
        GEMainActivity main = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        ListView modules = (ListView) main.findViewById(android.R.id.list);
        // Clicks every row titled "Hall plans". The click queues the viewer's start intent, which
        // is read at the end of this method.
        for (int i = 0; i < modules.getCount(); i++)
            if ("Hall plans".equals(modules.getItemAtPosition(i)))
                modules.performItemClick(null, i, i);
        // From here on AsyncTasks run inline on the calling thread. Work the viewer starts
        // therefore completes inside the call that starts it, before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        return shadowOf(main).getNextStartedActivity();
    }

    private void settle() {
        // 600 ms of looper time lets loading and delayed UI work finish before the fragment is
        // read from main_content.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        fragment = (MapViewerFragment) host.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void tapMap(float x, float y) {
        // DOWN and UP at the same time and point form a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        fragment.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        fragment.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Clicking the label opens a list dialog, and booth is the position of the item chosen in it.
     * The looper is then idled so the choice takes effect.
     */
    private void pick(int labelId, int booth) {
        view(labelId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(booth);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The notice shown, dismissed so that the next one shows at once.
     */
    private boolean shown(int message) {
        // The lookup uses the resource string, so the check follows the app's wording.
        boolean found = texts(host.getWindow().getDecorView()).contains(host.getString(message));
        Crouton.cancelAllCroutons();
        return found;
    }

    private static String texts(View view) {
        // Each TextView contributes its text plus a newline. contains on the joined string
        // therefore also matches text spread over several views.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void opensThePlanWithItsBoothsAndPois() {
        open();
        assertEquals("Hall 1", fragment.mapView.getPlan().getName());
        assertEquals("Hall 1", fragment.currentPlan.getName());
        assertTrue(fragment.mapView.isPoiEnabled("food"));
        assertEquals(View.GONE, view(R.id.map_progress).getVisibility());
        // The point (60, 145) lies inside booth A1 on Hall 1, so tapping it fills the info panel.
        tapMap(60, 145);
        assertEquals("A1 Olive Grove", ((TextView) view(R.id.map_info_title)).getText().toString());
    }

    @Test
    public void leavingBeforeThePlanHasLoadedEndsQuietly() {
        // The viewer is destroyed before the looper runs any loading work. The test passes as long
        // as the later looper work throws nothing.
        Robolectric.buildActivity(MapViewerActivity.class, openFromModuleList()).create().start().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void routesBetweenBooths() {
        open();
        // Item 0 of the start dialog is A1. Tapping (240, 145) selects A2, which the info panel
        // then makes the destination.
        pick(R.id.map_start, 0);
        tapMap(240, 145);
        view(R.id.map_info_destination).performClick();
        assertEquals("A1 Olive Grove", fragment.startText.getText().toString());
        assertEquals("A2 Cheese House", fragment.destinationText.getText().toString());
        // the straight corridor, not the detour: 30 + 90 + 90 + 30 plan units of half a metre
        assertEquals(240f, fragment.mapView.getPathLength(), 0.01f);
        assertEquals(View.VISIBLE, view(R.id.map_route_panel).getVisibility());
        // The arrival time is derived from the 240-unit path length checked above.
        assertEquals("Time to arrival: 2 min", fragment.timeToArrivalText.getText().toString());
        assertTrue(fragment.timeToArrivalText.isShown());

        // Choosing A1 as destination too gives the same start and end. This shows the wrong
        // departure/arrival notice and leaves no path.
        pick(R.id.map_destination, 0);
        assertTrue(shown(R.string.pathfinding_wrong_departure_arrival));
        assertTrue(fragment.mapView.getPath().isEmpty());
        // Item 2 has no route from A1, so the "not found" notice shows, the path stays empty and
        // the arrival time is hidden.
        pick(R.id.map_destination, 2);
        assertTrue(shown(R.string.pathfinding_not_found));
        assertTrue(fragment.mapView.getPath().isEmpty());
        assertFalse(fragment.timeToArrivalText.isShown());

        pick(R.id.map_destination, 1);
        // Clearing empties the path and resets both ends on the host and in the start field.
        view(R.id.map_clear_route).performClick();
        assertTrue(fragment.mapView.getPath().isEmpty());
        assertNull(host.getStart());
        assertNull(host.getDestination());
        assertEquals("", fragment.startText.getText().toString());
    }

    @Test
    public void boothInfoListsOtherPlansThenEntities() {
        open();
        tapMap(60, 145);
        assertTrue(fragment.infoPanelShown);
        StickyListHeadersListView list = (StickyListHeadersListView) view(R.id.map_info_list);
        // Other plans come first under "Hall plans:", then entities under "Exhibitors:". Here that
        // is Hall 2 at position 0 and entity e1 at position 1.
        assertEquals("Hall 2", ((Plan) list.getAdapter().getItem(0)).getName());
        assertEquals("e1", ((LnsEntity) list.getAdapter().getItem(1)).getId());
        assertEquals("Hall plans:", ((TextView) list.getAdapter().getHeaderView(0, null, list)).getText().toString());
        assertEquals("Exhibitors:", ((TextView) list.getAdapter().getHeaderView(1, null, list)).getText().toString());

        // Clicking the entity row opens its details in GEMainActivity.
        list.getWrappedList().performItemClick(null, 1, 1);
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(GEMainActivity.ACTION_LNS_DETAILS, details.getAction());

        // The point (150, 420) hits no booth, so the tap closes the info panel.
        tapMap(150, 420);
        settle();
        assertFalse(fragment.infoPanelShown);
        assertEquals(View.GONE, view(R.id.map_info_panel).getVisibility());

        tapMap(60, 145);
        // Clicking the other-plan row switches the map to hall2.
        list.getWrappedList().performItemClick(null, 0, 0);
        settle();
        assertEquals("hall2", fragment.mapView.getPlan().getId());
    }

    @Test
    public void buttonsDriveTheMap() {
        open();
        long now = SystemClock.uptimeMillis();
        // A drag from y=100 to y=160 moves the content down 60 pixels, which leaves the view at
        // scrollY -60.
        fragment.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        fragment.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 160, 0));
        fragment.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 160, 0));
        assertEquals(-60, fragment.mapView.getScrollY());
        view(R.id.map_reset).performClick();
        assertEquals(0, fragment.mapView.getScrollY());

        view(R.id.map_panel_toggle).performClick();
        assertTrue(fragment.routePanelShown);
        view(R.id.map_panel_toggle).performClick();
        settle();
        assertEquals(View.GONE, view(R.id.map_route_panel).getVisibility());

        // Route mode opens the route panel. Switching it off clears the start on the host and on
        // the map.
        view(R.id.map_route_mode).performClick();
        assertEquals(ActivationState.ACTIVATED, fragment.routeModeState);
        assertTrue(fragment.routePanelShown);
        pick(R.id.map_start, 0);
        view(R.id.map_route_mode).performClick();
        assertEquals(ActivationState.NONE, fragment.routeModeState);
        assertNull(host.getStart());
        assertNull(fragment.mapView.getStart());

        // The 3D state is also written to the host intent under key_3d_current.
        view(R.id.map_3d).performClick();
        assertTrue(fragment.mapView.isMode3D());
        assertTrue(view(R.id.map_3d).isSelected());
        assertTrue(host.getIntent().getBooleanExtra("key_3d_current", false));

        TextView highlight = (TextView) view(R.id.map_highlight_toggle);
        // The first click shows the highlight view and colours the toggle; the second hides it and
        // restores the default colour.
        highlight.performClick();
        assertEquals(View.VISIBLE, view(R.id.map_highlight).getVisibility());
        assertEquals(fragment.highlightTextColor, highlight.getCurrentTextColor());
        highlight.performClick();
        settle();
        assertEquals(View.GONE, view(R.id.map_highlight).getVisibility());
        assertEquals(fragment.defaultTextColor, highlight.getCurrentTextColor());
    }

    @Test
    public void poiIconsTurnPoisOnAndOff() {
        open();
        // The first POI icon is the "food" category. Flipping it must keep a bitmap drawable while
        // the category is turned off in both the map and the host.
        FlipImageView icon = (FlipImageView) ((ViewGroup) view(R.id.map_pois)).getChildAt(0);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        icon.performClick();
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertFalse(fragment.mapView.isPoiEnabled("food"));
        assertFalse(host.isPOIEnabled("food"));
        icon.performClick();
        assertTrue(fragment.mapView.isPoiEnabled("food"));
    }
}
