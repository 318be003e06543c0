/*
 * Shows a swipeable pager of sticker, emoji and GIF pages grouped by pack, built from packs read
 * through the database manager. doAllCalculation fills parallel lists that hold one entry per
 * page, and pageSelectionValue indexes all of them. The pager adapter, the arrow buttons, the
 * swipe overlay and the page-change listener all read and move that shared index. Each of them
 * also updates the title, the logo, the cross-faded banner and the stored pack id. onCreate binds
 * the views and then calls onNewIntent, which rebuilds the lists, attaches a new adapter and
 * rewires every listener.
 */
package com.lanberix.nfl.activities;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanberix.nfl.BaseActivity;
import com.lanberix.nfl.R;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.fragments.GifFragment;
import com.lanberix.nfl.fragments.SlidingDrawerFragment;
import com.lanberix.nfl.fragments.StickerFragment;
import com.lanberix.nfl.lazy.ImageLoader;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;
import com.lanberix.nfl.speedcontroller.ViewPagerCustomDuration;
import com.lanberix.nfl.util.AnalyticsThread;
import com.lanberix.nfl.util.AnalyticsUtil;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Also receives the drawer fragment's setComm callback, which opens or closes the sliding menu.
 */
public class HomeScreen extends BaseActivity implements SlidingDrawerFragment.StartCommunication {

	ViewPager Tab;
	PagerAdapter TabAdapter;
	ActionBar actionBar;
	ActivityManager am;
	
	private ImageView blankImage;

	private ViewPagerCustomDuration mPager;
	private TextView textViewPagerTitle;
	private TextView textViewNoInternet;

	private PagerAdapter mPagerAdapter;
	private ImageView banner;
	private ImageView banner2;

	/**
	 * These lists run in parallel: index i in each one describes page i of the pager, so they must
	 * be appended together and stay the same length.
	 */
	private ArrayList<String> mapTitle;
	private ArrayList<String> mapPackId;
	private ArrayList<String> mapTeamName;
	private ArrayList<String> mapTeamId;
	private ArrayList<Integer> mapLogoImage;
	private ArrayList<Integer> mapBackgroundImage;

	private LanberixDBManager manager;
	private ArrayList<Fragment> mapFragments;
	/**
	 * Counts the distinct asset types added across all packs and is what the adapter reports as
	 * its page count.
	 */
	private int totalPageCount;
	/**
	 * Pack whose first page should be shown. It comes from the intent extra, or from the stored
	 * preference when the extra is absent.
	 */
	private String clickedPackId;
	private boolean isCloseButtonPressed;
	private ImageLoader imageLoader;
	/**
	 * Current page index shared by the pager listener, arrows, swipes and analytics. Every handler
	 * writes it before updating the title, logo and banner.
	 */
	int pageSelectionValue;

	private TextView buttonLeft;
	private TextView buttonRight;
	private Button menu_button;

	private ImageView actionBarLogo;
	private View actionBarView;
	private ActionBar ac;
	Typeface avenirfont, custom_font;
	private GestureDetector gestureDetector;
	RelativeLayout rl1, rl2, rl3;
	/**
	 * startX and endX hold the horizontal touch positions of one press-and-release on the blank
	 * overlay. They are reset to 0 after a swipe is recognised.
	 */
	int startX;
	int endX;

	public HomeScreen() {
		super(R.string.success);
	}

