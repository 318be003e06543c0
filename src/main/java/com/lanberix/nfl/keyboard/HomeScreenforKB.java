/*
 * Shows a keyboard companion screen: a swipeable pager with one page per asset type found in each
 * sticker pack, plus arrows, a title, a team icon and share and settings buttons. onNewIntent is
 * the central path, used at creation, on restore and for later intents. It picks the target pack
 * from the intent or a stored preference, then doAllCalculation rebuilds the parallel page lists.
 * It then builds a new adapter, selects the page and wires the listeners. The lists are indexed by
 * pager position and shared by the adapter, the listeners and the arrows, so they must grow
 * together. Each page change stores the current pack id and logs analytics, and
 * handleMultipleCalls drops repeats for the same page within 10 seconds.
 */
package com.lanberix.nfl.keyboard;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberix.nfl.R;
import com.lanberix.nfl.activities.NewSettings;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.fragments.GifFragment;
import com.lanberix.nfl.fragments.StickerFragment;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;
import com.lanberix.nfl.util.AnalyticsThread;
import com.lanberix.nfl.util.AnalyticsUtil;
import com.lanberix.nfl.util.AppRater;
import com.lanberix.nfl.util.KochavaUtilities;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class HomeScreenforKB extends FragmentActivity {
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Page count given to the adapter; doAllCalculation sums it from each pack's number of
     * distinct asset types.
     */
    private int totalPageCount;
    ActivityManager am;
    private boolean isCloseButtonPressed;
    String clickedPackId;

    /**
     * Index of the shown page into the parallel map lists; it survives rebuilds and is clamped in
     * onNewIntent when the lists shrink.
     */
    int pageSelectionValue;
    private TextView textViewPagerTitle;

    ImageButton buttonTeamIcon;
    private TextView buttonLeft, buttonRight;
    private RelativeLayout rlBlank;
    private Button ImageButtonShare;
    Typeface custom_font;
    Typeface avenirfont;
    private TextView textViewNoInternet;
    /**
     * Parallel lists: entry i of each describes pager position i, and all are recreated together
     * in doAllCalculation.
     */
    private ArrayList<Fragment> mapFragments;
    private ArrayList<String> mapTitle;
    private ArrayList<Integer> mapLogoImage;
    private ArrayList<String> mapTeamId;
    private ArrayList<String> mapTeamName;
    private ArrayList<Integer> mapBackgroundImage;
    private ArrayList<String> mapPackId;
    private LanberixDBManager manager;
    UsageStatsManager usm;
    /**
     * Static, so the debounce state in handleMultipleCalls is shared by every instance of this
     * activity in the process; logTime starts at 0, so the first check always sees a large gap.
     */
    static long logTime;
    static int previousPage;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setContentView(R.layout.home_screenfor_kb);
        } else {

            setContentView(R.layout.home_screenfor_kb);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("TAG, onSavedInstanceState");


    }

    /**
     * Rebuilds the pages from the launch intent and stored preferences after a restore, through
     * the same path onCreate uses.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        System.out.println("TAG, onRestoreInstanceState");
        onNewIntent(getIntent());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestFeature has to run before setContentView below, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);


        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // UsageStatsManager exists only from API 21; on older devices usm stays null and is passed
        // to Util.getBackground that way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);

        }
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/zz_gizmo.ttf");
        avenirfont = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        setContentView(R.layout.home_screenfor_kb);
        buttonLeft = (TextView) findViewById(R.id.buttonLeft);
        buttonRight = (TextView) findViewById(R.id.buttonRight);
        rlBlank = (RelativeLayout) findViewById(R.id.rlBlank);
        buttonTeamIcon = (ImageButton) findViewById(R.id.buttonTeamIcon);


        ImageButtonShare = (Button) findViewById(R.id.ImageButtonShare);
        ImageButtonShare.setTextColor(getResources().getColor(
                R.color.theme_help_secondary_color));
        ImageButtonShare.setTypeface(custom_font);


        Button imgSettings = (Button) findViewById(R.id.ImageButonSettings);
        imgSettings.setTextColor(getResources().getColor(
                R.color.theme_help_secondary_color));
        imgSettings.setTypeface(custom_font);
        buttonLeft.setTypeface(custom_font);
        buttonRight.setTypeface(custom_font);

        textViewPagerTitle = (TextView) findViewById(R.id.pagerTitle);
        textViewPagerTitle.setTypeface(avenirfont);
        // Initialized with the application context before onNewIntent builds the pager and its
        // fragments.
        Fresco.initialize(getApplicationContext());

        // The event fires only while the stored value equals the key name itself; storing "true"
        // afterwards stops it from firing again.
        if (Prefrences.get(this, "KEY_KEYBOARD_ACTIVE_EVENT_FIRSTTIME").equals("KEY_KEYBOARD_ACTIVE_EVENT_FIRSTTIME")) {
            KochavaUtilities.SendEvent(getApplicationContext(), "Keyboard_Active", "true");
            Prefrences.set(this, "KEY_KEYBOARD_ACTIVE_EVENT_FIRSTTIME", "true");
        }


        rlBlank.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exit animation is set right after finish() so the screen slides down instead of
                // using the default transition.
                finish();
                overridePendingTransition(0, R.anim.slide_in_down);
            }
        });

        buttonTeamIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(),
                        FinalizedListforKB.class);
                // Passes the logo resource of the current page, so pageSelectionValue must be a
                // valid index into mapLogoImage here.
                i.putExtra("icon", mapLogoImage.get(pageSelectionValue));
                startActivity(i);
                overridePendingTransition(0, R.anim.slide_in_down);

            }


        });


        ImageButtonShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The result of Util.getBackground is handed to AppRater.shareApp with this
                // activity.
                String currentapp = Util.getBackground(am, usm);
                Runnable r = new AnalyticsThread(getApplicationContext(),
                        "shareClicked", null, AnalyticsThread.StoreDB,
                        null, "KB",
                        null, null);
                // The analytics record is written on its own thread, not on the UI thread.
                new Thread(r).start();
                AppRater.shareApp(HomeScreenforKB.this, currentapp);
                // Closes this screen once sharing has started.
                onBackPressed();

            }
        });


        imgSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {


                Intent i = new Intent(getBaseContext(),
                        NewSettings.class);
                // These extras tell the settings screen that it was opened from the keyboard.
                i.putExtra("from", "kb");
                i.putExtra("keyboardHelp", true);
                Runnable r = new AnalyticsThread(getApplicationContext(),
                        "settingsOpen", null, AnalyticsThread.StoreDB,
                        null, "KB",
                        null, null);
                new Thread(r).start();
                startActivity(i);
                onBackPressed();


            }
        });


        textViewNoInternet = (TextView) findViewById(R.id.textViewNoInternet);
        textViewNoInternet.setVisibility(View.GONE);
        mPager = (ViewPager) findViewById(R.id.pager);

        // Called directly so the first launch and later intents share one build path.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        isCloseButtonPressed = intent.getBooleanExtra("isCloseButtonPressed",
                false);
        clickedPackId = intent.getStringExtra("clickedPackId");
        // With no pack id in the intent, the last stored one is reused; a pack id from the intent
        // is stored for later launches.
        if (clickedPackId == null) {
            clickedPackId = Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId);
        } else {
            Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, clickedPackId);
        }

        // When closing, only rebuild the pages if the data set has changed
        if (isCloseButtonPressed) {
            String changeInDataforKeyborad = Prefrences.get(getApplicationContext(), "KEY_DATASET_CHANGED");
            if (!changeInDataforKeyborad.equals("true")) {
                // Leaves the existing pager, lists and listeners as they are.
                return;
            }


        }

        doAllCalculation();
        // Reset after each rebuild, so a later close skips rebuilding until the flag is set to
        // "true" again.
        Prefrences.set(getApplicationContext(), "KEY_DATASET_CHANGED", "false");
        // Clamps the kept selection in case the rebuilt list is shorter than before.
        if (pageSelectionValue >= mapTitle.size())
            pageSelectionValue = mapTitle.size() - 1;

        // Clamp example: a kept index 5 with 3 rebuilt titles becomes 2. If the rebuild yields no
        // titles, the index becomes -1 and the get calls below throw.
        AnalyticsUtil.trackStateOmniture(getApplicationContext(), "keyboard integration",
                mapTitle.get(pageSelectionValue).toLowerCase()+" select",
                "keyboard nav", null);
        // A new adapter each rebuild, so getCount and getItem read the freshly built lists.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(pageSelectionValue);
        if (pageSelectionValue == 0) {
            Runnable r = new AnalyticsThread(getApplicationContext(), "viewTab", null, AnalyticsThread.StoreDB,
                    mapTitle.get(pageSelectionValue), "KB",
                    mapTeamName.get(pageSelectionValue), mapTeamId.get(pageSelectionValue));
            new Thread(r).start();
        }
        textViewPagerTitle.setText(mapTitle.get(pageSelectionValue)
                .toUpperCase());
        buttonTeamIcon.setImageResource(mapLogoImage.get(pageSelectionValue));

        checkArrowVisibility();
        // The listener of an earlier rebuild is removed, so one handler runs per page change.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Called on every selection so the debounce state stays current; its result only
                // gates the analytics below, not the UI updates.
                boolean pushEvent = handleMultipleCalls(position);
                // Storing the pack of the new page means a later launch without clickedPackId
                // reopens this pack through onNewIntent and doAllCalculation.
                Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, mapPackId.get(position));
                textViewPagerTitle.setText(mapTitle.get(position)
                        .toUpperCase());
                buttonTeamIcon.setImageResource(mapLogoImage.get(position));
                // Keeps the index in step with swipes, so the arrows and the team icon button use
                // the right page.
                pageSelectionValue = position;

                checkArrowVisibility();
                if(pushEvent) {
                    AnalyticsUtil.trackStateOmniture(getApplicationContext(), "keyboard integration",
                            mapTitle.get(position).toLowerCase()+" select",
                            "keyboard nav", null);
                    Runnable r = new AnalyticsThread(getApplicationContext(), "viewTab", null, AnalyticsThread.StoreDB,
                            mapTitle.get(position), "KB",
                            mapTeamName.get(position), mapTeamId.get(position));
                    new Thread(r).start();
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Returning false leaves touch handling to the pager itself.
        mPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                return false;
            }
        });
        buttonLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // No-op on the first page. setCurrentItem below also fires onPageSelected when the
                // page changes, which repeats these updates and applies the analytics debounce.
                if (pageSelectionValue > 0) {
                    pageSelectionValue--;
                    Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, mapPackId.get(pageSelectionValue));
                    textViewPagerTitle.setText(mapTitle.get(pageSelectionValue)
                            .toUpperCase());
                    buttonTeamIcon.setImageResource(mapLogoImage.get(pageSelectionValue));
                    mPager.setCurrentItem(pageSelectionValue);


                }
            }
        });
        buttonRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Bounded by the title list, so the last page cannot move further right.
                if (pageSelectionValue < mapTitle.size() - 1) {
                    pageSelectionValue++;
                    Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, mapPackId.get(pageSelectionValue));
                    textViewPagerTitle.setText(mapTitle.get(pageSelectionValue)
                            .toUpperCase());
                    mPager.setCurrentItem(pageSelectionValue);

                }
            }
        });

        // super.onNewIntent runs last; nothing above reads anything it sets.
        super.onNewIntent(intent);
    }


    /**
     * Hands out the prebuilt fragments from mapFragments instead of creating new ones, and
     * attaches each page's arguments when the pager asks for that page.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mapTitle.get(position);
        }

        @Override
        public Fragment getItem(int position) {


            // Arguments carry the position, pack id, title and the "KB" activity type, all taken
            // from the same index of the parallel lists.
            Fragment returnFragment = mapFragments.get(position);
            Bundle argBundle = new Bundle();
            argBundle.putInt("INDEX", position);
            argBundle.putString("mapPackId", mapPackId
                    .get(position));
            argBundle.putString("mapTitle", mapTitle.get(position));
            argBundle.putString("ActivityType", "KB");
            returnFragment.setArguments(argBundle);
            return returnFragment;

        }


        @Override
        public int getCount() {
            // Uses the count summed in doAllCalculation, not the size of a list.
            return totalPageCount;
        }
    }

    /**
     * Hides the right arrow on the last page and the left arrow on the first; with a single page
     * both are hidden. Example: 3 pages at index 2 hide the right arrow and show the left one.
     */
    protected void checkArrowVisibility() {
        if (pageSelectionValue == mapTitle.size() - 1) {
            buttonRight.setVisibility(View.INVISIBLE);
        } else {
            buttonRight.setVisibility(View.VISIBLE);
        }
        if (pageSelectionValue == 0) {
            buttonLeft.setVisibility(View.INVISIBLE);
        } else {
            buttonLeft.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On the first run (KEY_firstTime "true") every pack is loaded and the flag is flipped to
     * "false"; later runs load favorite packs, falling back to all packs when there are none. For
     * each pack, the distinct asset types of its stickers become pages, and each page adds one
     * entry to every parallel list.
     */
    private void doAllCalculation() {
        manager = LanberixDBManager.getInstance(getApplicationContext());
        Cursor cursorAllPacks = null;

        if (Prefrences.get(getApplicationContext(), Prefrences.KEY_firstTime).equals("true")) {
            cursorAllPacks = manager.getAllPacks();
            Prefrences.set(getApplicationContext(), Prefrences.KEY_firstTime, "false");
        } else {
            cursorAllPacks = manager.getFavoritePacks();
            if (cursorAllPacks.getCount() == 0) {
                // The empty favorites cursor is closed before the variable is pointed at the
                // all-packs cursor.
                cursorAllPacks.close();
                cursorAllPacks = manager.getAllPacks();
            }
        }


        try {
            // Counters and lists start fresh so a rebuild does not append to the pages of an
            // earlier build.
            totalPageCount = 0;
            mapFragments = new ArrayList<Fragment>();
            mapTitle = new ArrayList<String>();
            mapPackId = new ArrayList<String>();
            mapLogoImage = new ArrayList<Integer>();
            mapBackgroundImage = new ArrayList<Integer>();
            mapTeamId = new ArrayList<String>();
            mapTeamName = new ArrayList<String>();
            ArrayList<RegPack> lstRegPack = DbUtil
                    .getObjectListFromTable(cursorAllPacks, new RegPack());
            Iterator<RegPack> itRegPack = lstRegPack.iterator();
            // One set is reused for all packs; the clear at the end of each pack keeps one pack's
            // types out of the next pack's count.
            final TreeSet<String> headingSet = new TreeSet<String>();
            while (itRegPack.hasNext()) {
                RegPack objRegPack = itRegPack.next();

                Cursor cursorAllStickers = manager.getAllStickers(objRegPack.getPackID());
                ArrayList<RegStickers> lstRegStickers = DbUtil
                        .getObjectListFromTable(cursorAllStickers,
                                new RegStickers());
                Iterator<RegStickers> itRegSticker = lstRegStickers.iterator();
                while (itRegSticker.hasNext()) {
                    RegStickers objRegSticker = itRegSticker.next();

                    headingSet.add(objRegSticker.getAssetType());
                }
                // Example: a pack whose stickers have the types Gifs and Stickers adds 2 to the
                // count.
                totalPageCount += headingSet.size();
                // Descending string order puts the types as Stickers, Gifs, Emoji whenever they
                // are present.
                Iterator<String> itAsset = headingSet.descendingIterator();
                int tempSerializer = 0;
                while (itAsset.hasNext()) {
                    String strTitle = itAsset.next();


                    mapPackId.add(objRegPack.getPackID());
                    mapTeamId.add(objRegPack.getPackID());
                    mapTeamName.add(objRegPack.getPackname());
                    // Called once per page with the pack id, filling the logo list that the title,
                    // icon and arrows read by page index.
                    Util.prepareBgMaps(objRegPack.getPackID(),
                            mapLogoImage, mapBackgroundImage);
                    // Stickers and Emoji pages both use StickerFragment; only Gifs pages use
                    // GifFragment.
                    if (strTitle.equals("Stickers")) {
                        mapFragments.add(StickerFragment.create());

                        mapTitle.add("Stickers");
                    } else if (strTitle.equals("Emoji")) {
                        mapFragments.add(StickerFragment.create());

                        mapTitle.add("Emoji");
                    } else if (strTitle.equals("Gifs")) {
                        mapFragments.add(GifFragment.create());

                        mapTitle.add("Gifs");
                    }


                    // Select the first page of the clicked pack
                    if (clickedPackId == null) {
                        // With no clicked pack, each added page resets the selection, so it ends
                        // at 0.
                        pageSelectionValue = 0;
                    } else {
                        // Only the first page of the clicked pack is selected; tempSerializer
                        // stops later pages of the same pack from moving the selection. If the
                        // pack id matches no pack, pageSelectionValue keeps its earlier value,
                        // which onNewIntent clamps to the rebuilt lists.
                        if ((objRegPack.getPackID().equals(clickedPackId)) && tempSerializer == 0) {
                            // size() - 1 is the index of the page just added. Example: if the
                            // first pack gave 2 pages and the clicked pack is second, its first
                            // page sits at index 2.
                            pageSelectionValue = mapFragments.size() - 1;
                            tempSerializer = 1;
                        }
                    }
                }
                headingSet.clear();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    public void checkInternetandDisplayBar() {
        // The network check runs on a background thread, and the banner's visibility is then set
        // on the UI thread, because views may only be changed there.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                final Boolean isNetworkAvail = Util
                        .isNetworkAvailable(getApplicationContext());
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (!isNetworkAvail) {

                            textViewNoInternet.setVisibility(View.VISIBLE);
                        } else {

                            textViewNoInternet.setVisibility(View.GONE);
                        }
                    }
                });

            }

        };
        thread.start();
    }


    @Override
    protected void onDestroy() {

        // Lifecycle data collection is paused before the activity is torn down.
        Config.pauseCollectingLifecycleData();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Skips repeated events for the same page within 10 seconds
    protected boolean handleMultipleCalls(int position) {
        // Trace: page 2 at t=0 differs from previousPage, so the event is sent. Page 2 again at
        // t=4000 gives a diff of 4000, so it is dropped and logTime becomes 4000. Page 2 at
        // t=13000 gives a diff of 9000, so it is dropped too. Since logTime moves on drops as
        // well, a page selected again and again within 10 seconds stays silent, while any new page
        // always sends.
        boolean pushEvent = true;
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - logTime;
        if(previousPage != position) {
            previousPage = position;
            logTime = currentTime;
            System.out.println("onPageSelected take event");
        } else {
            if(timeDiff < 10000) {
                System.out.println("onPageSelected dont take event");
                pushEvent = false;
                logTime = currentTime;
            } else {
                logTime = currentTime;
                System.out.println("onPageSelected take event");
            }
        }
        return pushEvent;
    }

}
