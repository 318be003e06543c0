/*
 * Covers the keyboard's own screens. HomeScreenforKB pages the favourite packs like HomeScreen and
 * shows the current pack's logo on a team button. FinalizedListforKB lists the favourite packs and
 * hands a pick back to the keyboard home, and NFLMenuforKB edits which packs are favourites. Tests
 * read started intents, toasts, shadow logs and database rows, and the "icon" intent extra carries
 * a drawable resource id from screen to screen.
 */
package com.lanberix.nfl;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.nfl.activities.NewSettings;
import com.lanberix.nfl.keyboard.FinalizedListforKB;
import com.lanberix.nfl.keyboard.HomeScreenforKB;
import com.lanberix.nfl.keyboard.NFLMenuforKB;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.util.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        loadBundledPacks();
    }

    private static int icon(ImageButton button) {
        // Reads the drawable resource id the button's image was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void keyboardHomePagesSharesAndOpensTeamsAndSettings() throws Exception {
        // The share target is installed and put in front so the keyboard's share button has an app
        // to send to.
        installShareTarget("com.whatsapp");
        inFront("com.whatsapp");
        HomeScreenforKB keyboard = Robolectric.buildActivity(HomeScreenforKB.class).setup().get();
        ViewPager pager = (ViewPager) keyboard.findViewById(R.id.pager);
        TextView title = (TextView) keyboard.findViewById(R.id.pagerTitle);
        ImageButton team = (ImageButton) keyboard.findViewById(R.id.buttonTeamIcon);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("STICKERS", title.getText().toString());
        for (int i = 0; i < 3; i++) {
            keyboard.findViewById(R.id.buttonRight).performClick();
        }
        // Three right clicks pass pack 1's three pages onto pack 2's first, so the team button
        // switches to logo2.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("STICKERS", title.getText().toString());
        assertEquals(R.drawable.logo2, icon(team));
        // One step back lands on pack 1's Emoji page and the logo returns to logo1.
        keyboard.findViewById(R.id.buttonLeft).performClick();
        assertEquals("EMOJI", title.getText().toString());
        assertEquals(R.drawable.logo1, icon(team));

        team.performClick();
        Intent teams = shadowOf(keyboard).getNextStartedActivity();
        assertEquals(FinalizedListforKB.class.getName(), teams.getComponent().getClassName());
        // The team list receives the current pack's logo id as its icon extra.
        assertEquals(R.drawable.logo1, teams.getIntExtra("icon", 0));

        keyboard.findViewById(R.id.ImageButtonShare).performClick();
        Intent share = shadowOf(keyboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.lanberix.nfl"));

        // The settings button is checked on a second launch, which also counts toward the log
        // check below.
        keyboard = Robolectric.buildActivity(HomeScreenforKB.class).setup().get();
        keyboard.findViewById(R.id.ImageButonSettings).performClick();
        Intent settings = shadowOf(keyboard).getNextStartedActivity();
        assertEquals(NewSettings.class.getName(), settings.getComponent().getClassName());
        assertEquals("kb", settings.getStringExtra("from"));

        int sent = 0;
        // Counts Keyboard_Active event lines under the tag across both launches; only one is
        // expected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Kochava")) {
            sent += item.msg.contains("event Keyboard_Active=") ? 1 : 0;
        }
        assertEquals(1, sent);
    }

    @Test
    public void aShorterKeyboardRebuildKeepsThePageInRange() throws Exception {
        // The same as the app's home: seven pages with the first-time flag set, and after a
        // rebuild with five the current page is clamped to 4.
        Prefrences.set(context(), Prefrences.KEY_firstTime, "true");
        ActivityController<HomeScreenforKB> controller = Robolectric.buildActivity(HomeScreenforKB.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            controller.get().findViewById(R.id.buttonRight).performClick();
        }
        controller.newIntent(new Intent());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void keyboardTeamScreensWorkAfterARotation() throws Exception {
        Configuration landscape = new Configuration(context().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ActivityController<NFLMenuforKB> controller = Robolectric.buildActivity(NFLMenuforKB.class).setup();
        // The configuration change recreates the activity, so the list and close button are read
        // from controller.get() afterwards, and the list still holds all three packs.
        controller.configurationChange(landscape);
        assertEquals(3, ((ListView) controller.get().findViewById(R.id.list)).getAdapter().getCount());
        controller.get().findViewById(R.id.buttonClose).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void keyboardTeamListPicksAPackOrAsksToOpenTheApp() throws Exception {
        // The stored clicked pack id decides which logo the team list shows, logo2 here, while the
        // list holds the two favourites.
        Prefrences.set(context(), Prefrences.KEY_clickedPackId, "2");
        FinalizedListforKB teams = Robolectric.buildActivity(FinalizedListforKB.class).setup().get();
        ListView list = (ListView) teams.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(R.drawable.logo2, icon((ImageButton) teams.findViewById(R.id.buttonTeamIcon)));
        // populateItems lays out the rows so getChildAt can return them.
        shadowOf(list).populateItems();
        // Row 1's pack name uses the light theme text color, and the list's parent is painted in
        // the primary theme color.
        assertEquals(context().getResources().getColor(R.color.theme_text_color_light),
                ((TextView) list.getChildAt(1).findViewById(R.id.packName)).getCurrentTextColor());
        assertEquals(context().getResources().getColor(R.color.theme_primary_color),
                ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor());
        list.getChildAt(0).performClick();
        Intent pick = shadowOf(teams).getNextStartedActivity();
        assertEquals(HomeScreenforKB.class.getName(), pick.getComponent().getClassName());
        // Picking row 0 reopens the keyboard home on pack 1.
        assertEquals("1", pick.getStringExtra("clickedPackId"));

        for (int id : new int[] {R.id.buttonEdit, R.id.buttonTeamIcon}) {
            // A new activity per button keeps each check to one started intent; both buttons open
            // the favourites editor carrying the current pack's logo.
            teams = Robolectric.buildActivity(FinalizedListforKB.class).setup().get();
            teams.findViewById(id).performClick();
            Intent edit = shadowOf(teams).getNextStartedActivity();
            assertEquals(NFLMenuforKB.class.getName(), edit.getComponent().getClassName());
            assertEquals(R.drawable.logo2, edit.getIntExtra("icon", 0));
        }

        // With no packs stored, the team list shows a toast asking the user to open the app first.
        db().deleteAllPacks();
        Robolectric.buildActivity(FinalizedListforKB.class).setup();
        assertEquals("Please open the app at least once to use the keyboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardFavouritesAreSavedBeforeTheTeamList() throws Exception {
        NFLMenuforKB menu = Robolectric.buildActivity(NFLMenuforKB.class,
                new Intent().putExtra("icon", R.drawable.logo1)).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.list);
        shadowOf(list).populateItems();
        // Rows 0 and 1 are the two current favourites; tapping both clears them in the list, so
        // Edit refuses with a toast and writes nothing, leaving two favourites in the database.
        list.getChildAt(0).performClick();
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick();
        menu.findViewById(R.id.buttonEdit).performClick();
        assertEquals("Please select at least one team", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(db().getFavoritePacks(), new RegPack()).size());

        // The list is repopulated before each tap and check so the row views match the adapter's
        // current state.
        shadowOf(list).populateItems();
        list.getChildAt(2).performClick();
        shadowOf(list).populateItems();
        // Selecting pack 3 marks its row with a bullet in the custom check box.
        assertEquals("\u2022", ((TextView) list.getChildAt(2).findViewById(R.id.customCheckBox)).getText().toString());
        // Edit now saves the selection: pack 3 becomes the only favourite, the dataset-changed
        // preference becomes "true", and the team list opens with the icon this menu was started
        // with.
        menu.findViewById(R.id.buttonEdit).performClick();
        Intent teams = shadowOf(menu).getNextStartedActivity();
        assertEquals(FinalizedListforKB.class.getName(), teams.getComponent().getClassName());
        assertEquals(R.drawable.logo1, teams.getIntExtra("icon", 0));
        List<RegPack> favourites = rows(db().getFavoritePacks(), new RegPack());
        assertEquals(1, favourites.size());
        assertEquals("3", favourites.get(0).getPackID());
        assertEquals("true", Prefrences.get(context(), Prefrences.KEY_DATASET_CHANGED));

        menu = Robolectric.buildActivity(NFLMenuforKB.class).setup().get();
        menu.findViewById(R.id.buttonClose).performClick();
        assertTrue(menu.isFinishing());
        // Close finishes the menu at once; idling the main looper for 500 ms lets posted work run
        // before the started keyboard home intent is read, and that intent marks the close button
        // as the cause.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(HomeScreenforKB.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isCloseButtonPressed", false));
    }
}
