/*
 * Robolectric tests of the 3D map fragment hosted in GEMainActivity. Setup runs the event init,
 * sends AsyncTasks to a PausedExecutorService, and builds the activity; teardown destroys the
 * activity and resets the AsyncTask executor. settle idles the looper and drains the paused tasks
 * in turn until a pass runs none, because tasks post looper work and looper work can queue more
 * tasks. Tests open the fragment from the module list or with addFragment, drive MapView taps,
 * buttons and the floor seek bar, and read state back from the map and the views. change edits the
 * map's SQLite file between openings.
 */
package com.alsadex.modules.maphdm.viewer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsadex.AppTestCase;
import com.alsadex.alimentaria.R;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.alsadex.modules.maphdm.map.MapView;
import com.alsadex.modules.maphdm.map.database.model.GeoObject;
import com.alsadex.modules.maphdm.views.BubbleClickListener;
import com.alsadex.modules.maphdm.views.BubbleView;
import com.alsadex.modules.maphdm.views.RoutingPin;
import com.hdm_i.dm.android.mapcore.MapView.Vec3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import android.database.sqlite.SQLiteDatabase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapHDMViewerFragmentTest extends AppTestCase {

    /**
     * The map folder name, passed to newInstance and getMapFolder and expected as the prefix of
     * texture paths.
     */
    private static final String MAP = "map3d";

    /**
     * Held tasks run only in settle. This is what lets a test see the loading dialog and the empty
     * scene before loading finishes.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private ActivityController<GEMainActivity> controller;
    private MapHDMViewerFragment fragment;
    private MapView map;

    @Before
    public void initEvent() {
        runInit(EVENT_ID, true);
        // Set before the activity is built, so every AsyncTask the activity or fragment starts
        // goes into the paused queue.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        controller = Robolectric.buildActivity(GEMainActivity.class).setup();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // Restores the default AsyncTask executor so the override does not leak into other tests.
        ShadowPausedAsyncTask.reset();
    }

    private void settle() {
        // runAll returns the number of tasks it ran. The loop stops on the first pass where the
        // looper work queued no task.
        do {
            shadowOf(getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    private void shown(String tag) {
        shadowOf(getMainLooper()).idle();
        // Re-reads the fragment and its MapView by tag. A reopened map is a new fragment instance,
        // so the old references would be stale.
        fragment = (MapHDMViewerFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
        map = fragment.getMapView();
    }

    private void open(String... ids) {
        // The ids are the objects the fragment should frame and highlight on opening; an empty
        // list asks for none.
        controller.get().addFragment(MapHDMViewerFragment.newInstance(MAP, new ArrayList<String>(Arrays.asList(ids))), "map");
        shown("map");
        settle();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensTheUnpackedMapFromTheModuleList() {
        ListView modules = (ListView) controller.get().findViewById(android.R.id.list);
        // Opening from the module list adds the fragment under the tag "maphdm", not "map".
        for (int i = 0; i < modules.getAdapter().getCount(); i++)
            if ("3D map".equals(modules.getAdapter().getItem(i)))
                shadowOf(modules).performItemClick(i);
        shown("maphdm");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Before settle the unpacking task has not run, so the loading dialog shows and no scene
        // exists yet.
        assertNull(map.getScene());
        settle();
        assertFalse(loading.isShowing());
        // Unpacking writes mapdata.sqlite3 into the map directory, and the scene is then built
        // from it.
        assertTrue(new File(MapDataFiles.getDirectoryPath(fragment.getActivity()), "mapdata.sqlite3").exists());
        assertNotNull(map.getScene().getFeature(301));
        assertEquals(MAP + "/hall-0.pvr", map.getScene().textures.textures[0]);
        // The floor label starts at "2", the top level of the sample data.
        assertEquals("2", text(R.id.floor_level_textview));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void floorSeekBarSnapsToALevel() {
        open();
        fragment.getView().findViewById(R.id.imagebutton_map_menu).performClick();
        fragment.floorLevelButton.performClick();
        assertTrue(shown(fragment.floorSeekBarLayout));
        assertEquals("Floor level", text(R.id.textview_map_action_title));
        SeekBar bar = (SeekBar) fragment.getView().findViewById(R.id.floor_level_seekbar);
        // With levels 0 to 2 the test expects stops at 0, 50 and 100. Progress 60 snaps to the
        // nearest stop, 50, which selects level 1.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
        assertEquals(50, bar.getProgress());
        assertEquals("1", text(R.id.floor_level_textview));
        assertEquals(1, map.getLevel());

        // a building of twelve levels: the end of the bar is its top level
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        // Adds a feature on level 12 to the installed copy's database so the reopened map spans
        // more levels.
        change(MapDataFiles.getMapFolder(RuntimeEnvironment.getApplication(), MAP), "INSERT INTO features VALUES (1201, 12, 1, 1, 'Roof', 10, 10, 20, 20)");
        open();
        fragment.getView().findViewById(R.id.imagebutton_map_menu).performClick();
        fragment.floorLevelButton.performClick();
        bar = (SeekBar) fragment.getView().findViewById(R.id.floor_level_seekbar);
        // Progress 100 is the end of the bar, which maps to the top level, 12.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
        assertEquals("12", text(R.id.floor_level_textview));
        assertEquals(12, map.getLevel());
    }

    /** Changes the map's database in this folder: its downloaded archive or where it is installed. */
    private static void change(File folder, String sql) {
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE. The file must already exist because the create
        // flag is not set.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "mapdata.sqlite3").getPath(), null, 0);
        db.execSQL(sql);
        db.close();
    }

    @Test
    public void mapStaysBelowItsButtonsWhenTheAppComesBack() {
        open();
        // After the activity restarts, the map view must again be child 0 of its layout, so it is
        // drawn beneath the buttons.
        controller.pause().stop().restart().resume();
        ViewGroup layout = (ViewGroup) fragment.getView().findViewById(R.id.content_dimensions_map_layout);
        assertSame(map, layout.getChildAt(0));
    }

    @Test
    public void tappingAnObjectListsItsEntities() {
        open();
        // Highlighting needs no settle, but the entity list comes from a task and needs settle
        // before it shows.
        map.tapObject(101);
        settle();
        assertTrue(map.isObjectHighlighted(101));
        assertTrue(shown(fragment.waypointListView));
        assertEquals(1, fragment.adapter.getCount());
        assertEquals("Olive oils from Andalusia", text(R.id.textview_map_action_title));
        // Each adapter row is a MapRowLayout whose first child holds the entity name.
        TextView row = (TextView) ((MapRowLayout) fragment.adapter.getView(0, null, null)).getChildAt(0);
        assertEquals("Olive oils", row.getText().toString());
        fragment.waypointListView.getWrappedList().performItemClick(null, 0, 0);
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GEMainActivity.ACTION_LNS_DETAILS, details.getAction());
        assertEquals("e1", details.getStringExtra("key_lns_entity_id"));
    }

    @Test
    public void routeRunsFromTheStartToTheEndObject() {
        open();
        // A floor tap with nothing selected, or after the first object, leaves no route. The first
        // object stays highlighted as the start.
        map.tapFloor(0, 0);
        map.tapObject(101);
        map.tapFloor(0, 0);
        assertTrue(map.getLines().isEmpty());
        assertTrue(map.isObjectHighlighted(101));
        // The second object becomes the end. The test expects the route as two line strips and the
        // camera moved to frame it.
        map.tapObject(201);
        assertEquals(2, map.getLines().size());
        Vec3[] first = map.getLines().get(0), last = map.getLines().get(1);
        assertEquals(15f, first[0].getX(), 0.01f);
        assertEquals(1f, first[0].getZ(), 0.01f);
        assertEquals(35f, last[last.length - 1].getY(), 0.01f);
        assertEquals(13f, map.getPoints().get(0).position.getZ(), 0.01f);
        assertEquals(0f, map.getRotateYBottom(), 0f);
        assertEquals(15f, map.getCamera().getEye().getX(), 0.01f);
        assertEquals(25f, map.getCamera().getEye().getY(), 0.01f);
        // A third object clears the route and the old end, and becomes the new highlighted object.
        map.tapObject(301);
        assertTrue(map.getLines().isEmpty());
        assertFalse(map.isObjectHighlighted(201));
        assertTrue(map.isObjectHighlighted(301));
    }

    @Test
    public void buttonsToggleTheViewAndClosePanels() throws Exception {
        open();
        ImageButton threeD = (ImageButton) fragment.getView().findViewById(R.id.textview_map_3d);
        ImageButton menu = (ImageButton) fragment.getView().findViewById(R.id.imagebutton_map_menu);
        // The menu starts collapsed, with the 3D and floor buttons hidden and the menu icon
        // showing.
        assertFalse(shown(threeD) || shown(fragment.floorLevelButton));
        assertEquals(R.drawable.ic_map_menu_icons, shadowOf(menu.getDrawable()).getCreatedFromResId());
        menu.performClick();
        assertTrue(shown(threeD) && shown(fragment.floorLevelButton));
        assertEquals(R.drawable.ic_map_close_menu, shadowOf(menu.getDrawable()).getCreatedFromResId());
        threeD.performClick();
        // Turning 3D on tilts the camera above 1; the second click puts the tilt back to 0.
        assertTrue(map.getRotateYBottom() > 1f);
        assertEquals(R.drawable.ic_map_3d, shadowOf(threeD.getDrawable()).getCreatedFromResId());
        fragment.getView().findViewById(R.id.textview_map_3d).performClick();
        assertEquals(0f, map.getRotateYBottom(), 0f);

        menu.performClick();
        assertFalse(shown(fragment.floorLevelButton));
        assertTrue(shown(menu));
        // After deleting every feature above level 0, reopening the menu shows the 3D button but
        // not the floor button.
        change(new File(MapDataFiles.getDirectoryPath(fragment.getActivity())), "DELETE FROM features WHERE level > 0");
        menu.performClick();
        assertTrue(shown(fragment.getView().findViewById(R.id.textview_map_3d)));
        assertFalse(shown(fragment.floorLevelButton));

        map.tapObject(101);
        map.tapObject(102);
        settle();
        // The close button hides the action panel, clears highlights and drops the route built
        // from 101 to 102.
        fragment.getView().findViewById(R.id.imageview_map_action_close).performClick();
        assertFalse(shown(fragment.getView().findViewById(R.id.linearlayout_map_action_container)));
        assertFalse(map.isObjectHighlighted(101));
        assertTrue(map.getLines().isEmpty());

        map.tapObject(101);
        settle();
        // Back closes the open entity list but leaves the fragment added.
        controller.get().onBackPressed();
        assertFalse(shown(fragment.waypointListView));
        assertTrue(fragment.isAdded());
    }

    @Test
    public void requestedObjectsAreFramedAndHighlighted() {
        // Requesting objects highlights them and frames the camera without opening the entity
        // list.
        open("101", "201");
        assertTrue(map.isObjectHighlighted(101) && map.isObjectHighlighted(201));
        assertEquals(25f, map.getCamera().getEye().getY(), 0.01f);
        assertFalse(shown(fragment.waypointListView));
        controller.get().onBackPressed();
        // A single requested object also fills the adapter with its one entity.
        open("101");
        assertEquals(15f, map.getCamera().getEye().getX(), 0.01f);
        assertEquals(1, fragment.adapter.getCount());
    }

    @Test
    public void bubbleAndPinShowTheirObject() {
        // A one-element array lets the anonymous listener hand its argument back to the test.
        final GeoObject[] clicked = new GeoObject[1];
        GeoObject stand = new GeoObject(101, "Stand A1", 0);
        BubbleView bubble = new BubbleView(RuntimeEnvironment.getApplication());
        bubble.setItem(stand);
        bubble.setBubbleClickListener(new BubbleClickListener() {
            @Override
            public void onBubbleClick(GeoObject geoObject) {
                clicked[0] = geoObject;
            }
        });
        bubble.performClick();
        assertEquals("Stand A1", bubble.locationText.getText().toString());
        assertSame(stand, clicked[0]);
        RoutingPin pin = new RoutingPin(RuntimeEnvironment.getApplication());
        // Passing 0 sets the start icon and 1 the end icon.
        pin.setRoutingPin(0);
        assertEquals(R.drawable.hdm_content_card_icon_routing_start, shadowOf(pin.pinIcon.getDrawable()).getCreatedFromResId());
        pin.setRoutingPin(1);
        assertEquals(R.drawable.hdm_content_card_icon_routing_end, shadowOf(pin.pinIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void visibilityHidesUpperLevelsAndFarSigns() throws Exception {
        open();
        // On level 0, objects on upper levels are hidden. Sign 103 is also hidden until the camera
        // moves to it.
        map.setLevel(0);
        assertFalse(map.isObjectVisible(201));
        assertTrue(map.isObjectVisible(101));
        assertFalse(map.isObjectVisible(103));
        map.moveToObject(103);
        assertTrue(map.isObjectVisible(103));

        // a range of the sign's subtype hides it far off, though its type has none
        controller.get().onBackPressed();
        FileWriter config = new FileWriter(new File(MapDataFiles.getMapFolder(RuntimeEnvironment.getApplication(), MAP), "map_visibility.json"));
        // The JSON is written with single quotes and turned into double quotes. Only type 3,
        // subtype 1 gets a maximum range of 100.
        config.write(("{'default_min': 0, 'default_max': null, 'types': [{'type': 3, 'type_min': 0, 'type_max': null, "
                + "'subtypes': [{'subtype': 1, 'subtype_min': 0, 'subtype_max': 100}]}]}").replace('\'', '"'));
        config.close();
        open();
        map.setLevel(0);
        assertFalse(map.isObjectVisible(103));
        map.moveToObject(103);
        assertTrue(map.isObjectVisible(103));
    }
}
