package com.lanberix.nfl;

import android.app.Application;
import android.content.Intent;

import com.lanberix.nfl.activities.HomeScreen;
import com.lanberix.nfl.activities.Splash;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;
import com.lanberix.nfl.util.DownloadServiceNew;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pack updates from a content server on 127.0.0.1 that serves static files. */
@RunWith(RobolectricTestRunner.class)
public class PackUpdateTest {

    /**
     * Written into both zips so the extracted file can be compared byte for byte.
     */
    private static final byte[] NEW_WAVE = "new hawk wave".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    /**
     * Keys are request paths without the leading slash; a missing key answers 404.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /**
     * Every requested path in arrival order, so tests can prove a download never happened.
     */
    private final List<String> requested = new ArrayList<String>();
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        loadBundledPacks();
        Prefrences.set(context(), Prefrences.KEY_firstTime, "flase");
        Prefrences.set(context(), Prefrences.KEY_PACK_VERSION, "1");
        app = shadowOf((Application) context());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getPath returns the decoded path, so "red hawks/redhawks.zip" matches even when the
            // client escapes the space.
            String path = exchange.getRequestURI().getPath().substring(1);
            requested.add(path);
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The base URL ends with "/" so relative paths such as "nfl/packs_v3.json" resolve under
        // it.
        System.setProperty("nfl.content.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        JSONObject packs = new JSONObject(Util.readFromfile("packs_v2.json", context()));
        JSONArray apps = packs.getJSONArray("Apps");
        // Entry 0 (the Red Hawks pack, id 1) gets a new version and loses its favourite flag;
        // entry 2 (Green Wolves, id 3) only gets a new version. Entry 1 stays unchanged.
        apps.getJSONObject(0).put("PackVersion", "2").remove("is_favorite");
        apps.getJSONObject(2).put("PackVersion", "2");
        // The version answer is UTF-16 text of the form version,filename; the pack list is fetched
        // from the nfl folder under that filename.
        files.put("packsjson.txt", "2,packs_v3.json".getBytes(StandardCharsets.UTF_16));
        files.put("nfl/packs_v3.json", packs.toString().getBytes(StandardCharsets.UTF_16));
        // No blue bears zip is served, so a request for it would get 404.
        files.put("red hawks/redhawks.zip", zip("hawk_wave.png", NEW_WAVE));
        files.put("green wolves/greenwolves.zip", zip("wolf_howl.png", NEW_WAVE));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later tests do not point at a stopped server.
        System.clearProperty("nfl.content.server");
    }

