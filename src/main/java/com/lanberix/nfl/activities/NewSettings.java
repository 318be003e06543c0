/*
 * Shows a grid of apps that can be switched on or off. onCreate loads the app list with getData,
 * builds the views and adapter, then hands the launching intent to onNewIntent, which wires every
 * listener. Taps change both the stored app state in Util and the adapter's item flags. runThread
 * sets the select-all label from the stored state.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberix.nfl.R;
import com.lanberix.nfl.adapter.AppGridViewAdapter;
import com.lanberix.nfl.model.AppItem;
import com.lanberix.nfl.util.Util;

import java.util.ArrayList;

public class NewSettings extends Activity {

	/**
	 * The select-all click handler compares the button's current text with CLEARALL to decide its
	 * direction, so the labels written by runThread must match these strings exactly.
	 */
	private String SELECTALL = "SELECT ALL";
	private String CLEARALL = "CLEAR ALL";
	/**
	 * Set from the "from" extra of the latest intent. The value "kb" makes close and back send the
	 * whole task to the background instead of going home.
	 */
	String from;
	private Typeface custom_font;
	Button buttonClose;
	private TextView textView1;
	private Button buttonselectAll;
	private AppGridViewAdapter customGridAdapter;
	private GridView gridView;
	Typeface avenirfont; 
	/**
	 * After onCreate, data and appItems refer to the same list: getData stores its result in
	 * appItems and returns it into data. Grid positions therefore index appItems and the adapter's
	 * list alike.
	 */
	private ArrayList<AppItem> data;
	private ArrayList<AppItem> appItems;

	@Override
	public void onBackPressed() {
		finish();
		if (from.equals("kb")) {
			finish();
			moveTaskToBack(true);
		}else {
			finish();
		}
		overridePendingTransition(0,R.anim.slide_in_down);
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
	// Runs from onCreate with the launching intent and again for each later intent. Each run
	// rereads from and sets every listener again, replacing the earlier ones.
	from=	intent.getStringExtra("from");
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With "kb" no new screen is started and the task is moved back. Any other value
				// finishes and opens HomeScreen.
				if (from.equals("kb")) {
					finish();
					moveTaskToBack(true);
					overridePendingTransition(0,R.anim.slide_in_down);
				}else {
					finish();
					Intent intent = new Intent(getApplicationContext(),
							HomeScreen.class);
					startActivity(intent);
					overridePendingTransition(0,R.anim.slide_in_down);
				}

			}
		});

		runThread(buttonselectAll);
		textView1.setTypeface(avenirfont);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(customGridAdapter);

		gridView.setDrawingCacheEnabled(true);
		gridView.setFastScrollEnabled(true);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setPersistentDrawingCache(GridView.PERSISTENT_SCROLLING_CACHE);
		// Only versions newer than JELLY_BEAN get a zero scroll bar size.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			gridView.setScrollBarSize(0);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, long id) {
				// Each tap flips the item's state. A selected item is disabled in Util and cleared
				// in the adapter; an unselected one is enabled and marked. The label is then
				// recomputed, so it can change between SELECT ALL and CLEAR ALL.
				if (appItems.get(position).getselected()) {
					customGridAdapter.changeItemSelection(position, false);
					Util.disableapp(getApplicationContext(),
							appItems.get(position).getappKey());
					customGridAdapter.notifyDataSetChanged();
				} else {
					int x = R.color.background_holo_dark;
					getResources().getColor(x);
					customGridAdapter.changeItemSelection(position, true);
					Util.enableapp(getApplicationContext(),
							appItems.get(position).getappKey());
					customGridAdapter.notifyDataSetChanged();
				}
				// This local finds the same view as the buttonselectAll field.
				Button	buttonselectAll = (Button) findViewById(R.id.buttonselectAll);

				runThread(buttonselectAll);

			}
		});
		buttonselectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				// "CLEAR ALL" disables every app. Any other label enables them all.
				// invalidateViews redraws the visible cells so they show the new flags.
				if (btn.getText().equals(CLEARALL)) {
					Util.disableAllapps(getApplicationContext());
					customGridAdapter.disableAll();
				} else {
					Util.enableAllapps(getApplicationContext());
					customGridAdapter.enableAll();
				}
				gridView.invalidateViews();
				runThread(buttonselectAll);
			}
		});
		System.gc();
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_settings);
		
		avenirfont = Typeface.createFromAsset(getAssets(),
				"fonts/AvenirLTStd-Book.otf");
		
		getResources().getColor(R.color.theme_text_color_tab);
		 custom_font = Typeface.createFromAsset(getAssets(),
                 "fonts/zz_gizmo.ttf");
		getResources().getColor(R.color.theme_text_color_tab);
		RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.relativeLayoutBackBar);
		rlMain.setBackgroundColor(getResources().getColor(R.color.theme_primary_color));
		
		buttonClose = (Button) findViewById(R.id.buttonClose);
		buttonClose.setTypeface(custom_font);

        buttonselectAll = (Button) findViewById(R.id.buttonselectAll);
        buttonselectAll.setTypeface(avenirfont);
        final int size = (int) getResources().getDimension(R.dimen.size_100);

        data= getData(getApplicationContext());
        customGridAdapter = new AppGridViewAdapter(this, data, size, size);
        gridView =(GridView) findViewById(R.id.gridView);
       textView1 = (TextView) findViewById(R.id.textView1);
       // Routes the first setup through onNewIntent, so a first launch and later intents share one
       // wiring path.
       onNewIntent(getIntent());
    }

	/**
	 * Sets the label synchronously on the calling thread, from the same check that runThread uses.
	 */
	protected void changeButtonMode() {
		Button	buttonselectAll = (Button) findViewById(R.id.buttonselectAll);

		if (Util.checkIfAllAppsEnabled(getApplicationContext())) {
			buttonselectAll.setText(CLEARALL);
		} else {
			buttonselectAll.setText(SELECTALL);
		}
	}

	/**
	 * Runs Util.checkIfAllAppsEnabled off the main thread, then posts setText through
	 * runOnUiThread, because views may only be changed on the UI thread. text is assigned before
	 * the post, so the posted runnable reads the final value. If the check throws, the exception
	 * is printed and the label is left as it was.
	 */
	private void runThread(final Button buttonselectAll) {
		new Thread() {
			private String text;

			@Override
			public void run() {
				try {
					if (Util.checkIfAllAppsEnabled(getApplicationContext())) {
						text = CLEARALL;
					} else {
						text = SELECTALL;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							buttonselectAll.setText(text);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	
	
	
	/**
	 * Adds one AppItem per key from getAllInstalledApps, in the same order. Only installed keys
	 * get an icon and their enabled state. Example: with keys A, B and C where B is not installed,
	 * the list holds three items and B has a null icon and is unselected.
	 */
	public ArrayList<AppItem> getData(Context context) {
        ArrayList<AppItem> appItems = new ArrayList<AppItem>();
        Drawable appIcon = null;
        String key = "";
        boolean selected = false;
        String[] apps = Util
                .getAllInstalledApps(getApplicationContext());
        for (int i = 0; i < apps.length; ++i) {
            key = apps[i];
            if (Util.isInstalled(context, key)) {
                try {
                    appIcon = getBaseContext().getPackageManager()
                            .getApplicationIcon(key);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (Util.isappEnabled(context, key)) {
                    selected = true;
                } else {
                    selected = false;
                }
            }
            appItems.add(new AppItem(key, appIcon, selected));
            // Resets the icon and selection so the next key never reuses them if its lookup fails
            // or it is skipped.
            appIcon = null;
            selected = false;
        }
        this.appItems = appItems;
        return appItems;
    }
}
