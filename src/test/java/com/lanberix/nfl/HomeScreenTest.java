/*
 * Checks HomeScreen's paged view of the favourite packs under Robolectric. The pages are the
 * favourite packs' Stickers, Gifs and Emoji pages in turn, and the title, action bar logo and
 * banner follow the current pack. Arrow buttons move one page, a horizontal swipe on the blank
 * image jumps between packs, and the sliding menu opens other screens. With the bundled data the
 * two favourite packs give five pages: pack 1's three, then pack 2's two.
 */
package com.lanberix.nfl;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.nfl.activities.FinalizedList;
import com.lanberix.nfl.activities.HomeScreen;
import com.lanberix.nfl.activities.NewSettings;
import com.lanberix.nfl.activities.PrivacyPolicyScreen;
import com.lanberix.nfl.activities.RateMeNew;
import com.lanberix.nfl.activities.TutorialScreen;
import com.lanberix.nfl.activities.WebViewCommon;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.util.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        loadBundledPacks();
    }

    private HomeScreen open(Intent intent) throws Exception {
        // setup() runs the activity through its start-up lifecycle, and settle() follows so
        // pending work is done before assertions.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        settle();
        return home;
    }

    private static String title(HomeScreen home) {
        return ((TextView) home.findViewById(R.id.pagerTitle)).getText().toString();
    }

    private static int logo(HomeScreen home) {
        // The logo sits in the action bar's custom view rather than the activity layout, and is
        // compared by the drawable resource id it was created from.
        ImageView logo = (ImageView) home.getActionBar().getCustomView().findViewById(R.id.actionBarLogo);
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    /** The background of the banner that is showing. */
    private static int banner(HomeScreen home) {
        ImageView banner = (ImageView) home.findViewById(R.id.banner);
        // Two banner views share the slot; when the first is hidden the second is read instead.
        if (banner.getVisibility() != View.VISIBLE) {
            banner = (ImageView) home.findViewById(R.id.banner2);
        }
        return shadowOf(banner.getDrawable()).getCreatedFromResId();
    }

    private static void swipe(View view, float fromX, float toX) {
        // The up event comes 50 ms after the down at the same y of 10, so only the x distance
        // decides the gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void pagesFollowFavouritePacksAndNavigation() throws Exception {
        HomeScreen home = open(new Intent());
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        String[] titles = {"Stickers", "Gifs", "Emoji", "Stickers", "Emoji"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // The title bar shows the page title upper-cased.
        assertEquals("STICKERS", title(home));
        assertEquals(R.drawable.logo1, logo(home));
        assertEquals(R.drawable.bg1, banner(home));

        home.findViewById(R.id.buttonRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("GIFS", title(home));
        home.findViewById(R.id.buttonLeft).performClick();
        assertEquals(0, pager.getCurrentItem());

        View blank = home.findViewById(R.id.blankImage);
        // A 200-pixel leftward swipe skips pack 1's remaining pages and lands on page 3, pack 2's
        // first page, switching logo and banner with it.
        swipe(blank, 300, 100);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.logo2, logo(home));
        assertEquals(R.drawable.bg2, banner(home));
        swipe(blank, 100, 300);
        assertEquals(0, pager.getCurrentItem());
        // A 50-pixel move is too short to count, so the page stays where it was.
        swipe(blank, 100, 150);
        assertEquals(0, pager.getCurrentItem());

        home.getActionBar().getCustomView().findViewById(R.id.actionBarLogo).performClick();
        assertEquals(FinalizedList.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShorterRebuildKeepsThePageInRange() throws Exception {
        // With the first-time flag set the pager holds seven pages instead of five, and six right
        // clicks reach the last one.
        Prefrences.set(context(), Prefrences.KEY_firstTime, "true");
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = controller.get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            home.findViewById(R.id.buttonRight).performClick();
        }
        // newIntent rebuilds the pages with five entries; the current page is clamped to the new
        // last page, 4, rather than left past the end.
        controller.newIntent(new Intent());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(4, pager.getCurrentItem());
        assertEquals("EMOJI", title(home));
    }

    @Test
    public void clickedPackOpensOnItsFirstPageAndMenuToggles() throws Exception {
        HomeScreen home = open(new Intent().putExtra("clickedPackId", "2"));
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Page 3 is pack 2's first page, where a clicked pack opens.
        assertEquals(3, pager.getCurrentItem());

        View menuButton = home.getActionBar().getCustomView().findViewById(R.id.menu_button);
        menuButton.performClick();
        assertEquals(View.VISIBLE, home.getSlidingMenu().getVisibility());
        home.findViewById(R.id.textViewHome).performClick();
        assertEquals(View.GONE, home.getSlidingMenu().getVisibility());
    }

    @Test
    public void withoutFavouritesAllPacksAreListed() throws Exception {
        for (RegPack pack : rows(db().getAllPacks(), new RegPack())) {
            pack.setIs_favorite("false");
            db().updatePack(pack);
        }
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        // Denying usage stats access makes the activity show a dialog whose OK button sends the
        // user to the usage access settings screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context().getPackageName(), AppOpsManager.MODE_IGNORED);
        HomeScreen home = open(new Intent());
        // With no favourites all three packs are paged, seven pages in all.
        assertEquals(7, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.textViewOK).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    private static Intent menuEntry(HomeScreen home, int id) {
        home.findViewById(id).performClick();
        // Reading the started intent here consumes it, so the next entry sees only its own.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void slidingMenuEntriesOpenTheirScreens() throws Exception {
        HomeScreen home = open(new Intent());
        assertEquals(RateMeNew.class.getName(), menuEntry(home, R.id.textViewRateUs).getComponent().getClassName());
        assertEquals(PrivacyPolicyScreen.class.getName(), menuEntry(home, R.id.textViewLegal).getComponent().getClassName());
        Intent tutorial = menuEntry(home, R.id.textTutorial);
        assertEquals(TutorialScreen.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("Done", tutorial.getStringExtra("openText"));
        Intent settings = menuEntry(home, R.id.textViewSettings);
        assertEquals(NewSettings.class.getName(), settings.getComponent().getClassName());
        assertEquals("app", settings.getStringExtra("from"));
        assertEquals("Contact", menuEntry(home, R.id.textViewContactUs).getStringExtra("TITLE"));
        Intent powered = menuEntry(home, R.id.textViewPoweredby);
        assertEquals(WebViewCommon.class.getName(), powered.getComponent().getClassName());
        assertEquals("Contact Us", powered.getStringExtra("TITLE"));
        assertEquals("https://keyboardstudio.example/keyboard-form-submit.php", powered.getStringExtra("URL"));
        // Share goes through a chooser wrapping an ACTION_SEND whose text ends with this package's
        // store id.
        Intent share = menuEntry(home, R.id.textViewShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.lanberix.nfl"));
        // settle() lets the analytics writes land first; each of these menu actions must log its
        // event exactly once.
        settle();
        for (String event : new String[] {"legalOpen", "viewInstructions", "settingsOpen", "shareClicked"}) {
            assertEquals(event, 1, analytics(event).size());
        }
    }
}
