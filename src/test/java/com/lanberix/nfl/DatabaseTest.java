/*
 * Checks the SQLite layer reached through db() against the packs loaded before each test. It
 * covers the SQL built from model classes, pack and asset queries, the temp tables that stage
 * updates, the analytics table, reopening after a close or a version change, and DbUtil's mapping
 * of cursor rows onto plain objects. Each test starts from resetSingletons and loadBundledPacks,
 * so the counts here assume three packs, two of them favourites, with pack 1 named Red Hawks
 * holding two stickers and one gif.
 */
package com.lanberix.nfl;

import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegAnalytics;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        loadBundledPacks();
    }

    @Test
    public void tablesHaveOneColumnPerModelField() {
        // Columns follow the model's fields in order, each STRING DEFAULT NULL; no column holds
        // the pack's assets, which is why getOnePack below returns a pack whose getAssets() is
        // null.
        assertEquals("create table if not exists t(PackID STRING DEFAULT NULL,Packname STRING DEFAULT NULL,"
                + "Packfile STRING DEFAULT NULL,ReleaseDate STRING DEFAULT NULL,pack_path STRING DEFAULT NULL,"
                + "pack_bg STRING DEFAULT NULL,PackVersion STRING DEFAULT NULL,is_favorite STRING DEFAULT NULL,"
                + "is_downloaded STRING DEFAULT NULL,new_versionavailable STRING DEFAULT NULL,"
                + "needs_updation STRING DEFAULT NULL)", LanberixDBManager.CreateTableCommand("t", new RegPack()));
        assertEquals("create table if not exists a(JSON_COLOUMN STRING DEFAULT NULL,ID_COLOUMN STRING DEFAULT NULL)",
                LanberixDBManager.CreateTableCommand("a", new RegAnalytics()));
    }

    @Test
    public void packsAndTheirAssetsAreFiledAndQueried() throws Exception {
        // getAllStickers takes a pack id and an asset type, and the gif row comes back carrying
        // its pack's id and name as well as its file.
        List<RegStickers> gifs = rows(db().getAllStickers("1", "Gifs"), new RegStickers());
        assertEquals(1, gifs.size());
        assertEquals("hawk_dance.gif", gifs.get(0).getAssetFile());
        assertEquals("1", gifs.get(0).getPack_id());
        assertEquals("Red Hawks", gifs.get(0).getPack_name());
        assertEquals(2, rows(db().getAllStickers("1", "Stickers"), new RegStickers()).size());
        // Pack 2 has no gifs, so the type filter gives an empty result rather than failing.
        assertEquals(0, rows(db().getAllStickers("2", "Gifs"), new RegStickers()).size());
        assertEquals(2, rows(db().getFavoritePacks(), new RegPack()).size());

        RegPack wolves = rows(db().getOnePack("3"), new RegPack()).get(0);
        assertNull(wolves.getAssets());
        // updatePack returns the number of rows changed; setting is_downloaded to "true" is what
        // moves pack 3 into getDownloadedPacks and getDownloadedPack.
        wolves.setIs_downloaded("true");
        assertEquals(1, db().updatePack(wolves));
        List<RegPack> downloaded = rows(db().getDownloadedPacks(), new RegPack());
        assertEquals(1, downloaded.size());
        assertEquals("Green Wolves", downloaded.get(0).getPackname());
        assertEquals(1, db().getDownloadedPack("3").getCount());
        assertEquals(0, db().getDownloadedPack("1").getCount());
        assertEquals(2, db().getRegisterdPacks(0, 0, 1, "pack_table").getCount());

        // Deleting a pack leaves its assets behind; deleteStrickerofPack removes them separately,
        // two rows for pack 3, and two packs remain afterwards.
        assertEquals(1, db().deletePack("3"));
        assertEquals(2, db().deleteStrickerofPack("3"));
        assertEquals(2, rows(db().getAllPacks(), new RegPack()).size());
    }

    @Test
    public void tempTablesHoldUpdatesUntilDeleted() throws Exception {
        // A pack copied into the temp table with a higher version and needs_updation "true" counts
        // as waiting to download and not yet downloaded, until updateTempPack marks it downloaded
        // and clears the flag.
        RegPack hawks = rows(db().getOnePack("1"), new RegPack()).get(0);
        hawks.setPackVersion("2");
        hawks.setNeeds_updation("true");
        db().addNewTempPacks(hawks);
        RegStickers sticker = rows(db().getAllStickers("1"), new RegStickers()).get(0);
        db().addNewTempSticker(sticker);
        assertEquals(1, rows(db().getAllTempPacksToDownload(), new RegPack()).size());
        assertEquals(0, rows(db().getTempDownloadedPacks(), new RegPack()).size());
        hawks.setIs_downloaded("true");
        hawks.setNeeds_updation("false");
        assertEquals(1, db().updateTempPack(hawks));
        assertEquals("2", rows(db().getTempDownloadedPacks(), new RegPack()).get(0).getPackVersion());
        assertEquals(0, rows(db().getAllTempPacksToDownload(), new RegPack()).size());
        // Rows are compared with RegStickers equals, so the temp copy must read back matching the
        // original.
        assertEquals(sticker, rows(db().getAllTempStickers("1"), new RegStickers()).get(0));
        RegStickers second = rows(db().getAllStickers("1"), new RegStickers()).get(1);
        db().addNewTempSticker(second);
        // After the second sticker is copied, updateSticker changes its temp row: it reads back
        // with the new path while the first temp sticker is untouched.
        second.setAsset_path("/data/new.png");
        assertEquals(1, db().updateSticker(second));
        List<RegStickers> temp = rows(db().getAllTempStickers("1"), new RegStickers());
        assertEquals(sticker, temp.get(0));
        assertEquals("/data/new.png", temp.get(1).getAsset_path());

        assertEquals(2, db().deleteStrickerofTempPack("1"));
        assertEquals(1, db().deleteTempPack("1"));
        assertEquals(0, rows(db().getAllTempPacks(), new RegPack()).size());
    }

    @Test
    public void analyticsRowsAreStoredAndCleared() throws Exception {
        // Cleared first so the count below sees only the row added here.
        db().deleteAllAnalytics(null);
        RegAnalytics row = new RegAnalytics();
        row.setID_COLOUMN("id-1");
        row.setJSON_COLOUMN("{\"event\":\"openApp\"}");
        db().addNewAnalytics(row);
        List<RegAnalytics> stored = rows(db().getAllAnalytics(), new RegAnalytics());
        assertEquals(1, stored.size());
        assertEquals("{\"event\":\"openApp\"}", stored.get(0).getJSON_COLOUMN());
        db().deleteAnalyticsData();
        assertEquals(0, db().getAllAnalytics().getCount());
    }

    @Test
    public void closingOrUpgradingTheDatabaseKeepsThePacks() throws Exception {
        db().close();
        // A query after close reopens the database and still finds all three packs.
        assertEquals(3, db().getAllPacks().getCount());
        db().close();
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context().getDatabasePath("swyftdb.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Marking the file as version 1 outside the helper means the next open through db() runs
        // its version check against an older number; the three packs must survive that.
        file.setVersion(1);
        file.close();
        assertEquals(3, db().getAllPacks().getCount());
    }

    /**
     * One primitive and one boxed double, so a single row shows REAL columns filling both kinds of
     * field, matched by column name.
     */
    public static class Measure {
        double length;
        Double weight;
    }

    @Test
    public void realColumnsFillDoubleFields() throws Exception {
        MatrixCursor cursor = new MatrixCursor(new String[] {"length", "weight"});
        cursor.addRow(new Object[] {2.5, 1.5});
        Measure measure = DbUtil.getObjectListFromTable(cursor, new Measure()).get(0);
        assertEquals(2.5, measure.length, 0);
        assertEquals(1.5, measure.weight, 0);
    }

    @Test
    public void noCursorMapsToNoRows() throws Exception {
        // A null cursor yields an empty list, not an exception.
        assertTrue(DbUtil.getObjectListFromTable(null, new RegPack()).isEmpty());
    }
}
