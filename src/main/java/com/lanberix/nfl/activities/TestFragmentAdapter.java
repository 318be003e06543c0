/*
 * Builds the pages of a pager from an array of drawable ids, one page per id. getItem creates an
 * ImagePage and passes it its id under the argument key "icon". The page reads that id back when
 * it creates its view and shows the image scaled to fit, and the page count is the length of the
 * array.
 */
package com.lanberix.nfl.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Tutorial pages: one full-screen image per icon.
 */
public class TestFragmentAdapter extends FragmentPagerAdapter {

	private final int[] icons;

	public TestFragmentAdapter(FragmentManager fm, int[] icons) {
		super(fm);
		this.icons = icons;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment page = new ImagePage();
		Bundle args = new Bundle();
		// The id goes in the fragment arguments because the framework restores them when it
		// recreates the page through its no-argument constructor, which is also why ImagePage is a
		// public static class.
		args.putInt("icon", icons[position]);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	public static class ImagePage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(getArguments().getInt("icon"));
			return image;
		}
	}
}
