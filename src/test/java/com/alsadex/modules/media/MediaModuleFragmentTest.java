/*
 * Robolectric tests of the media module screen. Each test runs the event init with AsyncTasks
 * executed inline and builds GEMainActivity. It then opens a module by clicking its title in the
 * module list and inspects the tab strip and the view pager of the MediaModuleFragment. select
 * clicks a tab and finds the page it shows through the pager adapter's fragment manager and that
 * adapter's tag for the position. The tests cover one tab per kind of media, the page class
 * reached by a jump, empty modules, back handling and view tracking.
 */
package com.alsadex.modules.media;

import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.AppTestCase;
import com.alsadex.alimentaria.R;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.basic.ModuleListFragment;
import com.alsadex.modules.media.files.FilesListFragment;
import com.alsadex.modules.tracking.ModuleTracker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MediaModuleFragmentTest extends AppTestCase {

    private GEMainActivity activity;

    @Before
    public void initEvent() {
        runInit(EVENT_ID, true);
        // Runnable::run executes each AsyncTask on the calling thread, so module content is loaded
        // by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the module of this title from the module list. */
    private MediaModuleFragment open(String title) {
        ListView modules = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < modules.getAdapter().getCount(); i++)
            if (title.equals(modules.getAdapter().getItem(i)))
                shadowOf(modules).performItemClick(i);
        idle();
        // The media screen is added under the tag "media"; the lookup gives null if the title
        // matched no row.
        return (MediaModuleFragment) activity.getSupportFragmentManager().findFragmentByTag("media");
    }

    private static ViewGroup tabs(MediaModuleFragment screen) {
        // Child 0 of the strip is the container that holds one view per tab.
        return (ViewGroup) ((ViewGroup) screen.getView().findViewById(R.id.PagerSlidingTabStrip)).getChildAt(0);
    }

    private static ViewPager pager(MediaModuleFragment screen) {
        return (ViewPager) screen.getView().findViewById(R.id.viewPager_media_module);
    }

    /** Selects the tab at this position and returns the page it shows. */
    private static Fragment select(MediaModuleFragment screen, int position) {
        tabs(screen).getChildAt(position).performClick();
        idle();
        MediaPagerAdapter adapter = (MediaPagerAdapter) pager(screen).getAdapter();
        // Pages are looked up by the adapter's own tag for the position, through the adapter's
        // fragment manager.
        return adapter.getFragmentManager().findFragmentByTag(adapter.getFragmentTag(position));
    }

    @Test
    public void opensOneTabPerPageTypeListingItsMedia() {
        MediaModuleFragment screen = open("Media");
        // The screen's background must be opaque.
        assertEquals(PixelFormat.OPAQUE, screen.getView().getBackground().getOpacity());
        List<String> titles = new ArrayList<String>();
        List<List<String>> pages = new ArrayList<List<String>>();
        for (int i = 0; i < tabs(screen).getChildCount(); i++) {
            titles.add(((TextView) tabs(screen).getChildAt(i)).getText().toString());
            ListAdapter media = ((ListView) select(screen, i).getView().findViewById(R.id.media_list)).getAdapter();
            List<String> page = new ArrayList<String>();
            for (int j = 0; j < media.getCount(); j++)
                page.add((String) media.getItem(j));
            pages.add(page);
        }
        assertEquals(Arrays.asList("Photos", "Videos", "Documents", "Awards"), titles);
        assertEquals(Arrays.asList(Arrays.asList("Hall A", "Hall B"), Arrays.asList("Opening talk"),
                Arrays.asList("Floor plan PDF"), Arrays.asList("Award ceremony", "Winners list")), pages);
    }

    @Test
    public void aTabReachedByAJumpShowsItsOwnKindOfPage() {
        MediaModuleFragment screen = open("Media");
        // Jumping to tab 3 first, then back to tab 2, must still give the Documents tab a
        // FilesListFragment.
        select(screen, 3);
        assertTrue(select(screen, 2) instanceof FilesListFragment);
    }

    @Test
    public void oneKindShowsOneTabAndNoMediaNoTab() {
        // A module with a single kind of media shows one tab. A module with no media shows no tab
        // and an empty pager.
        assertEquals(1, tabs(open("Photos of the fair")).getChildCount());
        activity.onBackPressed();
        MediaModuleFragment empty = open("Press kit");
        assertEquals(0, tabs(empty).getChildCount());
        assertEquals(0, pager(empty).getAdapter().getCount());
    }

    @Test
    public void backPopsTheSelectedPagesChildThenLeaves() {
        MediaModuleFragment screen = open("Media");
        Fragment page = select(screen, 3);
        // A child fragment is put on the selected page's back stack. The first back must pop only
        // that child and keep the screen.
        page.getChildFragmentManager().beginTransaction().add(new Fragment(), "child").addToBackStack(null).commit();
        idle();
        activity.onBackPressed();
        idle();
        assertNull(page.getChildFragmentManager().findFragmentByTag("child"));
        assertSame(screen, activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
        activity.onBackPressed();
        idle();
        // The second back leaves the media screen and returns to the module list.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ModuleListFragment);
    }

    @Test
    public void showingTheModuleTracksItForTheEvent() {
        // The count is read before opening, so only the increment is checked, whatever earlier
        // views were recorded.
        int views = ModuleTracker.getInstance().getViewCount(EVENT_ID);
        open("Media");
        assertEquals(views + 1, ModuleTracker.getInstance().getViewCount(EVENT_ID));
    }
}
