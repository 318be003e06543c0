/*
 * Keyboard-side screen that lists the favourite packs and lets the user pick one, open a menu, or
 * close back to the home screen. onCreate sets fonts and finds the views, then calls onNewIntent,
 * which wires the buttons and calls displayListView; onRestoreInstanceState also calls
 * onNewIntent. displayListView highlights the pack stored under KEY_clickedPackId, or saves the
 * first pack as the selection when none matches, sets the team icon from the drawable named "logo"
 * plus the pack id, and builds the list adapter. Tapping a row opens HomeScreenforKB with that
 * pack's id and finishes this activity.
 */
package com.lanberix.nfl.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.lanberix.nfl.R;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.util.AnalyticsUtil;
import com.lanberix.nfl.util.Prefrences;

import java.util.ArrayList;
import java.util.Iterator;

public class FinalizedListforKB extends Activity {

	private LanberixDBManager manager;
	MyCustomAdapter dataAdapter = null;
	private Button buttonEdit,buttonClose;
	private RelativeLayout rlBlank;
	ImageButton buttonTeamIcon;
	private ListView listView;
	private Typeface custom_font,gizmo_font;
	/**
	 * Drawable id passed between the keyboard screens under the "icon" extra. displayListView
	 * overwrites it with the selected pack's logo.
	 */
	private int iconId;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.listfor_kb);
		} else {
			setContentView(R.layout.listfor_kb);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("TAG, onSavedInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		System.out.println("TAG, onRestoreInstanceState");

		// Rebuilds the listeners and the list from the launching intent after a restore.
		onNewIntent(getIntent());

	}
	
	@Override
	public void onBackPressed() {
		// Pauses analytics lifecycle collection before leaving.
		Config.pauseCollectingLifecycleData();
		finish();
		overridePendingTransition(0, R.anim.slide_in_down);
		// The 500 ms delay lets finish and the slide-down animation start before HomeScreenforKB
		// reopens with isCloseButtonPressed and the current icon.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(),
						HomeScreenforKB.class);
				intent.putExtra("isCloseButtonPressed", true);
				intent.putExtra("icon", iconId);
				startActivity(intent);
				
				
			}
		}, 500);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listfor_kb);
		Config.collectLifecycleData();
		AnalyticsUtil.trackStateOmniture(getApplicationContext(),
				"keyboard integration", "team select", "keyboard nav", null);
		

		
		custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/AvenirLTStd-Book.otf");
		gizmo_font = Typeface.createFromAsset(getAssets(),
				"fonts/zz_gizmo.ttf");
		manager = LanberixDBManager
				.getInstance(getApplicationContext());
		buttonEdit = (Button) findViewById(R.id.buttonEdit);
		buttonClose = (Button) findViewById(R.id.buttonClose);
		rlBlank = (RelativeLayout) findViewById(R.id.rlBlank);

		buttonTeamIcon = (ImageButton) findViewById(R.id.buttonTeamIcon);

		listView = (ListView) findViewById(R.id.list);

		buttonEdit.setText("Edit");
		
		buttonClose.setTypeface(gizmo_font);
		buttonEdit.setTypeface(custom_font);
		
		
		// Must come after the findViewById calls, because onNewIntent attaches listeners to those
		// views and fills the list.
		onNewIntent(getIntent());

	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Falls back to the app icon when the intent has no "icon" extra.
		iconId = intent.getIntExtra("icon",R.drawable.icon);

		
	
		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Stores in preferences that the close button was used.
				Prefrences.set(getApplicationContext(), "KEY_CLOSEBUTTON_CLICKED", "true");

				finish();

				overridePendingTransition(0, R.anim.slide_in_down);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						Intent intent = new Intent(getApplicationContext(),
								HomeScreenforKB.class);
						intent.putExtra("isCloseButtonPressed", true);
						intent.putExtra("icon", iconId);
						startActivity(intent);
						
					}
				}, 500);
				
				

			}
		});

		// Edit and the team icon both open NFLMenuforKB with the current icon and close this
		// screen.
		buttonEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NFLMenuforKB.class);
				intent.putExtra("icon", iconId);

				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.slide_in_down);
			}
		});

		// Tapping the blank area closes the screen without reopening the home screen.
		rlBlank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
				overridePendingTransition(0, R.anim.slide_in_down);

			}
		});

		buttonTeamIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						NFLMenuforKB.class);
				intent.putExtra("icon", iconId);

				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.slide_in_down);

			}
		});

		displayListView();
		super.onNewIntent(intent);
	}
	
	private void displayListView() {

		Cursor mycursor = manager.getFavoritePacks();

		try {
			final ArrayList<RegPack> packList = DbUtil
					.getObjectListFromTable(mycursor, new RegPack());
			Iterator<RegPack> it = packList.iterator();
			boolean clickPacktoDownload = false;
			// Linear search for the stored pack id that stops at the first match.
			while (it.hasNext()) {
				RegPack object = it.next();

				if (object.getPackID().equals(
						Prefrences.get(getApplicationContext(),
								Prefrences.KEY_clickedPackId))) {
					clickPacktoDownload = true;
					// Drawable lookup example: pack id "12" looks up the drawable "logo12".
					// getIdentifier returns 0 when no such drawable exists.
					String iconName = "logo" + object.getPackID();
					Resources resources = getResources();
					final int resourceId = resources.getIdentifier(iconName,
							"drawable", getPackageName());
					iconId = resourceId;
					break;
					
				} else {
					clickPacktoDownload = false;
				}

			}

			try {

				// When no pack matches, the first pack becomes the selection and is saved. If the
				// list is empty, get(0) throws and the catch shows the toast.
				if (!clickPacktoDownload) {
					Prefrences
							.set(getApplicationContext(),
									Prefrences.KEY_clickedPackId,
									packList.get(0)
											.getPackID());
					String iconName = "logo"+packList.get(0).getPackID();
					Resources resources = getResources();
					final int resourceId = resources.getIdentifier(iconName,
							"drawable", getPackageName());
					iconId = resourceId;
				}
				buttonTeamIcon
						.setImageResource(iconId);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Please open the app at least once to use the keyboard",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			// The adapter is built even when the icon step failed, so an empty list still gets an
			// adapter.
			dataAdapter = new MyCustomAdapter(this,
					R.layout.checked_listitemfor_kb, packList);

		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (InstantiationException e) {

			e.printStackTrace();
		}

		
		// If the database mapping threw, dataAdapter keeps whatever it held before.
		listView.setAdapter(dataAdapter);
		
	}

	private class MyCustomAdapter extends ArrayAdapter<RegPack> implements
			View.OnClickListener {

		/**
		 * The adapter keeps its own copy of the list, and getItem and onClick read from that copy.
		 */
		private ArrayList<RegPack> packs = new ArrayList<RegPack>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<RegPack> packs) {
			super(context, textViewResourceId, packs);
			this.packs.addAll(packs);

		}

		@Override
		public RegPack getItem(int position) {
			return packs.get(position);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.checked_listitemfor_kb,
						null);

				holder = new ViewHolder();
				holder.packName = (TextView) convertView.findViewById(R.id.packName);
				holder.customCheckBox = (TextView) convertView
						.findViewById(R.id.customCheckBox);

				holder.packName.setTypeface(custom_font);
				holder.customCheckBox.setTypeface(custom_font);
			
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row position is stored on every bind because recycled rows move to new
			// positions. onClick reads it back from customCheckBox.
			holder.packName.setTag(position);
			holder.customCheckBox.setTag(position);

			
			// The checkbox is never shown; it only carries the position tag.
			holder.customCheckBox.setVisibility(View.GONE);
			
			
			convertView.setTag(holder);
			// The adapter itself handles row taps.
			convertView.setOnClickListener(this);
			initializeViews(getItem(position),
					(ViewHolder) convertView.getTag());
			return convertView;
		}

		private void initializeViews(RegPack object, ViewHolder holder) {

			// The currently selected pack gets the light theme colour, and the other packs are
			// grey.
			if (object.getPackID().equals(
					Prefrences.get(getApplicationContext(),
							Prefrences.KEY_clickedPackId))) {
				holder.packName.setTextColor(getResources().getColor(
						R.color.theme_text_color_light));
			} else {
				holder.packName.setTextColor(getResources().getColor(
						R.color.grey));
			}

		
			holder.packName.setText(object.getPackname().toUpperCase());
			
		}

		@Override
		public void onClick(View v) {
			// v is the row view, whose tag holds the ViewHolder set in getView.
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			int pos = (Integer) viewHolder.customCheckBox.getTag();
			RegPack pack = packs.get(pos);
			

			Intent intent = new Intent(getApplicationContext(),
					HomeScreenforKB.class);
			// Opens HomeScreenforKB with the chosen pack id and closes this list.
			intent.putExtra("clickedPackId", pack.getPackID());
			// Starts HomeScreenforKB
			startActivity(intent);
			finish();

		}

		/**
		 * Caches the row's two text views so getView skips findViewById on reuse.
		 */
		private class ViewHolder {
			TextView packName;
			TextView customCheckBox;
		}

	}
	
	
}