	/**
	 * Cross-fades between two stacked image views. The visible one fades out while the hidden one
	 * loads imageId and fades in, then the visibilities swap so the next call goes the other way.
	 */
	public void showHideBanner(Integer imageId) {

		Animation animationFadeIn = AnimationUtils.loadAnimation(
				HomeScreen.this, R.anim.fadein);
		Animation animationFadeOut = AnimationUtils.loadAnimation(
				HomeScreen.this, R.anim.fadeout);

		// The old drawable is cleared first so the incoming view does not briefly fade in with its
		// previous image.
		if (banner.getVisibility() == View.VISIBLE) {
			banner2.setImageDrawable(null);
			banner.startAnimation(animationFadeOut);
			imageLoader.loadFromResourceNew(imageId, banner2);
			banner2.startAnimation(animationFadeIn);
			banner.setVisibility(View.INVISIBLE);
			banner2.setVisibility(View.VISIBLE);
		} else {
			banner.setImageDrawable(null);
			banner2.startAnimation(animationFadeOut);
			imageLoader.loadFromResourceNew(imageId, banner);
			banner.startAnimation(animationFadeIn);
			banner2.setVisibility(View.INVISIBLE);
			banner.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Starts the launcher home screen and pauses Adobe lifecycle collection before the default
	 * back handling runs.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		Config.pauseCollectingLifecycleData();
		super.onBackPressed();
	}

	/**
	 * Runs on every new intent and once from onCreate, so it must leave the pager, lists and
	 * listeners in a consistent state each time.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		Prefrences.set(getApplicationContext(), "KEY_SHARE_CLICKED", "false");

		// When the close-button flag is set and the stored dataset flag is not "true", the method
		// returns below without rebuilding anything, so the existing pages and listeners remain.
		isCloseButtonPressed = intent.getBooleanExtra("isCloseButtonPressed",
				false);
		clickedPackId = intent.getStringExtra("clickedPackId");
		// A missing extra falls back to the last stored pack id. A present extra is saved, so
		// later intents without it reopen the same pack.
		if (clickedPackId == null) {
			clickedPackId = Prefrences.get(getApplicationContext(),
					Prefrences.KEY_clickedPackId);
		} else {
			Prefrences.set(getApplicationContext(),
					Prefrences.KEY_clickedPackId, clickedPackId);
		}

		if (isCloseButtonPressed) {
			// from close button of dialog
			if (Prefrences.get(getApplicationContext(), "KEY_DATASET_CHANGED")
					.equals("true")) {
				doAllCalculation();
				Prefrences.set(getApplicationContext(), "KEY_DATASET_CHANGED",
						"false");
			} else
				return;
		} else {
			doAllCalculation();
			Prefrences.set(getApplicationContext(), "KEY_DATASET_CHANGED",
					"false");
		}

		// The rebuilt list may be shorter than before, so an old index is clamped to the last
		// page. For example, index 7 with 5 titles becomes 4.
		if (pageSelectionValue >= mapTitle.size())
			pageSelectionValue = mapTitle.size() - 1;

		// TRACKING ADOBE HERE
		AnalyticsUtil.trackStateOmniture(getApplicationContext(), "team emojis",
				mapTeamName.get(pageSelectionValue), mapTitle
						.get(pageSelectionValue).toLowerCase()
						+ " select", null);
		menu_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
				SlidingMenu menu = getSlidingMenu();
				int value = menu.getVisibility();
				if (value == View.VISIBLE)
					AnalyticsUtil.trackStateOmniture(getApplicationContext(),
							"main menu", "menu", "dropdown", null);
			}
		});

		textViewNoInternet = (TextView) findViewById(R.id.textViewNoInternet);
		textViewNoInternet.setVisibility(View.GONE);

		// A new adapter is needed because doAllCalculation replaced every list and fragment the
		// old adapter pointed to.
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		// Binds the Adapter to the ViewPager
		mPager.setAdapter(mPagerAdapter);
		
		mPager.setCurrentItem(pageSelectionValue);
		
		// The viewTab record is stored here only when the starting page is 0.
		if(pageSelectionValue == 0) {
			Runnable r =new AnalyticsThread(getApplicationContext(),"viewTab",null,AnalyticsThread.StoreDB,mapTitle.get(pageSelectionValue),"APP",mapTeamName.get(pageSelectionValue),mapTeamId.get(pageSelectionValue));
			new Thread(r).start();
		}

		textViewPagerTitle.setText(mapTitle.get(
				pageSelectionValue).toUpperCase());

		showHideBanner(mapBackgroundImage.get(pageSelectionValue));

		actionBarLogo.setImageResource(mapLogoImage.get(pageSelectionValue));
		actionBarLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getApplicationContext(),
						FinalizedList.class);
				startActivity(in);

			}
		});

		checkArrowVisibility();
		// The listener of an earlier intent is removed, so one listener runs per page change.
		mPager.clearOnPageChangeListeners();
		// Arrows, swipes and showLeft/showRight set pageSelectionValue before calling
		// setCurrentItem. When this listener then fires, the previous and current logos match, so
		// no second banner fade runs. handleMultipleCalls also drops a repeat of the same page
		// within 10 seconds.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				
				// Read before pageSelectionValue is overwritten, so the banner only changes when
				// the new page uses a different logo.
				int previousLogoImage = mapLogoImage.get(pageSelectionValue);
				
				// Called on every selection so its stored page and timestamp stay current, even
				// when the result is only used to gate analytics.
				boolean pushEvent = handleMultipleCalls(position);
				Prefrences.set(getApplicationContext(),
						Prefrences.KEY_clickedPackId, mapPackId.get(position));
				
				pageSelectionValue = position;
				textViewPagerTitle.setText(mapTitle.get(position).toUpperCase());

				int currentLogoImage = mapLogoImage.get(position);
				actionBarLogo.setImageResource(currentLogoImage);
				if (currentLogoImage != previousLogoImage) {
					// The banner swap is posted 200 ms later on the main thread's handler instead
					// of running during the page change.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showHideBanner(mapBackgroundImage.get(position));
						}
					}, 200);
				}

				checkArrowVisibility();

				// Both the Adobe state and the stored viewTab record are skipped when the same
				// page was reported within the last 10 seconds.
				if (pushEvent) {
					
					// TRACKING ADOBE HERE
					AnalyticsUtil.trackStateOmniture(getApplicationContext(),
							"team emojis", mapTeamName.get(position),
							mapTitle.get(position).toLowerCase() + " select",
							null);
					
					Runnable r =new AnalyticsThread(getApplicationContext(),"viewTab",null,AnalyticsThread.StoreDB,mapTitle.get(position),"APP",mapTeamName.get(position),mapTeamId.get(position));
					new Thread(r).start();
					
				}
				
				Log.i("ONPageChange selected", "ONPageChange page No"
						+ position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.i("ONPageChange scrolled", " onPageScrolled page No"
						+ position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.i("ONPageChange scrolled", "onPageScrollStateChanged page No"
						+ state);
			}
		});

		// Moves one page back. The state is updated here first, and the pager's own listener then
		// sees an unchanged logo and a repeated page, so it adds no duplicate banner fade.
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageSelectionValue > 0) {
					
					int previousLogoImage = mapLogoImage.get(pageSelectionValue);
					pageSelectionValue--;
					Prefrences.set(getApplicationContext(),
							Prefrences.KEY_clickedPackId,
							mapPackId.get(pageSelectionValue));
					textViewPagerTitle.setText(mapTitle.get(pageSelectionValue).toUpperCase());
					actionBarLogo.setImageResource(mapLogoImage.get(pageSelectionValue));
					
					// Records this page so the listener's call for the same page, triggered by
					// setCurrentItem below, returns false inside 10 seconds.
					handleMultipleCalls(pageSelectionValue);
					Prefrences.set(getApplicationContext(),
							Prefrences.KEY_clickedPackId,
							mapPackId.get(pageSelectionValue));
					textViewPagerTitle.setText(mapTitle.get(pageSelectionValue)
							.toUpperCase());

					int currentLogoImage = mapLogoImage.get(pageSelectionValue);
					actionBarLogo.setImageResource(currentLogoImage);
					if (currentLogoImage != previousLogoImage) {
						showHideBanner(mapBackgroundImage.get(pageSelectionValue));
					}

					// TRACKING ADOBE HERE
					AnalyticsUtil.trackStateOmniture(getApplicationContext(),
							"team emojis", mapTeamName.get(pageSelectionValue),
							mapTitle.get(pageSelectionValue).toLowerCase()
									+ " select", null);
					
					Runnable r =new AnalyticsThread(getApplicationContext(),"viewTab",null,AnalyticsThread.StoreDB,mapTitle.get(pageSelectionValue),"APP",mapTeamName.get(pageSelectionValue),mapTeamId.get(pageSelectionValue));
					new Thread(r).start();
					
					// Scrolling the pager comes last, after all state for the new index is in
					// place.
					mPager.setCurrentItem(pageSelectionValue);
				}
				
			}

		});

		// Mirror of the left arrow. It stops at the last index, mapTitle.size() - 1.
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageSelectionValue < mapTitle.size() - 1) {
					
					int previousLogoImage = mapLogoImage.get(pageSelectionValue);
					pageSelectionValue++;
					Prefrences.set(getApplicationContext(),
							Prefrences.KEY_clickedPackId,
							mapPackId.get(pageSelectionValue));
					textViewPagerTitle.setText(mapTitle.get(pageSelectionValue).toUpperCase());
					actionBarLogo.setImageResource(mapLogoImage.get(pageSelectionValue));
					
					handleMultipleCalls(pageSelectionValue);
					Prefrences.set(getApplicationContext(),
							Prefrences.KEY_clickedPackId,
							mapPackId.get(pageSelectionValue));
					textViewPagerTitle.setText(mapTitle.get(pageSelectionValue).toUpperCase());
					
					int currentLogoImage = mapLogoImage.get(pageSelectionValue);
					actionBarLogo.setImageResource(currentLogoImage);
					if (currentLogoImage != previousLogoImage) {
						showHideBanner(mapBackgroundImage.get(pageSelectionValue));
					}

					// TRACKING ADOBE HERE
					AnalyticsUtil.trackStateOmniture(getApplicationContext(),
							"team emojis", mapTeamName.get(pageSelectionValue),
							mapTitle.get(pageSelectionValue).toLowerCase()
									+ " select", null);
					
					Runnable r =new AnalyticsThread(getApplicationContext(),"viewTab",null,AnalyticsThread.StoreDB,mapTitle.get(pageSelectionValue),"APP",mapTeamName.get(pageSelectionValue),mapTeamId.get(pageSelectionValue));
					new Thread(r).start();
					
					mPager.setCurrentItem(pageSelectionValue);
				}
				
			}
		});

		// Returning false lets the pager handle its own swipes as usual.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

			
		});
		
		// horizontal swipes on the overlay jump to the previous/next pack
		blankImage.setOnTouchListener(new View.OnTouchListener() {
			
			// The overlay reads only the x positions of down and up, and a horizontal move of more
			// than 100 pixels jumps a whole pack. Returning true consumes every event, which keeps
			// the overlay receiving the ACTION_UP after an ACTION_DOWN.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Log.i("Event",""+event.getAction());
				switch (event.getAction()) 
		        {
		            case MotionEvent.ACTION_DOWN: 
		            	startX = (int) event.getX();
		                break;

		            case MotionEvent.ACTION_UP: 
		            	endX = (int) event.getX();
		            	
		            	// For example, down at x=50 and up at x=200 gives 150, which moves to the
		            	// previous pack. Down at 300 and up at 120 gives -180, which moves to the
		            	// next pack. Moves of 100 pixels or less do nothing.
		            	if (endX - startX > 100) {
		                    startX = 0;
		                    endX = 0;
		                    showLeft();
		                } else if (endX - startX < -100) {
		                    startX = 0;
		                    endX = 0;
		                    showRight();
		                }
		                break;

		            default:
		                break;
		        }
				return true;
			}

			
		});
		
		super.onNewIntent(intent);
	}

	/**
	 * Static, so the last page and time are shared by every instance of this activity and persist
	 * across its recreation.
	 */
	static int previousPage;
	static long logTime;

	/**
	 * Returns false only when the same page is reported again less than 10000 ms after the
	 * previous report. Every call resets the timestamp, even a suppressed one. Example: page 3 at
	 * t=0 returns true, at t=4000 returns false, at t=13000 returns false (9000 ms gap), and at
	 * t=25000 returns true.
	 */
	protected boolean handleMultipleCalls(int page) {
		boolean takeEvent = true;
		long currentTime = System.currentTimeMillis();
		long timeDiff = currentTime - logTime;
		if (previousPage != page) {
			previousPage = page;
			logTime = currentTime;
			System.out.println("onPageSelected take event");
		} else {
			System.out.println("onPageSelected " + timeDiff);
			// Both fields start at 0, so a first call for page 0 sees a huge time gap and returns
			// true.
			if (timeDiff < 10000) {
				System.out.println("onPageSelected dont take event");
				// same page again within 10 sec: dont take the event
				logTime = currentTime;
				takeEvent = false;
			} else {
				// take the update
				logTime = currentTime;
				System.out.println("onPageSelected take event");
			}
		}
		return takeEvent;

	}

	/**
	 * Hides the arrow that cannot move further. With a single page, both arrows are hidden.
	 */
	protected void checkArrowVisibility() {
		if (pageSelectionValue == mapTitle.size() - 1)
			buttonRight.setVisibility(View.INVISIBLE);
		else
			buttonRight.setVisibility(View.VISIBLE);
		if (pageSelectionValue == 0)
			buttonLeft.setVisibility(View.INVISIBLE);
		else
			buttonLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Method to do mapTitle,mapPackid,mapLogoImage.
	 */
	private void doAllCalculation() {
		// Rebuilds every page list from scratch and sets pageSelectionValue to the first page of
		// clickedPackId when that pack is found.
		manager = LanberixDBManager.getInstance(getApplicationContext());
		Cursor mCursor = null;

		// The first run shows all packs and clears the flag. Later runs show favourite packs,
		// falling back to all packs when there are no favourites.
		if (Prefrences.get(getApplicationContext(), Prefrences.KEY_firstTime)
				.equals("true")) {
			mCursor = manager.getAllPacks();
			Prefrences.set(getApplicationContext(), Prefrences.KEY_firstTime,
					"false");
		}

		else {
			mCursor = manager.getFavoritePacks();
			if (mCursor.getCount() == 0) {
				mCursor.close();
				mCursor = manager.getAllPacks();
			}
		}

		// Any reflective failure from DbUtil is only printed, which can leave the lists partly
		// filled.
		try {
			totalPageCount = 0;
			mapFragments = new ArrayList<Fragment>();
			mapTitle = new ArrayList<String>();
			mapPackId = new ArrayList<String>();
			mapLogoImage = new ArrayList<Integer>();
			mapBackgroundImage = new ArrayList<Integer>();
			mapTeamId = new ArrayList<String>();
			mapTeamName = new ArrayList<String>();

			ArrayList<RegPack> listPacks = DbUtil.getObjectListFromTable(
					mCursor, new RegPack());
			Iterator<RegPack> iteratorPacks = listPacks.iterator();
			// The TreeSet removes duplicate asset types and sorts them. It is cleared after each
			// pack, so types do not carry over to the next one.
			TreeSet<String> tempSet = new TreeSet<String>();

			while (iteratorPacks.hasNext()) {
				RegPack object = iteratorPacks.next();

				Cursor stickerPackCursor = manager.getAllStickers(object
						.getPackID());

				ArrayList<RegStickers> listStickers = DbUtil
						.getObjectListFromTable(stickerPackCursor,
								new RegStickers());
				Iterator<RegStickers> iteratorStickers = listStickers
						.iterator();

				while (iteratorStickers.hasNext()) {
					RegStickers rObject = iteratorStickers.next();
					tempSet.add(rObject.getAssetType());
				}
				// Set to 1 on the first page of the clicked pack, so later headings of that pack
				// do not move the selection past its first page.
				int tempSerializer = 0;
				totalPageCount += tempSet.size();
				// Descending order puts the types in reverse alphabetical order, so a pack with
				// all three yields Stickers, then Gifs, then Emoji.
				for (Iterator<String> iterator = tempSet.descendingIterator(); iterator.hasNext();) {
					String heading = iterator.next();

					mapPackId.add(object.getPackID());
					mapTeamId.add(object.getPackID());
					mapTeamName.add(object.getPackname());

					Util.prepareBgMaps(object.getPackID(), mapLogoImage,
							mapBackgroundImage);

					// Stickers and Emoji both use StickerFragment and are told apart only by the
					// title passed in the arguments bundle.
					if (heading.equals("Stickers")) {
						mapFragments.add(StickerFragment.create());
						mapTitle.add("Stickers");
					} else if (heading.equals("Emoji")) {
						mapFragments.add(StickerFragment.create());
						mapTitle.add("Emoji");
					} else if (heading.equals("Gifs")) {
						mapFragments.add(GifFragment.create());
						mapTitle.add("Gifs");
					}
					// When clickedPackId matches no pack, pageSelectionValue keeps its previous
					// value and is then clamped by the caller.
					if (clickedPackId == null)
						pageSelectionValue = 0;
					else if (object.getPackID().equals(clickedPackId)
							&& tempSerializer == 0) {
						tempSerializer = 1;
						pageSelectionValue = mapFragments.size() - 1;
					}
				}
				tempSet.clear();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Views must be bound before onNewIntent is called at the end, because it reads the pager,
	 * title, arrows, banners and overlay.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds any content.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		imageLoader = new ImageLoader(getApplicationContext());
		custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/zz_gizmo.ttf");
		avenirfont = Typeface.createFromAsset(getAssets(),
				"fonts/AvenirLTStd-Book.otf");
		ac = getActionBar();

		ac.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		// for custom view
		ac.setCustomView(R.layout.actionbar);

		ac.setHomeButtonEnabled(false);
		ac.setDisplayUseLogoEnabled(false);
		ac.setDisplayHomeAsUpEnabled(false);
		ac.setLogo(null);
		ac.setIcon(null);

		// setHomeAsUpIndicator exists only from API 18 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			ac.setHomeAsUpIndicator(null);

		ac.setDisplayShowHomeEnabled(false);
		ac.setDisplayShowTitleEnabled(false);

		actionBarView = ac.getCustomView();

		menu_button = (Button) actionBarView.findViewById(R.id.menu_button);

		menu_button.setTypeface(custom_font);
		actionBarLogo = (ImageView) actionBarView
				.findViewById(R.id.actionBarLogo);

		setContentView(R.layout.home_screen);

		banner = (ImageView) this.findViewById(R.id.banner);
		banner2 = (ImageView) this.findViewById(R.id.banner2);
		blankImage = (ImageView) this.findViewById(R.id.blankImage);

		buttonLeft = (TextView) this.findViewById(R.id.buttonLeft);
		buttonRight = (TextView) this.findViewById(R.id.buttonRight);
		rl2 = (RelativeLayout) this.findViewById(R.id.rl2);
		rl1 = (RelativeLayout) this.findViewById(R.id.rl1);
		rl3 = (RelativeLayout) this.findViewById(R.id.rl3);

		buttonLeft.setTypeface(custom_font);
		buttonRight.setTypeface(custom_font);

		textViewPagerTitle = (TextView) this.findViewById(R.id.pagerTitle);
		textViewPagerTitle.setTypeface(avenirfont);

		mPager = (ViewPagerCustomDuration) findViewById(R.id.pager);
		// Slows the pager's scroll animation by the given factor.
		mPager.setScrollDurationFactor(5);

		getActionBar().show();

		onNewIntent(getIntent());

		
		// Usage-access settings exist only from Lollipop on, so the dialog is shown only on those
		// devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	        {
	            // ask for usage access if it is not granted yet
	            if (Util.needPermissionForBlocking(this)) {
	            	showCustomDialog();
	            }
	        }
		
	}

	/**
	 * Shows a title-less dialog whose OK text opens the system usage-access settings screen and
	 * then dismisses the dialog.
	 */
	private void showCustomDialog() {
		
	    final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.access_dialog);
	    TextView textViewOK = (TextView) dialog.findViewById(R.id.textViewOK);
	    TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
	    TextView heading = (TextView) dialog.findViewById(R.id.heading);
	    heading.setTypeface(avenirfont);
	    textViewOK.setTypeface(avenirfont);
	    textView1.setTypeface(avenirfont);
	    
	    textViewOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				startActivity(intent);
			    dialog.dismiss();				
			}
		});
	    
