/*
 * Launches Splash as the launcher does and checks a first run: three bundled packs are stored,
 * pack 1 holds Red Hawks stickers, emoji and gifs, the tutorial opens with its start text, the
 * floating service starts, then after two minutes of looper time the download service starts.
 * launch() runs background work and advances the main looper until Splash starts another activity.
 */
package com.lanberix.nfl;

import android.content.Intent;

import com.lanberix.nfl.activities.HomeScreen;
import com.lanberix.nfl.activities.Splash;
import com.lanberix.nfl.activities.TutorialScreen;
import com.lanberix.nfl.chathead.ServiceFloating;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;
import com.lanberix.nfl.util.DownloadServiceNew;
import com.lanberix.nfl.util.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
    }

    private Splash launch() throws Exception {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Splash splash = controller.get();
        // Up to 40 rounds, each running background work and then 600 ms of main-looper time for
        // delayed posts.
        for (int i = 0; i < 40 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            settle();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        return splash;
    }

    @Test
    public void firstLaunchFilesBundledPacksAndOpensTutorial() throws Exception {
        Splash splash = launch();

        List<RegPack> packs = rows(db().getAllPacks(), new RegPack());
        assertEquals(3, packs.size());
        Set<String> types = new HashSet<String>();
        // Every asset of pack 1 must carry the pack name; the set gathers the distinct asset
        // types.
        for (RegStickers sticker : rows(db().getAllStickers("1"), new RegStickers())) {
            assertEquals("Red Hawks", sticker.getPack_name());
            types.add(sticker.getAssetType());
        }
        assertEquals(Set.of("Stickers", "Emoji", "Gifs"), types);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("Start using the app", next.getStringExtra("openText"));
        // The floating service is the first service started.
        assertEquals(ServiceFloating.class.getName(),
                shadowOf(splash.getApplication()).getNextStartedService().getComponent().getClassName());

        // Moves the looper clock two minutes so the delayed start of the download service fires.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(DownloadServiceNew.class.getName(),
                shadowOf(splash.getApplication()).getNextStartedService().getComponent().getClassName());
        // A first run stores packsjson.txt as the pack filename.
        assertEquals("packsjson.txt", Prefrences.get(context(), Prefrences.KEY_PACK_FILENAME));
        assertEquals(1, analytics("openApp").size());
    }
}
