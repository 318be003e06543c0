/*
 * Runs a swipeable tutorial of icon pages with a circle indicator, a Next button that moves one
 * page forward, and a Start button that shows only on the last page and opens HomeScreen. The page
 * set depends on the API level: three pages on Lollipop and later, two before. Each page selection
 * reports an analytics state chosen by its position, and the first page's state is sent once by
 * hand after the adapter is set. Lifecycle data collection is paused and resumed along with the
 * activity.
 */
package com.lanberix.nfl.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.lanberix.nfl.R;
import com.lanberix.nfl.util.AnalyticsUtil;
import com.lanberix.nfl.util.KochavaUtilities;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class TutorialScreen extends FragmentActivity {

	TestFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	TextView textViewNext;
	Typeface avenirfont;
	TextView textViewStart;
	String openText;

	/**
	 * Drawable per tutorial page, in page order; the position switch in onPageSelected assumes
	 * this order (keyboard, chathead, welcome).
	 */
	protected static final int[] ICONS_afterLollypop = new int[] {
			R.drawable.keyboard, R.drawable.chathead, R.drawable.welcome };

	/**
	 * Two-page variant without the chathead page, so welcome sits at position 1 here.
	 */
	protected static final int[] ICONS_beforeLollypop = new int[] {
		R.drawable.keyboard, R.drawable.welcome };
	
	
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Config.collectLifecycleData();
		setContentView(R.layout.simple_circles);

		// Label for the Start button; it is applied only when the last page is selected.
		openText = getIntent().getStringExtra("openText");
		avenirfont = Typeface.createFromAsset(this.getAssets(),
				"fonts/AvenirLTStd-Book.otf");

		// The icon array chosen here fixes the page count used by the listeners below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mAdapter = new TestFragmentAdapter(getSupportFragmentManager(),
					ICONS_afterLollypop);
		} else {
			mAdapter = new TestFragmentAdapter(getSupportFragmentManager(),
					ICONS_beforeLollypop);
		}

		mPager = (ViewPager) findViewById(R.id.pager);

		textViewNext = (TextView) findViewById(R.id.nextTextView);

		textViewStart = (TextView) findViewById(R.id.textViewStart);

		textViewStart.setTypeface(avenirfont);

		textViewNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves one page forward with a smooth scroll, e.g. from 0 to 1 of three pages; on
				// the last page the button is hidden, so it is not normally pressed there.
				int tab = mPager.getCurrentItem();
				if (tab <= mPager.getAdapter().getCount() - 1) {
					tab++;
					mPager.setCurrentItem(tab, true);
				}

			}
		});

		textViewStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after startActivity removes the tutorial from the back stack, so Back
				// from HomeScreen does not return here; the "Intro_Completed" event is sent last.
				Intent in = new Intent(getApplicationContext(),
						HomeScreen.class);
				startActivity(in);
				TutorialScreen.this.finish();
				overridePendingTransition(0, R.anim.slide_in_down);
				KochavaUtilities.SendEvent(getApplicationContext(),
						"Intro_Completed", "true");
			}
		});

		// Registered before setAdapter so that every later page change is tracked.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					AnalyticsUtil.trackStateOmniture(
							getApplicationContext(), "tutorial",
							"tutorial 1", "how to use", null);
					break;
				// Page 1 is chathead when three pages exist, welcome when only two do.
				case 1:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						AnalyticsUtil.trackStateOmniture(
								getApplicationContext(), "tutorial",
								"tutorial 1", "chathead", null);
					} else {
						AnalyticsUtil.trackStateOmniture(
								getApplicationContext(), "tutorial",
								"tutorial 1", "welcome", null);
					}
					break;
				case 2:
					AnalyticsUtil.trackStateOmniture(
							getApplicationContext(), "tutorial",
							"tutorial 1", "welcome", null);
					break;
				}
				// With three pages, count - 1 is 2, so position 2 swaps Next for Start; INVISIBLE
				// rather than GONE keeps each button's layout space.
				if (position == mPager.getAdapter().getCount() - 1) {
					textViewStart.setVisibility(View.VISIBLE);
					textViewStart.setText(openText);
					textViewNext.setVisibility(View.INVISIBLE);
				} else {
					textViewStart.setVisibility(View.INVISIBLE);
					textViewNext.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		mPager.setAdapter(mAdapter);
		// The initial page is reported here because no page-change event reports it.
		AnalyticsUtil.trackStateOmniture(getApplicationContext(), "tutorial",
				"tutorial 1", "how to use", null);
		textViewNext.setTypeface(avenirfont);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		textViewNext.requestFocus();

	}

	@Override
	public void onBackPressed() {
		// Opens HomeScreen, then super.onBackPressed finishes the tutorial, so leaving by Back or
		// by Start ends on the same screen.
		Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
		startActivity(intent);
		super.onBackPressed();
	}

}