	    dialog.show();

	}
	
	/**
	 * The message is ignored; any call simply toggles the sliding menu.
	 */
	@Override
	public void setComm(String msg) {
		toggle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lifecycle data collection is paused here and resumed in onResume, so it only runs while the
	 * screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		Config.pauseCollectingLifecycleData();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.collectLifecycleData();
	}

	/**
	 * Serves the fragments that doAllCalculation already built instead of creating them here.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mapTitle.get(position);

		}

		/**
		 * Puts the page index, pack id, title and "APP" into the fragment's arguments, which are
		 * how the fragment learns what to show.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment item = HomeScreen.this.mapFragments.get(position);

			Bundle zeroBundle = new Bundle();
			zeroBundle.putInt("INDEX", position);
			zeroBundle.putString("mapPackId", mapPackId.get(position));
			zeroBundle.putString("mapTitle", mapTitle.get(position));
			zeroBundle.putString("ActivityType", "APP");
			item.setArguments(zeroBundle);
			return item;
		}

		/**
		 * Returns totalPageCount rather than a list size, so it must agree with the lists for
		 * every position to be valid.
		 */
		@Override
		public int getCount() {
			return totalPageCount;
		}
	}

	
	/**
	 * Jumps to the first page of the previous pack. Example: with pack ids [A, A, B, B, B] and the
	 * current index 3, the first loop stops at index 1 (pack A). The second loop then walks back
	 * while the id is still A and ends at index 0.
	 */
	public void showLeft() {
		if (pageSelectionValue > 0) {
			String packId = mapPackId.get(pageSelectionValue);
			String tempPackId = new String();
			int i;
			// Searches backwards for the nearest page that belongs to a different pack.
			for (i = pageSelectionValue - 1; i >= 0; i--) {
				if (!packId.equals(mapPackId.get(i))) {
					tempPackId = mapPackId.get(i);
					pageSelectionValue = i;
					break;
				}
			}

			// move to the first page of the previous pack
			for (i = pageSelectionValue; i >= 0; i--) {
				if (!mapPackId.get(i).equals(tempPackId)) {
					break;
				} else {
					pageSelectionValue = i;
					continue;
				}
			}

			Prefrences.set(getApplicationContext(),
					Prefrences.KEY_clickedPackId,
					mapPackId.get(pageSelectionValue));
			textViewPagerTitle.setText(mapTitle.get(pageSelectionValue)
					.toUpperCase());
			actionBarLogo.setImageResource(mapLogoImage
					.get(pageSelectionValue));
			showHideBanner(mapBackgroundImage
					.get(pageSelectionValue));
			mPager.setCurrentItem(pageSelectionValue);

		}
	}
	
	/**
	 * Jumps to the first page of the next pack, which is the nearest later index with a different
	 * id. Example: with ids [A, A, B, B, B] and the current index 0, this lands on index 2. On the
	 * last pack nothing changes.
	 */
	public void showRight() {
		if (pageSelectionValue < mapTitle.size() - 1) {
			String packId = mapPackId.get(pageSelectionValue);

			// The loop stops at the first differing pack id, and all UI updates happen only inside
			// that branch.
			for (int i = pageSelectionValue + 1; i < mapPackId.size(); i++) {
				if (!packId.equals(mapPackId.get(i))) {
					pageSelectionValue = i;
					Prefrences.set(getApplicationContext(),
							Prefrences.KEY_clickedPackId,
							mapPackId.get(pageSelectionValue));

					textViewPagerTitle.setText(mapTitle.get(
							pageSelectionValue).toUpperCase());

					actionBarLogo.setImageResource(mapLogoImage
							.get(pageSelectionValue));

					showHideBanner(mapBackgroundImage
							.get(pageSelectionValue));

					mPager.setCurrentItem(pageSelectionValue);

					break;
				}
			}
		}
	}

}
