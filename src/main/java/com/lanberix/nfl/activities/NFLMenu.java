/*
 * Lists every pack from LanberixDBManager with a mark that toggles its favorite state, then saves
 * the choice and moves on to FinalizedList. displayListView fills objectListFromTable and
 * MyCustomAdapter with the same RegPack objects. A tap in the adapter therefore changes
 * is_favorite on the objects that the Edit handler later counts and saves. Edit requires at least
 * one favorite, and Close goes to HomeScreen. On back, resume and stop, the activity starts
 * ServiceFloating when the isServiceOn preference is true, which is its default.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.lanberix.nfl.R;
import com.lanberix.nfl.chathead.ServiceFloating;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.util.Prefrences;

import java.util.ArrayList;
import java.util.Iterator;

public class NFLMenu extends Activity {

    MyCustomAdapter dataAdapter = null;
    private LanberixDBManager manager;
    private Button buttonEdit;
    private Button buttonClose;
    private Typeface custom_font;
    private Typeface gizmo_font;
    private ListView listView;
    /**
     * Filled by displayListView and read by the Edit handler. It holds the same RegPack objects as
     * the adapter's list, so toggles made in rows show up here.
     */
    private ArrayList<RegPack> objectListFromTable;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        gizmo_font = Typeface.createFromAsset(getAssets(), "fonts/zz_gizmo.ttf");

        manager = LanberixDBManager.getInstance(getApplicationContext());

        buttonEdit = (Button) findViewById(R.id.buttonEdit);
        buttonClose = (Button) findViewById(R.id.buttonClose);
        listView = (ListView) findViewById(R.id.list);

        buttonClose.setTypeface(gizmo_font);
        buttonEdit.setTypeface(custom_font);

        // The launch intent is passed to onNewIntent, which binds both buttons and loads the list.
        // The intent's contents are not read.
        onNewIntent(getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
    	
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Close records the press both as the KEY_CLOSEBUTTON_CLICKED string and as the
            	// isCloseButtonPressed extra to HomeScreen, then leaves with the slide_in_down
            	// animation.
            	Prefrences.set(getApplicationContext(), "KEY_CLOSEBUTTON_CLICKED", "true");
				Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
				intent.putExtra("isCloseButtonPressed", true);
				startActivity(intent);
				finish();
            	overridePendingTransition(0, R.anim.slide_in_down);
            }
        });

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                	
            		// The first pass only counts packs currently marked "true"; nothing is saved
            		// unless that count is above zero.
            		int count = 0;

            		Iterator<RegPack> iterator = objectListFromTable.iterator();
                    while (iterator.hasNext()){
                    	RegPack object = iterator.next();
                    	// is_favorite is a string; a null value counts as not favorite, as in
                    	// initializeViews.
                    	if("true".equals(object.getIs_favorite())) {
                    		count += 1;
                    	}
                    }
            		if(count > 0){
            			// The second pass hands every pack to updatePack, not just favorites, so a
            			// pack switched off is passed with its "false" value as well. Example:
            			// three packs with one toggled on give a count of 1, and all three go to
            			// updatePack.
            			iterator = objectListFromTable.iterator();
            			while(iterator.hasNext()) {
            				RegPack object = iterator.next();
            				manager.updatePack(object);
            			}
            			
            			Intent intent = new Intent(getApplicationContext(),	FinalizedList.class);
            			startActivity(intent);
            			finish();
            			overridePendingTransition(0, R.anim.slide_in_down);
            			// KEY_DATASET_CHANGED is set to "true" only on this path, after the packs
            			// are saved and FinalizedList has been started.
            			Prefrences.set(getApplicationContext(), "KEY_DATASET_CHANGED", "true");
            		} else {
            			// With no favorite selected, the screen stays open and only shows this
            			// toast.
            			Toast.makeText(getApplicationContext(), "Please select at least one team", 1).show();
            		}
            	
            }
        });
        
        displayListView();
        
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and the service start below still runs
        // after that.
        super.onBackPressed();
        
        // isServiceOn defaults to true, so ServiceFloating is started unless the preference has
        // been stored as false.
        Boolean isServiceOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn", true);
        if(isServiceOn) {
        	Intent startService = new Intent(getApplicationContext(), ServiceFloating.class);
        	startService(startService);
        }
    }

    @Override
    protected void onResume() {
    	// Adobe lifecycle collection runs while the screen is in the foreground and is paused
    	// again in onStop.
    	Config.collectLifecycleData();
    	
    	Boolean isServiceOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn", true);
        if(isServiceOn) {
        	Intent startServiceOnResume = new Intent(getApplicationContext(), ServiceFloating.class);
        	startService(startServiceOnResume);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
    	// Runs the same isServiceOn check and ServiceFloating start as onResume and onBackPressed.
    	Config.pauseCollectingLifecycleData();
    	
    	Boolean isServiceOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn", true);
        if(isServiceOn) {
        	Intent startServiceOnStop = new Intent(getApplicationContext(), ServiceFloating.class);
        	startService(startServiceOnStop);
        }
        super.onStop();
    }

    private void displayListView() {
        // Loads every pack, favorite or not, and converts the rows to RegPack objects through
        // DbUtil.
        Cursor cursor = manager.getAllPacks();
        
        try {
			objectListFromTable = DbUtil.getObjectListFromTable(cursor, new RegPack());

            // If the conversion throws, objectListFromTable and dataAdapter both keep their
            // earlier values, null on the first load.
            dataAdapter = new MyCustomAdapter(this, R.layout.checked_listitem, objectListFromTable);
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
         * A separate list of the same RegPack references, so setting is_favorite through it
         * changes the objects in objectListFromTable too.
         */
        private ArrayList<RegPack> packs = new ArrayList<RegPack>();

        public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<RegPack> packs) {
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
            
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.checked_listitem, null);
                holder = new ViewHolder();
                holder.packName = (TextView) convertView.findViewById(R.id.packName);
                holder.customCheckBox = (TextView) convertView.findViewById(R.id.customCheckBox);
                
                holder.packName.setTypeface(custom_font);
                holder.customCheckBox.setTypeface(custom_font);
            } else { holder = (ViewHolder) convertView.getTag(); }
            
            
            // The position tag is refreshed on every bind, so a recycled row view always points at
            // the pack it currently shows.
            holder.customCheckBox.setTag(position);
            
            holder.packName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.packName.setPadding(20, 0, 0, 0);
            
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            
            RegPack object = getItem(position);
            initializeViews(object, (ViewHolder) convertView.getTag());
            
            return convertView;
        }

        private void initializeViews(RegPack regPack, ViewHolder holder) {
            if (regPack.is_favorite == null || regPack.is_favorite.equals("false")) {
                holder.customCheckBox.setText("\u25E6");
                holder.packName.setTextColor(getResources().getColor(R.color.grey));
            } else if (regPack.is_favorite.equals("true")) {
                holder.customCheckBox.setText("\u2022");
                holder.packName.setTextColor(getResources().getColor(R.color.theme_text_color_light));
            }
            holder.packName.setText(regPack.getPackname().toUpperCase());
        }

        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // The row view's tag is its ViewHolder, and the holder's checkbox tag holds the
            // position written in getView.
            int getPosition = (Integer) holder.customCheckBox.getTag();
            RegPack pack = packs.get(getPosition);

            // Toggle the favorite state shown by the bullet
            if (holder.customCheckBox.getText().toString().equals("\u2022"))
            {
                // The current state is read from the displayed mark rather than from the pack.
                // This works because initializeViews set the mark from is_favorite when the row
                // was bound. The change lives only in memory until Edit passes the packs to
                // updatePack.
                holder.customCheckBox.setText("\u25E6");
                pack.setIs_favorite("false");
                holder.packName.setTextColor(getResources().getColor(R.color.grey));
            } else {
                holder.customCheckBox.setText("\u2022");
                pack.setIs_favorite("true");
                holder.packName.setTextColor(getResources().getColor(R.color.theme_text_color_light));
            }
        }
    }
}
