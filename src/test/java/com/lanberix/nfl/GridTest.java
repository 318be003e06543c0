/*
 * Drives the sticker and gif grids inside HomeScreen and the keyboard screen under Robolectric. A
 * test finds a pack's grid among the live fragments, reads its adapter, taps cells and checks the
 * copy written to Const.savedPath, the share chooser that follows and the analytics event logged.
 * Taps go through tap(), which moves the shadow clock forward first so they are not dropped. Each
 * test starts from resetSingletons and loadBundledPacks, and settle() is called after building an
 * activity and before its fragments are searched.
 */
package com.lanberix.nfl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lanberix.nfl.activities.HomeScreen;
import com.lanberix.nfl.fragments.GifFragment;
import com.lanberix.nfl.fragments.StickerFragment;
import com.lanberix.nfl.keyboard.HomeScreenforKB;
import com.lanberix.nfl.model.RegAssets;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;
import com.lanberix.nfl.util.Const;
import com.lanberix.nfl.util.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        loadBundledPacks();
    }

    /**
     * Every pack has its own Stickers and Gifs pages, so a fragment is matched by class and by the
     * mapPackId and mapTitle arguments it was created with; its view must already exist, and an
     * AssertionError naming the title and pack is thrown when nothing matches.
     */
    private static GridView grid(FragmentActivity activity, Class<? extends Fragment> type, String packId, String title) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && packId.equals(fragment.getArguments().getString("mapPackId"))
                    && title.equals(fragment.getArguments().getString("mapTitle"))) {
                return (GridView) fragment.getView().findViewById(R.id.gridView);
            }
        }
        throw new AssertionError("no " + title + " grid of pack " + packId);
    }

    /**
     * Lists asset file names in adapter order, so a test can compare a whole grid's contents in
     * one assertion.
     */
    private static List<String> files(GridView grid) {
        List<String> files = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            files.add(((RegStickers) grid.getAdapter().getItem(i)).getAssetFile());
        }
        return files;
    }

    /** Taps are dropped in the first second of the clock, which starts near zero in tests. */
    private static void tap(GridView grid, View cell, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        grid.performItemClick(cell, position, 0);
    }

    private static View cell(GridView grid, int position) {
        // Asks the adapter for a fresh view with no recycled one; that view's tag is the
        // RegStickers row it shows.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The URI the view's Fresco controller asks for: Fresco decodes no image under Robolectric. */
    private static Uri requestedUri(SimpleDraweeView view) throws Exception {
        // The controller keeps its request inside a supplier object held in the private
        // mDataSourceSupplier field, opened here with setAccessible.
        Field supplierField = PipelineDraweeController.class.getDeclaredField("mDataSourceSupplier");
        supplierField.setAccessible(true);
        Object supplier = supplierField.get(view.getController());
        // The supplier's val$imageRequest field holds the ImageRequest it was built for, whose
        // source URI is what the view would load.
        Field request = supplier.getClass().getDeclaredField("val$imageRequest");
        request.setAccessible(true);
        return ((ImageRequest) request.get(supplier)).getSourceUri();
    }

    private static byte[] asset(String path) throws Exception {
        // Reads the bundled asset's bytes so a saved copy can be compared byte for byte.
        InputStream in = context().getAssets().open(path);
        return in.readAllBytes();
    }

    @Test
    public void stickerTapSavesACopyAndShares() throws Exception {
        // Without an installed share target the tap ends in a toast instead, as the next test
        // shows.
        installShareTarget("com.whatsapp");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        settle();
        GridView grid = grid(home, StickerFragment.class, "1", "Stickers");
        assertEquals(List.of("hawk_wave.png", "hawk_cheer.png"), files(grid));

        View cell = cell(grid, 0);
        // Bundled assets are addressed by pack folder and file name inside the app's assets.
        assertEquals("RedHawks/hawk_wave.png", ((RegStickers) cell.getTag()).getAsset_path());
        tap(grid, cell, 0);
        // A second click without advancing the clock falls inside the dropped window, so only one
        // chooser and one clickAsset event may follow.
        grid.performItemClick(cell, 0, 0);
        File copy = new File(Const.savedPath, "hawk_wave.png");
        assertArrayEquals(asset("RedHawks/hawk_wave.png"), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started intent is the chooser; the actual share intent travels as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(home).getNextStartedActivity());
        // settle() lets the analytics write finish before the stored events are read.
        settle();
        assertEquals("101", analytics("clickAsset").get(0).getString("value"));
        assertEquals(1, analytics("clickAsset").size());

        // A preference keyed by the file name without its extension points at a downloaded file,
        // and a freshly built cell's tag then carries that path instead of the bundled one.
        Prefrences.set(context(), "hawk_cheer", "/data/data/com.lanberix.nfl/files/assets/hawk_cheer.png");
        assertEquals("/data/data/com.lanberix.nfl/files/assets/hawk_cheer.png",
                ((RegStickers) cell(grid, 1).getTag()).getAsset_path());
    }

    @Test
    public void stickerTapWithoutShareTargetShowsToast() throws Exception {
        // No installShareTarget call here, so the tap has nothing to share to.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        settle();
        GridView grid = grid(home, StickerFragment.class, "1", "Stickers");
        tap(grid, cell(grid, 1), 1);
        assertEquals("Oops something went wrong! Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardStickerShareGoesToTheAppInFront() throws Exception {
        installShareTarget("com.whatsapp");
        // The app's own package is put in front last, yet the share below still targets the other
        // package, and the keyboard screen finishes after starting it.
        inFront("com.whatsapp");
        inFront("com.lanberix.nfl");
        HomeScreenforKB keyboard = Robolectric.buildActivity(HomeScreenforKB.class).setup().get();
        settle();
        GridView grid = grid(keyboard, StickerFragment.class, "1", "Stickers");
        tap(grid, cell(grid, 0), 0);
        Intent share = shadowOf(keyboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(keyboard.isFinishing());
    }

    @Test
    public void gifTapSavesAGifCopyAndShares() throws Exception {
        installShareTarget("com.whatsapp");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        settle();
        GridView grid = grid(home, GifFragment.class, "1", "Gifs");
        assertEquals(List.of("hawk_dance.gif"), files(grid));
        // Gif grids are drawn on a white background.
        assertEquals(Color.WHITE, ((ColorDrawable) grid.getBackground()).getColor());
        SimpleDraweeView cell = (SimpleDraweeView) cell(grid, 0);
        // No image is decoded, so the request's URI shows the gif cell loading from the same
        // folder path as the bundled asset.
        assertEquals("/RedHawks/hawk_dance.gif", requestedUri(cell).getPath());

        tap(grid, cell, 0);
        // A gif copy keeps its .gif name and is shared as image/gif.
        File copy = new File(Const.savedPath, "hawk_dance.gif");
        assertArrayEquals(asset("RedHawks/hawk_dance.gif"), Files.readAllBytes(copy.toPath()));
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void gifPagesOfTwoPacksKeepTheirOwnPack() throws Exception {
        // String.valueOf of the comparison stores "true" only for pack 3, leaving it the sole
        // favourite before pack 4 is added.
        for (RegPack pack : rows(db().getAllPacks(), new RegPack())) {
            pack.setIs_favorite(String.valueOf(pack.getPackID().equals("3")));
            db().updatePack(pack);
        }
        RegPack foxes = new RegPack();
        foxes.setPackID("4");
        foxes.setPackname("Gold Foxes");
        foxes.setIs_favorite("true");
        foxes.setAssets(new RegAssets());
        foxes.getAssets().setStickers(new ArrayList<RegStickers>(List.of(sticker("401", "fox_sit.png"))));
        foxes.getAssets().setGifs(new ArrayList<RegStickers>(List.of(sticker("402", "fox_run.gif"))));
        // Pack 4 is stored with one sticker and one gif through addNewPacks and is also a
        // favourite.
        db().addNewPacks(foxes);

        // Opening on clickedPackId 4 builds pages for both favourite packs; each gif grid must
        // list its own pack's file, not the other's.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class,
                new Intent().putExtra("clickedPackId", "4")).setup().get();
        settle();
        assertEquals(List.of("wolf_run.gif"), files(grid(home, GifFragment.class, "3", "Gifs")));
        assertEquals(List.of("fox_run.gif"), files(grid(home, GifFragment.class, "4", "Gifs")));

        // Neither a bundled asset nor a downloaded file: the share goes on with an empty copy.
        installShareTarget("com.whatsapp");
        GridView foxStickers = grid(home, StickerFragment.class, "4", "Stickers");
        tap(foxStickers, cell(foxStickers, 0), 0);
        GridView foxGifs = grid(home, GifFragment.class, "4", "Gifs");
        tap(foxGifs, cell(foxGifs, 0), 0);
        assertTrue(new File(Const.savedPath, "fox_sit.png").exists());
        assertTrue(new File(Const.savedPath, "fox_run.gif").exists());
        // Two chooser intents, one per tap, show both shares went ahead.
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    private static RegStickers sticker(String id, String file) {
        RegStickers sticker = new RegStickers();
        sticker.setAssetId(id);
        sticker.setAssetFile(file);
        return sticker;
    }
}