    /**
     * Builds a zip with one entry; close writes the central directory, which must precede
     * toByteArray.
     */
    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.close();
        return bytes.toByteArray();
    }

    /** Starts the service and waits up to rounds half-seconds for its broadcast; false when none comes. */
    private boolean runUpdate(int rounds) throws Exception {
        // startCommand passes flags 0 and start id 1 to the created service.
        Robolectric.buildService(DownloadServiceNew.class).create().startCommand(0, 1);
        for (int i = 0; i < rounds; i++) {
            settle();
            // Broadcasts accumulate, so once the service has sent one, every later round sees it;
            // a false result means none arrived in time.
            for (Intent intent : app.getBroadcastIntents()) {
                if (DownloadServiceNew.BROADCAST_ACTION.equals(intent.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static RegPack tempPack(String id) throws Exception {
        // Searches the staged pack table and fails the test with the id when no row matches.
        for (RegPack pack : rows(db().getAllTempPacks(), new RegPack())) {
            if (pack.getPackID().equals(id)) {
                return pack;
            }
        }
        throw new AssertionError("no temp pack " + id);
    }

    @Test
    public void newVersionDownloadsChangedFavouritesAndNextLaunchAppliesThem() throws Exception {
        assertTrue(runUpdate(40));
        assertEquals("2", Prefrences.get(context(), Prefrences.KEY_PACK_VERSION));
        assertEquals("packs_v3.json", Prefrences.get(context(), Prefrences.KEY_PACK_FILENAME));
        // The new list is staged in temp tables and marked for later, not applied at once: three
        // temp packs and four temp assets for pack 1.
        assertEquals("true", Prefrences.get(context(), Prefrences.KEY_NEEDS_UPDATION));
        assertEquals(3, rows(db().getAllTempPacks(), new RegPack()).size());
        assertEquals(4, rows(db().getAllTempStickers("1"), new RegStickers()).size());

        RegPack hawks = tempPack("1");
        // Pack 1 changed and is a favourite, so its zip was fetched and unpacked and it no longer
        // needs updating.
        assertEquals("true", hawks.getIs_downloaded());
        assertEquals("false", hawks.getNeeds_updation());
        File wave = new File(context().getFilesDir(), "assets/hawk_wave.png");
        assertArrayEquals(NEW_WAVE, Files.readAllBytes(wave.toPath()));
        // Each extracted file is also recorded in preferences under its name without the
        // extension, pointing to its path.
        assertEquals(wave.getPath(), Prefrences.get(context(), "hawk_wave"));
        // Pack 3 changed but is not a favourite, so it is neither marked downloaded nor fetched;
        // unchanged pack 2 is not fetched either.
        assertNull(tempPack("3").getIs_downloaded());
        assertFalse(requested.contains("green wolves/greenwolves.zip"));
        assertFalse(requested.contains("blue bears/bluebears.zip"));

        // A new Splash launch applies the staged data; the loop waits up to 20 rounds for it to
        // start the next screen.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        for (int i = 0; i < 20 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            settle();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        assertEquals(HomeScreen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        RegPack applied = rows(db().getOnePack("1"), new RegPack()).get(0);
        assertEquals("2", applied.getPackVersion());
        // The stored favourite flag survives even though the new entry for pack 1 has none.
        assertEquals("true", applied.getIs_favorite());
        List<RegStickers> stickers = rows(db().getAllStickers("1"), new RegStickers());
        assertEquals(4, stickers.size());
        for (RegStickers sticker : stickers) {
            assertEquals("Red Hawks", sticker.getPack_name());
        }
        assertEquals(3, rows(db().getAllStickers("2"), new RegStickers()).size());
        // Pack 3 keeps version 1 because it was never downloaded.
        assertEquals("1", rows(db().getOnePack("3"), new RegPack()).get(0).getPackVersion());
    }

    @Test
    public void aPackWithoutFavouriteFlagDoesNotStopTheUpdate() throws Exception {
        // Replaces pack 3 with a copy whose favourite flag is null.
        RegPack wolves = rows(db().getOnePack("3"), new RegPack()).get(0);
        db().deletePack("3");
        wolves.setIs_favorite(null);
        db().addNewPacks(wolves);
        JSONArray apps = new JSONObject(new String(files.get("nfl/packs_v3.json"), StandardCharsets.UTF_16))
                .getJSONArray("Apps");
        // Puts the null-flag pack first in the list so it is handled before pack 1, which must
        // still be downloaded.
        JSONArray wolvesFirst = new JSONArray().put(apps.get(2)).put(apps.get(0)).put(apps.get(1));
        files.put("nfl/packs_v3.json", new JSONObject().put("Apps", wolvesFirst).toString()
                .getBytes(StandardCharsets.UTF_16));
        assertTrue(runUpdate(40));
        assertEquals("true", tempPack("1").getIs_downloaded());
        assertFalse(requested.contains("green wolves/greenwolves.zip"));
    }

    @Test
    public void sameVersionFetchesNoPackList() throws Exception {
        // Equal versions: only the version file is requested and nothing is staged.
        Prefrences.set(context(), Prefrences.KEY_PACK_VERSION, "2");
        assertTrue(runUpdate(40));
        assertEquals(List.of("packsjson.txt"), requested);
        assertEquals(0, rows(db().getAllTempPacks(), new RegPack()).size());
    }

    @Test
    public void badAnswersStoreNothing() throws Exception {
        // A version answer with no filename gives no broadcast within 4 rounds and leaves the
        // stored version at 1.
        files.put("packsjson.txt", "2".getBytes(StandardCharsets.UTF_16));
        assertFalse(runUpdate(4));
        assertEquals("1", Prefrences.get(context(), Prefrences.KEY_PACK_VERSION));
        // With the server gone the request fails; again nothing is broadcast or staged.
        server.stop(0);
        assertFalse(runUpdate(4));
        assertEquals("1", Prefrences.get(context(), Prefrences.KEY_PACK_VERSION));
        assertEquals(0, rows(db().getAllTempPacks(), new RegPack()).size());
    }
}
