/*
 * Tests the favourite team list and the favourites editor against the bundled packs. FinalizedList
 * shows the favourite packs, highlights one of them by colour and opens HomeScreen for the chosen
 * pack. NFLMenu changes favourites, refuses an empty selection and saves the choice, which
 * HomeScreen picks up from a new intent. row() fills the list and returns a row's pack name view.
 */
package com.lanberix.nfl;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.nfl.activities.FinalizedList;
import com.lanberix.nfl.activities.HomeScreen;
import com.lanberix.nfl.activities.NFLMenu;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.util.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamListTest {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        loadBundledPacks();
    }

    private static TextView row(ListView list, int position) {
        // Makes the adapter's row views into list children so getChildAt returns them.
        shadowOf(list).populateItems();
        return (TextView) list.getChildAt(position).findViewById(R.id.packName);
    }

    @Test
    public void finalizedListShowsFavouritesAndOpensTheChosenPack() throws Exception {
        // Pack 2 is stored as the clicked pack; with it set, row 0 (Red Hawks) is grey and row 1
        // uses the light theme colour.
        Prefrences.set(context(), Prefrences.KEY_clickedPackId, "2");
        FinalizedList screen = Robolectric.buildActivity(FinalizedList.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("RED HAWKS", row(list, 0).getText().toString());
        assertEquals(context().getResources().getColor(R.color.grey), row(list, 0).getCurrentTextColor());
        assertEquals(context().getResources().getColor(R.color.theme_text_color_light),
                row(list, 1).getCurrentTextColor());
        assertEquals(context().getResources().getColor(R.color.theme_primary_color),
                ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor());

        // Clicking row 0 opens HomeScreen with that row's pack id 1.
        list.getChildAt(0).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("clickedPackId"));

        screen = Robolectric.buildActivity(FinalizedList.class).setup().get();
        screen.findViewById(R.id.buttonEdit).performClick();
        assertEquals(NFLMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen = Robolectric.buildActivity(FinalizedList.class).setup().get();
        screen.findViewById(R.id.buttonClose).performClick();
        // The close button starts an activity flagged with isCloseButtonPressed.
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("isCloseButtonPressed", false));
    }

    @Test
    public void finalizedListWithoutFavouritesIsEmpty() throws Exception {
        // With no packs at all the list is empty.
        db().deleteAllPacks();
        FinalizedList screen = Robolectric.buildActivity(FinalizedList.class).setup().get();
        assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void editingFavouritesSavesThemAndRebuildsHome() throws Exception {
        // HomeScreen is kept as a controller so a new intent can be sent to it after editing.
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        NFLMenu menu = Robolectric.buildActivity(NFLMenu.class).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.list);
        shadowOf(list).populateItems();
        // The first two rows are the two current favourites; clicking them clears both, and the
        // second bullet shows the unchecked mark.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        TextView bullet = (TextView) list.getChildAt(1).findViewById(R.id.customCheckBox);
        assertEquals("\u25E6", bullet.getText().toString());
        menu.findViewById(R.id.buttonEdit).performClick();
        // With nothing selected, saving shows a toast and leaves both favourites in the database.
        assertEquals("Please select at least one team", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(db().getFavoritePacks(), new RegPack()).size());

        // Selecting row 2 and saving stores pack 3 as the only favourite, opens the list and marks
        // the data set as changed.
        list.getChildAt(2).performClick();
        menu.findViewById(R.id.buttonEdit).performClick();
        assertEquals(FinalizedList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        List<RegPack> favourites = rows(db().getFavoritePacks(), new RegPack());
        assertEquals(1, favourites.size());
        assertEquals("3", favourites.get(0).getPackID());
        assertEquals("true", Prefrences.get(context(), Prefrences.KEY_DATASET_CHANGED));

        // The close flag makes HomeScreen rebuild its pager, which then reports two pages.
        home.newIntent(new Intent().putExtra("isCloseButtonPressed", true));
        assertEquals(2, ((ViewPager) home.get().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void packWithoutFavouriteFlagCanBeEdited() throws Exception {
        // Replaces pack 3 with a copy whose favourite flag is null; saving must still open the
        // list.
        RegPack pack = rows(db().getOnePack("3"), new RegPack()).get(0);
        db().deletePack("3");
        pack.setIs_favorite(null);
        db().addNewPacks(pack);
        NFLMenu menu = Robolectric.buildActivity(NFLMenu.class).setup().get();
        menu.findViewById(R.id.buttonEdit).performClick();
        assertEquals(FinalizedList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
