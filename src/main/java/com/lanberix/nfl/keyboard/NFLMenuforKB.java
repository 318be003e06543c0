/*
 * Shows a list of packs loaded from the database and lets the user mark favourites by tapping
 * rows, then either saves the choice and opens FinalizedListforKB or closes back to
 * HomeScreenforKB. onCreate finds the views and then hands the launching intent to onNewIntent,
 * which sets the team icon, wires the three click handlers and fills the list. The adapter holds
 * the same RegPack objects as objectListFromTable, so a row tap changes the objects that the edit
 * button later writes back with updatePack. Several lifecycle callbacks start ServiceFloating
 * whenever the "isServiceOn" preference is on, and a missing preference counts as on.
 */
package com.lanberix.nfl.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import com.google.gson.Gson;
import com.lanberix.nfl.R;
import com.lanberix.nfl.chathead.ServiceFloating;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.JsonFileString;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class NFLMenuforKB extends Activity 
{
	RelativeLayout rlBlank;
	private Button buttonEdit;
	private Button buttonClose;
	private ImageButton buttonTeamIcon;
	private int iconId;
	MyCustomAdapter dataAdapter = null;
	
	private ListView listView;
	private LanberixDBManager manager;
	private ArrayList<RegPack> objectListFromTable;
	private Typeface custom_font;
	private Typeface gizmo_font;

	/**
	 * Created on the main thread, so Runnables posted to it from the loader thread run on the UI
	 * thread, where the list view may be touched.
	 */
	final Handler handler = new Handler();
	// Loads the bundled pack list into the database, then refreshes the list on the UI thread
	Thread t = new Thread(new Runnable() {
		@Override
		public void run() {
			String str = Util.readFromfile("packs_v2.json",getApplicationContext());			
			Gson gson = new Gson();
			JsonFileString jsonFile = gson.fromJson(str, JsonFileString.class);
			for (Iterator iterator = jsonFile.Apps.iterator(); iterator
					.hasNext();) {
				RegPack object = (RegPack) iterator.next();
				try {
					manager.addNewPacks(object);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					displayListView();
				}
			});
		}
	});

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration cfg = getResources().getConfiguration();
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		System.out.println("TAG, onRestoreInstanceState");
		onNewIntent(getIntent());


	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the findViewById calls below, or they would find nothing.
		setContentView(R.layout.listfor_kb);
		
		startChatHeadService();
		
		custom_font = Typeface.createFromAsset(getAssets(),"fonts/AvenirLTStd-Book.otf");
		gizmo_font = Typeface.createFromAsset(getAssets(),"fonts/zz_gizmo.ttf");
		
		manager = LanberixDBManager.getInstance(getApplicationContext());
		buttonEdit = (Button) findViewById(R.id.buttonEdit);
		buttonClose = (Button) findViewById(R.id.buttonClose);

		rlBlank = (RelativeLayout)findViewById(R.id.rlBlank);
		buttonTeamIcon = (ImageButton) findViewById(R.id.buttonTeamIcon);
		listView = (ListView)findViewById(R.id.list);

		buttonClose.setTypeface(gizmo_font);
		buttonEdit.setTypeface(custom_font);
		// Must come after the views are looked up, because onNewIntent sets the icon and listeners
		// on those fields.
		onNewIntent(getIntent());

	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{	
		// A missing "icon" extra falls back to R.drawable.icon; the value is kept so the edit
		// button can pass it on.
		iconId = intent.getIntExtra("icon", R.drawable.icon);
		buttonTeamIcon.setImageResource(iconId);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefrences.set(getApplicationContext(),"KEY_CLOSEBUTTON_CLICKED","true");
				// Overriding the transition right after finish() makes the sheet slide down instead of
				// playing the default exit animation.
				finish();
				overridePendingTransition(0, R.anim.slide_in_down);
				// Posted 500 ms later so the finish and slide-down animation can run before
				// HomeScreenforKB starts, with a flag telling it the close button was used.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent mIntent = new Intent(getApplicationContext(),
								HomeScreenforKB.class);
						mIntent.putExtra("isCloseButtonPressed", true);
						startActivity(mIntent);				
					}
				}, 500);
			}
		});
		
		buttonEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Counts packs whose flag is exactly "true"; with three packs and one selected,
				// count is 1 and the save goes ahead. This relies on objectListFromTable having
				// been loaded by displayListView.
				int count = 0;
				for (Iterator iterator2 = objectListFromTable.iterator(); iterator2.hasNext();) 
				{
					RegPack object = (RegPack) iterator2.next();
					if("true".equals(object.getIs_favorite()))
						count = count+1;
				}
				if(count > 0)
				{
					// Writes back every pack, not just the favourites, so packs the user
					// deselected are stored as "false" too.
					for (Iterator iterator1 = objectListFromTable.iterator(); iterator1
							.hasNext();) {
						RegPack object = (RegPack) iterator1.next();
						manager.updatePack(object);
					}
					// Sets a string preference flag that the list data changed, before this screen
					// closes.
					Prefrences.set(getApplicationContext(),	"KEY_DATASET_CHANGED", "true");
					finish();
					Intent mIntent = new Intent(getApplicationContext(), FinalizedListforKB.class);

					mIntent.putExtra("icon", iconId);
					startActivity(mIntent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please select at least one team", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		rlBlank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
					// A tap on the blank area only closes with the slide-down animation; unlike
					// the close button it sets no preference and opens no other screen.
					finish();
					overridePendingTransition(0, R.anim.slide_in_down);
				
			}
		});
		displayListView();
		super.onNewIntent(intent);

	}
	
	@Override
	public void onBackPressed()
	{	
		super.onBackPressed();
		// Restarts the floating service after leaving this screen when the preference is on.
		Boolean cflag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn",true);
		if(cflag)
		{
			startService(new Intent(getApplicationContext(), ServiceFloating.class) );	
		}
	}
	
	@Override
	protected void onResume() {
		Boolean cflag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn",true);
		if(cflag)
		{
			startService(new Intent(getApplicationContext(), ServiceFloating.class) );	
		}
		super.onResume();
		
	}
	
	@Override
	protected void onStop() {
		Boolean cflag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn",true);
		if (cflag) {
			startService(new Intent(getApplicationContext(),ServiceFloating.class));
		}
		super.onStop();
	}
	
	private void displayListView() {
			
		final Cursor cursor = manager.getAllPacks();
        
        try {
        		objectListFromTable = DbUtil.getObjectListFromTable(cursor, new RegPack());
        		dataAdapter = new MyCustomAdapter(this, com.lanberix.nfl.R.layout.checked_listitemfor_kb,objectListFromTable);
        	} catch (IllegalAccessException e1) {
        		e1.printStackTrace();
        	} catch (IllegalArgumentException e1) {
        		e1.printStackTrace();
        	} catch (InstantiationException e) {
        		e.printStackTrace();
        	}
        listView.setAdapter(dataAdapter);
	}
    
	
	/**
	 * Backs the list and also acts as the click listener for every row, toggling a pack's
	 * favourite flag in memory until the edit button saves it.
	 */
	private class MyCustomAdapter extends ArrayAdapter<RegPack> implements View.OnClickListener{

		/**
		 * The same list instance as objectListFromTable, so changes made here are seen by the edit
		 * button.
		 */
		private ArrayList<RegPack> packs;

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<RegPack> packs) {
			super(context, textViewResourceId, packs);
			this.packs = packs;	
		}

		@Override
		public RegPack getItem(int i)
		{
			return packs.get(i);
		}

		private class ViewHolder {
			TextView packName;
			TextView customCheckBox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder = null;
			// Only a fresh row is inflated and given a new holder with fonts set; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.checked_listitemfor_kb, null);

				vHolder = new ViewHolder();
				vHolder.packName = (TextView) convertView.findViewById(R.id.packName);
				vHolder.customCheckBox = (TextView) convertView.findViewById(R.id.customCheckBox);

				vHolder.packName.setTypeface(custom_font);
				vHolder.customCheckBox.setTypeface(custom_font);

			}
			else
			{
				vHolder = (ViewHolder) convertView.getTag();
			}

			// The position is re-tagged on every call because recycled rows move to new positions;
			// onClick reads it back from customCheckBox.
			vHolder.packName.setTag(position);
			vHolder.customCheckBox.setTag(position);

			convertView.setTag(vHolder);
			convertView.setOnClickListener(this);

			RegPack regPack = getItem(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			initializeViews(regPack, holder);
			return convertView;
		}

		// A filled bullet marks a favourite pack, a hollow one an unselected pack
		private void initializeViews(RegPack regPack, ViewHolder holder) {
			holder.packName.setText(regPack.getPackname().toUpperCase());

			// A null flag counts as not selected; any value other than null, "false" or "true"
			// leaves whatever text and colour the recycled row last showed.
			if(regPack.is_favorite==null || regPack.is_favorite.equals("false"))
			{
				holder.customCheckBox.setText("◦");
				holder.packName.setTextColor(getResources().getColor(R.color.grey));
			}
			else if(regPack.is_favorite.equals("true"))
			{
				holder.customCheckBox.setText("•");
				holder.packName.setTextColor(getResources().getColor(R.color.theme_text_color_light));
			}
		}

		@Override
		public void onClick(View v) {
			// v is the row itself, whose tag is its ViewHolder.
			ViewHolder holder = (ViewHolder) v.getTag();
			int pos = (Integer) holder.customCheckBox.getTag();
			RegPack pack = packs.get(pos);

			// Decides from the glyph on screen rather than from the pack's flag, then flips both
			// so they stay in step.
			if(holder.customCheckBox.getText().toString().equals("•")){
				holder.customCheckBox.setText("◦");
				pack.setIs_favorite("false");
				holder.packName.setTextColor(getResources().getColor(R.color.grey));
			} else {
				holder.customCheckBox.setText("•");
				pack.setIs_favorite("true");
				holder.packName.setTextColor(getResources().getColor(R.color.theme_text_color_light));
			}
			// Redraws the rows so getView re-applies the new flag through initializeViews.
			notifyDataSetChanged();
		}
	}

	public void startChatHeadService()
    {
	    // Starts the floating service on launch when the preference is on or unset.
	    Boolean cflag = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn",true);
	    if(cflag)
		{
			startService(new Intent(getApplicationContext(), ServiceFloating.class));
		}
    }
}
