package com.lanberix.nfl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanberix.nfl.fragments.SlidingDrawerFragment;

/**
 * Activity with the sliding menu (SlidingDrawerFragment) over its content, hidden until toggled.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Set by the subclass constructor and applied as the window title in onCreate.
	 */
	private final int mTitleRes;
	private SlidingMenu menu;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
	}

	/**
	 * The menu is added after the subclass's onCreate, so it may still request window features
	 * before its setContentView.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Stays null until onPostCreate runs, so toggle and getSlidingMenu are only usable after
		// it.
		menu = new SlidingMenu(this);
		// The fragment transaction below finds its container by this id, so it must be set before
		// the replace.
		menu.setId(R.id.menu_frame);
		menu.setVisibility(View.GONE);
		addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SlidingDrawerFragment()).commit();
	}

	public void toggle() {
		menu.toggle();
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}
}
