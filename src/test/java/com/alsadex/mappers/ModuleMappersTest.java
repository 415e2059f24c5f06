/*
 * Checks how the module mappers write parsed JSON into the app's DAO session for 1. It covers what
 * is stored, how child rows link to their module, and what replace mode deletes. The same session
 * is shared by the mappers and the assertions, so a count after a call shows what that call left
 * in the tables. Tests write their JSON with single quotes. The parser helper swaps these for
 * double quotes and hands the mapper a parser already on the first token.
 */
package com.alsadex.mappers;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsExportFormatDao;
import com.alsadex.dao.LeadsQRCodeFieldsDao;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.mappers.module.LeadsModuleMapper;
import com.alsadex.mappers.module.LnsModuleMapper;
import com.alsadex.mappers.module.MapHDMobilModuleMapper;
import com.alsadex.mappers.module.MapModuleMapper;
import com.alsadex.models.LeadsFieldsIndex;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ModuleMappersTest {

    private final DaoSession session = Application.getInstance().getDaoSession(1);

    private static JsonParser parser(String json) throws Exception {
        // Every single quote becomes a double quote, so a test string cannot carry an apostrophe
        // inside a JSON value.
        JsonParser parser = new ObjectMapper().getFactory().createParser(json.replace('\'', '"'));
        // Moves the parser onto the object's opening token, which is where the parse methods
        // expect to start.
        parser.nextToken();
        return parser;
    }

    private LeadsModule leads(String json, boolean replace) throws Exception {
        // Only the replace flag varies between tests; the other constructor arguments are the same
        // in each call.
        return new LeadsModuleMapper(0, session, 1, replace).parseLeadsModule(parser(json));
    }

    @Test
    public void vcardQrCodeStopsBeforeItsFields() throws Exception {
        // The vcard type comes before prefix and fields in this JSON, yet the prefix is not kept
        // and no field rows are stored.
        LeadsModule module = leads("{'id':'m','qrcode':{'type':'vcard','prefix':'P','fields':[{'type':'badge'}]}}", false);
        LeadsQRCode qrCode = session.getLeadsQRCodeDao().load(module.getIdQRCode());
        assertEquals("vcard", qrCode.getType());
        assertNull(qrCode.getPrefix());
        assertEquals(0, session.getLeadsQRCodeFieldsDao().count());
    }

    @Test
    public void fieldPositionsCountOnlyFieldsInTheQrCode() throws Exception {
        // Positions skip fields with isInQrcode false, while badge, which has no flag, still takes
        // one. That gives firstname none, lastname 0, badge 1, email 2, and a field count of 3.
        leads("{'id':'m','qrcode':{'type':'csv','fields':[{'type':'firstname','isInQrcode':false},"
                + "{'type':'lastname','isInQrcode':true},{'type':'badge'},{'type':'email','isInQrcode':true}]}}", false);
        LeadsFieldsIndex index = session.getLeadsFieldsIndexDao().loadAll().get(0);
        assertNull(index.getFirstnameIndex());
        assertEquals(Integer.valueOf(0), index.getLastnameIndex());
        assertEquals(Integer.valueOf(1), index.getBadgeIndex());
        assertEquals(Integer.valueOf(2), index.getMailIndex());
        assertEquals(Integer.valueOf(3), session.getLeadsQRCodeDao().loadAll().get(0).getFieldsCount());
    }

    @Test
    public void moduleWithoutIdIsNotStored() throws Exception {
        // Both mappers return null for a module with no id, and neither table gets a row.
        assertNull(leads("{'name':'no id'}", false));
        assertNull(new MapHDMobilModuleMapper(0, session, 1, false).parse(parser("{'name':'no id','url':''}")));
        assertEquals(0, session.getLeadsModuleDao().count() + session.getMapHDMobilModuleDao().count());
    }

    @Test
    public void replaceModeEmptiesTheTablesFirst() throws Exception {
        // Stores a first module, without replace, that has export, export format, QR code and
        // field index rows.
        leads("{'id':'old','export':{'exportComments':true,'exportFormat':[{'prefix':'csv'}]},'qrcode':{'fields':[{'type':'badge'}]}}", false);
        // Replace mode then clears the old module and all of those child rows, even though the new
        // module brings none of its own.
        leads("{'id':'new'}", true);
        assertEquals("new", session.getLeadsModuleDao().loadAll().get(0).getId());
        assertEquals(1, session.getLeadsModuleDao().count());
        assertEquals(0, session.getLeadsExportDao().count() + session.getLeadsExportFormatDao().count());
        assertEquals(0, session.getLeadsFieldsIndexDao().count());
    }

    @Test
    public void eachLeadsModuleKeepsItsOwnChildRows() throws Exception {
        // A shared tail that closes the object; each child list holds one item, so each module
        // should own exactly one row per child table.
        String child = "'qrcode':{'fields':[{'type':'badge'}]},'qualifier':{'qualifiers':[{'id':'q'}]},'export':{'exportFormat':[{'prefix':'csv'}]}}";
        LeadsModule first = leads("{'id':'a'," + child, false);
        LeadsModule second = leads("{'id':'b'," + child, false);
        for (LeadsModule module : Arrays.asList(first, second)) {
            // Each module's child ids lead to one row of its own, so the second parse neither
            // reused nor duplicated the first module's rows.
            assertEquals(1, session.getLeadsQRCodeFieldsDao().queryBuilder().where(LeadsQRCodeFieldsDao.Properties.IdLeadsQRCode.eq(module.getIdQRCode())).count());
            assertEquals(1, session.getLeadsQualifierQualifiersDao().queryBuilder().where(LeadsQualifierQualifiersDao.Properties.IdLeadsQualifier.eq(module.getIdQualifier())).count());
            assertEquals(1, session.getLeadsExportFormatDao().queryBuilder().where(LeadsExportFormatDao.Properties.IdLeadsExport.eq(module.getIdExport())).count());
        }
    }

    @Test
    public void replacedModulesDropOnlyTheirRowsTheNewDataNoLongerHolds() throws Exception {
        // Module 'other' is stored without replace, and its entity must survive the later replace
        // of 'lns'.
        new LnsModuleMapper(0, session, 1, false).parse(parser("{'id':'other','entities':[{'id':'o1'}]}"));
        new LnsModuleMapper(0, session, 1, false).parse(parser("{'id':'lns','entities':[{'id':'e1'},{'id':'e2'}]}"));
        // Replacing 'lns' with only e1 drops e2; the count of 2 is e1 plus o1 of the other module.
        new LnsModuleMapper(0, session, 1, true).parse(parser("{'id':'lns','entities':[{'id':'e1'}]}"));
        assertNull(session.getLnsEntityDao().load("e2"));
        assertEquals(2, session.getLnsEntityDao().count());

        // The map starts with two plans: p1 with booth b1 and one poi, and p2 with booth b2.
        new MapModuleMapper(0, session, 1, false).parse(parser("{'id':'map','plans':[{'id':'p1','booths':[{'id':'b1'}],'pois':[{'id':'x'}]},"
                + "{'id':'p2','booths':[{'id':'b2'}]}]}"));
        // The new data keeps only p1 with b1, so plan p2, booth b2 and p1's poi, none of which it
        // holds, are removed.
        new MapModuleMapper(0, session, 1, true).parse(parser("{'id':'map','plans':[{'id':'p1','booths':[{'id':'b1'}]}]}"));
        assertNull(session.getPlanDao().load("p2"));
        assertEquals(1, session.getPlanDao().count());
        assertEquals("b1", session.getGEBoothDao().loadAll().get(0).getId());
        assertEquals(1, session.getGEBoothDao().count());
        assertEquals(0, session.getPoiDao().count());
    }
}
