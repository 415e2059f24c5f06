/*
 * Robolectric tests of initialising and updating an event. The splash starts
 * MultipleInitUpdateIntentService, and each run is checked through the sync events posted, the DAO
 * rows stored, the map files unpacked and the module titles a GEMainActivity lists afterwards. The
 * other tests drive inits through runInit with different event ids, and they call server.stop to
 * make the server unreachable. Later runInit calls see the rows and events left by earlier ones in
 * the same test, so their order matters.
 */
package com.alsadex.services;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsadex.AppTestCase;
import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.common.events.sync.SyncProgressEvent;
import com.alsadex.common.events.sync.SyncResultEvent;
import com.alsadex.common.events.sync.SyncSucceededEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.LeadsFieldsIndex;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.models.LeadsSettings;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.alsadex.modules.media.MediaPagerAdapter;
import com.alsadex.modules.start.splash.SplashActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EventInitTest extends AppTestCase {

    @Test
    public void splashInitsTheEventAndListsItsModules() {
        // Built with no extras; every check below reads EVENT_ID's data, so that is the event this
        // splash inits.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent service = shadowOf(splash).getNextStartedService();
        // handleIntent runs the service's work on the test thread, so its events, rows and files
        // all exist when the call returns.
        Robolectric.buildIntentService(MultipleInitUpdateIntentService.class, service).create().handleIntent();

        // The first progress event reports 0, and in the posted order it comes before the first
        // result event.
        assertEquals(0, posted.of(SyncProgressEvent.class).get(0).progress);
        assertTrue(posted.events.indexOf(posted.of(SyncProgressEvent.class).get(0)) < posted.events.indexOf(posted.of(SyncResultEvent.class).get(0)));
        assertTrue(posted.of(SyncResultEvent.class).get(0).success);

        DaoSession session = Application.getInstance().getDaoSession(EVENT_ID);
        LeadsModule leads = session.getLeadsModuleDao().load("leads1");
        // Each id on the settings row points to a row in its own table, so the following loads
        // check that init stored the leads settings as linked rows.
        LeadsSettings settings = session.getLeadsSettingsDao().load(leads.getIdSettings());
        assertEquals("scan", settings.getMode());
        assertEquals("Scan", session.getLeadsSettingsScanDao().load(settings.getIdScanSettings()).getName());
        assertEquals("My leads", session.getLeadsSettingsLeadsDao().load(settings.getIdLeadsSettings()).getName());
        assertEquals("Qualify", session.getLeadsSettingsQualifierDao().load(settings.getIdQualifierSettings()).getName());
        assertFalse(session.getLeadsSettingsExportDao().load(settings.getIdExportSettings()).getEnabled());
        LeadsQRCode qrCode = session.getLeadsQRCodeDao().load(leads.getIdQRCode());
        assertEquals(Integer.valueOf(4), qrCode.getFieldsCount());
        assertEquals(5, session.getLeadsQRCodeFieldsDao().queryBuilder()
                .where(com.alsadex.dao.LeadsQRCodeFieldsDao.Properties.IdLeadsQRCode.eq(qrCode.getId())).count());
        LeadsFieldsIndex index = session.getLeadsFieldsIndexDao().loadAll().get(0);
        // The index maps the badge, last name, first name and company columns to positions 0 to 3
        // in that order.
        assertEquals(Arrays.asList(0, 1, 2, 3), Arrays.asList(index.getBadgeIndex(), index.getLastnameIndex(), index.getFirstnameIndex(), index.getCompanyIndex()));
        assertEquals(2, session.getLeadsQualifierQualifiersDao().queryBuilder()
                .where(com.alsadex.dao.LeadsQualifierQualifiersDao.Properties.IdLeadsQualifier.eq(leads.getIdQualifier())).count());
        assertEquals(2, session.getLeadsExportFormatDao().queryBuilder()
                .where(com.alsadex.dao.LeadsExportFormatDao.Properties.IdLeadsExport.eq(leads.getIdExport())).count());
        assertEquals("/maps/hall.zip", session.getMapHDMobilModuleDao().load("map3d").getUrl());
        File mapFolder = MapDataFiles.getMapFolder(Application.getInstance(), "map3d");
        // Only entry counts are compared: the map's folder must hold as many entries as the served
        // hall folder, so the zip named by the relative URL was fetched and unpacked.
        assertEquals(new File("stubs/server/data/maps/hall").list().length, mapFolder.list().length);

        // After the init, the splash started GEMainActivity, and its list shows the module titles
        // in the order asserted below.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(GEMainActivity.class.getName(), main.getComponent().getClassName());
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class, main).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals("Leads", list.getAdapter().getItem(0));
        assertEquals("3D map", list.getAdapter().getItem(1));
    }

    @Test
    public void splashOfAnEventThatNeedsASignInSaysSoAndOpensMain() {
        Intent start = new Intent(Application.getInstance(), SplashActivity.class).putExtra("key_event_id", 1002L);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        // runStartedService runs the init service that this splash started for event 1002.
        runStartedService(MultipleInitUpdateIntentService.class);
        assertEquals(Application.getInstance().getString(R.string.error_sign_in_needed), ShadowToast.getTextOfLatestToast());
        assertEquals(GEMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        runInit(1002, false);
        // Across the splash's run and this later runInit, only one SyncResultEvent is posted in
        // all.
        assertEquals(1, posted.of(SyncResultEvent.class).size());
    }

    @Test
    public void failedInitsEndInAFailureAndResetTheEvent() {
        runInit(EVENT_ID, true);
        runInit(9999, true);
        runInit(1003, true);
        server.stop();
        runInit(EVENT_ID, true);

        // Result 0 comes from the first, successful EVENT_ID init; results 1 to 3 come from event
        // 9999, event 1003 and the init made after server.stop.
        SyncResultEvent unknown = posted.of(SyncResultEvent.class).get(1);
        SyncResultEvent broken = posted.of(SyncResultEvent.class).get(2);
        SyncResultEvent unreachable = posted.of(SyncResultEvent.class).get(3);
        assertFalse(unknown.success || broken.success || unreachable.success);
        // Results 1 and 2 carry no message, while the unreachable-server result 3 carries the
        // network error text.
        assertNull(unknown.errorMessage);
        assertNull(broken.errorMessage);
        assertEquals(Application.getInstance().getString(R.string.error_network_small), unreachable.errorMessage);
        // The failed EVENT_ID init leaves no module rows, although the first init had stored them.
        assertEquals(0, Application.getInstance().getDaoSession(EVENT_ID).getModuleDao().count());
    }

    @Test
    public void updateAppliesTheServersChanges() throws Exception {
        runInit(EVENT_ID, true);
        server.putModule(EVENT_ID, "{\"id\": \"map3d\", \"tp\": \"maphdmobil\", \"name\": \"Hall map\"}");
        ObjectNode media = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/data/events/1001/modules/40-media.json"));
        ((ArrayNode) media.put("name", "Media library").get("media")).remove(3);
        server.putModule(EVENT_ID, media.toString());
        server.putModule(EVENT_ID, "{\"id\": \"news\", \"tp\": \"lns\", \"name\": \"News\"}");
        // The false flag makes this run an update over the data from the first init; it must pick
        // up the renamed map, the edited media module and the new news module.
        runInit(EVENT_ID, false);
        assertEquals("Hall map", Application.getInstance().getDaoSession(EVENT_ID).getMapHDMobilModuleDao().load("map3d").getName());
        assertTrue(Application.getInstance().isEventUpToDate(EVENT_ID));
        assertEquals(1, posted.of(SyncSucceededEvent.class).size());

        // Set before the activity is built so the AsyncTasks it starts run inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GEMainActivity activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add((String) list.getAdapter().getItem(i));
        assertEquals(Arrays.asList("Leads", "Hall map", "Exhibitors", "Media library", "Photos of the fair", "Press kit",
                "My profile", "Hall plans", "News"), titles);
        // Position 3 is "Media library" in the list above. idleFor then runs the main-looper posts
        // due within the next 100 ms before the pager is read.
        shadowOf(list).performItemClick(3);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        MediaPagerAdapter pages = (MediaPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager_media_module)).getAdapter();
        ListAdapter photos = ((ListView) pages.getFragmentManager().findFragmentByTag(pages.getFragmentTag(0))
                .getView().findViewById(R.id.media_list)).getAdapter();
        // After the update, the first media page lists a single entry, "Hall A".
        assertEquals(1, photos.getCount());
        assertEquals("Hall A", photos.getItem(0));

        server.stop();
        // With the server stopped, the update fails: the event is no longer up to date, and no
        // second success event is posted.
        runInit(EVENT_ID, false);
        assertFalse(Application.getInstance().isEventUpToDate(EVENT_ID));
        assertEquals(1, posted.of(SyncSucceededEvent.class).size());
    }
}
