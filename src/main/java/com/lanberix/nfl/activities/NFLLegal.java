/*
 * Hosts FragmentProfilePage full-screen inside a FrameLayout built in code, and plays the
 * slide_in_down exit animation on back.
 */
package com.lanberix.nfl.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lanberix.nfl.R;
import com.lanberix.nfl.fragments.FragmentProfilePage;

public class NFLLegal extends FragmentActivity 
{
	Typeface custom_font;
	/**
	 * This is the id of the container built in code. The fragment is added to it, and after
	 * recreation the restored fragment returns to the container with this same id.
	 */
	private static final int CONTENT_VIEW_ID = 123;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTENT_VIEW_ID);
        setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // a fresh start keeps a single copy.
        if (savedInstanceState == null) 
        {
            Fragment newFragment = new FragmentProfilePage();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(CONTENT_VIEW_ID, newFragment).commit();
        }
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_in_down);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
