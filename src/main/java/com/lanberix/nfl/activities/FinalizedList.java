/*
 * Lists the favorite packs read from LanberixDBManager and lets the user open one on HomeScreen,
 * return to the pack picker, or close. displayListView turns the favorites cursor into RegPack
 * objects and makes sure KEY_clickedPackId names a listed pack. It then binds the packs through
 * MyCustomAdapter, whose rows highlight that stored pack. Tapping a row starts HomeScreen with the
 * pack id as clickedPackId, Edit opens NFLMenu, and Close and back go to HomeScreen; each of these
 * also finishes this activity.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.lanberix.nfl.R;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.util.AnalyticsUtil;
import com.lanberix.nfl.util.Prefrences;

import java.util.ArrayList;
import java.util.Iterator;

public class FinalizedList extends Activity {

	MyCustomAdapter dataAdapter = null;
	private LanberixDBManager manager;
	private Button buttonEdit;
	private Button buttonClose;
	private Typeface custom_font;
	private Typeface gizmo_font;
	private ListView listView;

	@Override
	public void onBackPressed() {
		// Adobe lifecycle collection, started in onCreate, is paused before leaving for
		// HomeScreen.
		Config.pauseCollectingLifecycleData();
		
		Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);
		
		// Each creation starts Adobe lifecycle collection and records a "team select" state
		// through AnalyticsUtil.
		Config.collectLifecycleData();
		AnalyticsUtil.trackStateOmniture(getApplicationContext(), "team select", "team select", "dropdown", null);
		
		custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
		gizmo_font = Typeface.createFromAsset(getAssets(), "fonts/zz_gizmo.ttf");

        manager = LanberixDBManager.getInstance(getApplicationContext());
		
		buttonEdit = (Button) findViewById(R.id.buttonEdit);
		buttonClose = (Button) findViewById(R.id.buttonClose);
		listView = (ListView) findViewById(R.id.list);

		buttonClose.setTypeface(gizmo_font);
		buttonEdit.setTypeface(custom_font);
		
		buttonEdit.setText("Edit");
		
		// The launch intent is routed through onNewIntent, so first creation and a later delivered
		// intent share one setup. The intent's extras are never read; it only triggers rebinding
		// the buttons and reloading the list.
		onNewIntent(getIntent());
	}
	@Override
	protected void onNewIntent(Intent intent) {

		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The close is recorded twice: as the string "true" under KEY_CLOSEBUTTON_CLICKED,
				// and as the boolean isCloseButtonPressed extra on the HomeScreen intent.
				Prefrences.set(getApplicationContext(), "KEY_CLOSEBUTTON_CLICKED", "true");
				Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
				intent.putExtra("isCloseButtonPressed", true);
				startActivity(intent);
				finish();
			}
		});

		buttonEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit replaces this screen with NFLMenu instead of stacking on top of it, since
				// finish() follows the start.
				Intent intent = new Intent(getApplicationContext(),	NFLMenu.class);
				startActivity(intent);
				finish();
			}
		});
		
        displayListView();
        
        super.onNewIntent(intent);
	}

	private void displayListView()
	{
		Cursor cursor = manager.getFavoritePacks();
		ArrayList<RegPack> objectListFromTable = null;

		try {
			// DbUtil turns each cursor row into a RegPack, given a fresh RegPack to work from. The
			// three catches below are the exceptions this conversion declares.
			objectListFromTable = DbUtil.getObjectListFromTable(cursor, new RegPack());
			Iterator<RegPack> iterator = objectListFromTable.iterator();
			boolean isClickedPackIdFound = false;
            // Scans for the first favorite whose pack id equals the stored KEY_clickedPackId and
            // stops there. If the stored value is null, equals returns false and the pack counts
            // as not found.
            while(iterator.hasNext()){
            	RegPack object = iterator.next();
            	if (object.getPackID().equals(Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId))){
            		isClickedPackIdFound = true;
            		break;
            	} else {
            		isClickedPackIdFound = false;
            	}
            }
            // Fall back to the first favorite when the stored pack is no longer in the list
            // With no favorites the list stays empty and the stored pack is kept.
            if (!isClickedPackIdFound && !objectListFromTable.isEmpty()) {
				// Example: favorites with ids 3 and 5 and a stored id 7 give no match, so 3 is
				// stored, and row 3 is then the one initializeViews highlights.
				Prefrences.set(getApplicationContext(), Prefrences.KEY_clickedPackId, objectListFromTable.get(0).getPackID());
			}
			
			// If the conversion throws, this line is skipped. dataAdapter then keeps its earlier
			// value, null on the first load, and that is what the list receives.
			dataAdapter = new MyCustomAdapter(this,R.layout.checked_listitem, objectListFromTable);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

        // Assign adapter to ListView
        listView.setAdapter(dataAdapter);
	}

	private class MyCustomAdapter extends ArrayAdapter<RegPack> implements View.OnClickListener {

		/**
		 * The adapter keeps its own list holding the same RegPack references. getItem and onClick
		 * both read from it.
		 */
		private ArrayList<RegPack> packs =  new ArrayList<RegPack>();

		public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<RegPack> packs) {
			super(context, textViewResourceId, packs);
			this.packs.addAll(packs);
		}
		
		private class ViewHolder {
			TextView packName;
			TextView customCheckBox;
		}
		@Override
		public RegPack getItem(int i) {
			return packs.get(i);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A row is inflated only when no recycled view is offered. Recycled views carry their
			// ViewHolder as tag, so the view lookups and typeface setup happen once per view.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.checked_listitem, null);
				holder = new ViewHolder();
				holder.packName = (TextView) convertView.findViewById(R.id.packName);
				holder.customCheckBox = (TextView) convertView.findViewById(R.id.customCheckBox);
				
				holder.packName.setTypeface(custom_font);
				
				holder.packName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				holder.packName.setPadding(20, 0, 0, 0);
				
				holder.customCheckBox.setTypeface(custom_font);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Tags are rewritten on every bind because a recycled view may now stand for another
			// position. onClick reads the position back from the customCheckBox tag.
			holder.packName.setTag(position);
			holder.customCheckBox.setTag(position);
			
			// Only favorites are listed here, so the mark column is hidden on every row.
			holder.customCheckBox.setVisibility(View.GONE);
			
			convertView.setTag(holder);
			convertView.setOnClickListener(this);
			
			RegPack object = getItem(position);
			initializeViews(object, (ViewHolder) convertView.getTag());
			
			return convertView;

		}
		private void initializeViews(RegPack regPack, ViewHolder holder) {
			
			// The stored KEY_clickedPackId picks the color: that pack gets the light theme color
			// and every other pack is grey.
			if(regPack.getPackID().equals(Prefrences.get(getApplicationContext(), Prefrences.KEY_clickedPackId))) {
				holder.packName.setTextColor(getResources().getColor(R.color.theme_text_color_light));
			} else {
				holder.packName.setTextColor(getResources().getColor(R.color.grey));
			}
			
			holder.packName.setText(regPack.getPackname().toUpperCase());
		}

		@Override
		public void onClick(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The position comes from the tag refreshed in getView, so a click opens the pack
			// currently bound to that row view.
			int getPosition = (Integer) holder.customCheckBox.getTag();
			RegPack pack = packs.get(getPosition);

			//start newActivity
			Intent intent = new Intent(getApplicationContext(),HomeScreen.class);
			// HomeScreen receives the chosen pack id as clickedPackId, and this list is finished.
			intent.putExtra("clickedPackId", pack.getPackID());
			startActivity(intent);
			finish();
		}
	}
}
