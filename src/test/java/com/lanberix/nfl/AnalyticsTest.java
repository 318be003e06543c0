/*
 * Robolectric tests of the analytics paths. They cover events stored by AnalyticsThread, Adobe
 * state tracking seen through its debug log, Kochava events logged only once, the
 * first-run-of-a-version setup in App.onCreate, and the crash handler that writes ErrorLog.txt and
 * then passes the error on. Results are read back from the analytics table through the TestSupport
 * helpers or from ShadowLog.
 */
package com.lanberix.nfl;

import com.adobe.mobile.Config;
import com.lanberix.nfl.model.RegAnalytics;
import com.lanberix.nfl.util.AnalyticsThread;
import com.lanberix.nfl.util.AnalyticsUtil;
import com.lanberix.nfl.util.Const;
import com.lanberix.nfl.util.KochavaUtilities;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the same singleton state.
        resetSingletons();
    }

    /**
     * Returns a count rather than a boolean so tests can assert that a message appeared exactly
     * once.
     */
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eachEventIsOneRowWithItsValues() throws Exception {
        new AnalyticsThread(context(), "clickAsset", "101", AnalyticsThread.StoreDB,
                "Stickers", "KB", "Red Hawks", "1").run();
        // The short constructor passes null for the value and the pack fields, so the openApp row
        // carries neither key.
        new AnalyticsThread(context(), "openApp", null, AnalyticsThread.StoreDB).run();
        JSONObject click = analytics("clickAsset").get(0);
        assertEquals("101", click.getString("value"));
        assertEquals("Stickers", click.getString("assetType"));
        assertEquals("KB", click.getString("activityType"));
        assertEquals("Red Hawks", click.getString("packName"));
        assertEquals("1", click.getString("packId"));
        JSONObject open = analytics("openApp").get(0);
        assertFalse(open.has("value"));
        assertFalse(open.has("packId"));
        // The last two rows are taken to be the two events just stored; their differing IDs show
        // that each run draws its own UUID.
        List<RegAnalytics> rows = rows(db().getAllAnalytics(), new RegAnalytics());
        assertNotEquals(rows.get(rows.size() - 2).getID_COLOUMN(), rows.get(rows.size() - 1).getID_COLOUMN());
    }

    @Test
    public void adobeTracksTheStateWithoutConfigOrNetwork() throws Exception {
        Config.setContext(context());
        Config.setDebugLogging(true);
        AnalyticsUtil.trackStateOmniture(context(), "team emojis", "Red Hawks", "stickers select", null);
        // Adobe's debug log shows the queued hit URL-encoded, with the space as %20 and the colon
        // joining section and page as %3A.
        String queued = "pageName=team%20emojis%3ARed%20Hawks";
        // Tracking happens asynchronously, so the log is polled up to 50 times at 100 ms, about
        // five seconds, before the assertions run.
        for (int i = 0; i < 50 && logged("ADBMobile", queued) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, logged("ADBMobile", queued));
        assertEquals(1, logged("ADBMobile", "subsection=stickers%20select"));
    }

    @Test
    public void kochavaEventsAreSentOncePerInstall() throws Exception {
        KochavaUtilities.SendEvent(context(), KochavaUtilities.INTRO_COMPLETE_EVENT, "true");
        // The identical second call must not log again, and a different event is still logged
        // once.
        KochavaUtilities.SendEvent(context(), KochavaUtilities.INTRO_COMPLETE_EVENT, "true");
        KochavaUtilities.SendEvent(context(), KochavaUtilities.KEYBOARD_ACTIVE_EVENT, "true");
        assertEquals(1, logged("Kochava", "event Intro_Completed=true"));
        assertEquals(1, logged("Kochava", "event Keyboard_Active=true"));
        assertNull(KochavaUtilities.getAttributionData());
    }

    @Test
    public void firstRunOfAVersionInitialisesAttributionAndLaterRunsDoNot() throws Exception {
        App app = (App) context();
        // The application has already run onCreate when the test starts, so the stored version
        // already matches the resource.
        assertEquals(context().getString(R.string.app_version), Prefrences.get(app, Prefrences.APP_VERSION));
        resetSingletons();
        // Storing an older version makes the next onCreate behave as the first run of this
        // version.
        Prefrences.set(app, Prefrences.APP_VERSION, "0.9");
        app.onCreate();
        assertTrue(KochavaUtilities.getAttributionData().contains(Util.getKochavaID(app)));
        assertEquals("1.0", Prefrences.get(app, Prefrences.APP_VERSION));
        settle();
        assertTrue(analytics("downloadContent").size() >= 1);
        assertTrue(logged("Parse", "initialized " + app.getString(R.string.parse_app_id)) >= 2);

        // The current version is now stored, so this call sets up no attribution and the data
        // stays null.
        app.onCreate();
        assertNull(KochavaUtilities.getAttributionData());
    }

    @Test
    public void crashWritesErrorLogBeforeThePreviousHandler() throws Exception {
        // The default handler is process-wide, so the original is restored in finally to keep it
        // from leaking into other tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = new Throwable[1];
        try {
            // A stub that records what it receives goes in first, so the onCreate below installs
            // the app's handler over it as the previous handler.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn[0] = error);
            ((App) context()).onCreate();
            RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
            // Calling the handler directly simulates a crash without ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            String log = new String(Files.readAllBytes(new File(Const.savedPath, "ErrorLog.txt").toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(log.contains("class : java.lang.RuntimeException"));
            assertTrue(log.contains("boom"));
            // The cause is written under a Caused By heading with its own class line.
            assertTrue(log.contains("Caused By : "));
            assertTrue(log.contains("class : java.lang.IllegalStateException"));
            // The previous handler must receive the very same Throwable after the log is written.
            assertSame(crash, passedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
