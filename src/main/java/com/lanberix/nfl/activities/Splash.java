/*
 * Startup screen. It logs an app-open event, starts lifecycle data collection and, if enabled,
 * registers for push notifications. On first launch readJson loads pack data from assets and opens
 * TutorialScreen. On later launches threadUpdateDownloadDataBase merges downloaded pack updates
 * into the database and then opens HomeScreen. Both paths start the floating chat-head service,
 * and an update-check service is scheduled two minutes after onCreate.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.lanberix.nfl.R;
import com.lanberix.nfl.chathead.ServiceFloating;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;
import com.lanberix.nfl.util.AnalyticsThread;
import com.lanberix.nfl.util.AnalyticsUtil;
import com.lanberix.nfl.util.DownloadServiceNew;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class Splash extends Activity {
	/**
	 * Delay in milliseconds that goHome waits before opening HomeScreen.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 500;

	protected static final String TAG = Splash.class.getSimpleName();

	private Typeface custom_font;

	private TextView textView1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.splashscreen);
		custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/zz_gizmo.ttf");

		Runnable r = new AnalyticsThread(getApplicationContext(),"openApp",null, AnalyticsThread.StoreDB);
		new Thread(r).start();
		Config.setContext(getApplicationContext());
		Config.setDebugLogging(true);
		Config.collectLifecycleData();
		AnalyticsUtil.trackStateOmniture(getApplicationContext(), "splash", "splash", "splash", "splash");
		//parsepush notification
		if (Util.parsePushEnabled(getApplicationContext())) {
			ParseAnalytics.trackAppOpened(getIntent());
			PushService.setDefaultPushCallback(this, Splash.class);
			ParseInstallation.getCurrentInstallation().saveInBackground();
		}
		//on first launch read packsjson
		if(Prefrences.get(getApplicationContext(),Prefrences.KEY_firstTime).equals(Prefrences.KEY_firstTime)){
			Prefrences.set(getApplicationContext(), "KEY_PACK_FILENAME", "packsjson.txt");
			Prefrences.set(getApplicationContext(), "KEY_PACK_VERSION", "1");
			readJson.start();
		}else {

			threadUpdateDownloadDataBase.start();
		}
		// start the update check service after two minutes
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startServiceToCheckUpdates();
				
			}
		},1000*60*2);
		
		
	}
	/**
	 * Created during construction on the main thread, so its posts run on the UI thread.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void startServiceToCheckUpdates() {
		Intent intent = new Intent(this.getApplicationContext(),DownloadServiceNew.class);
		startService(intent);
	}
	@Override
	protected void onDestroy() {
		Config.pauseCollectingLifecycleData();
		super.onDestroy();
	}

	/**
	 * These threads are fields built once per activity instance. onCreate starts only one of them,
	 * and a Thread can be started only once.
	 */
	Thread readJson = new Thread(new Runnable() {

		@Override
		public void run() {
			Util.readJsonfromAssets(getApplicationContext());
			Prefrences.set(getApplicationContext(),Prefrences.KEY_firstTime, "flase");
			
			// Starting the tutorial and finishing this screen are posted back to the main thread.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					
				Intent intent = new Intent(Splash.this, TutorialScreen.class);
					intent.putExtra("openText", "Start using the app");
					startActivity(intent);
					finish();
					startChatHeadService();
				}

			});

		}
	});
	Handler downloadUpdateHandler = new Handler();

	/**
	 * For each temporarily downloaded pack, every stored pack is scanned. Example: stored A v1
	 * with temp A v2 is replaced. Temp A v1 changes nothing. A temp pack B with no stored match is
	 * not added.
	 */
	Thread threadUpdateDownloadDataBase = new Thread(new Runnable() {

		@Override
		public void run() {
			LanberixDBManager manager = LanberixDBManager
					.getInstance(getApplicationContext());
			Cursor tempDownloadedPacks = manager.getTempDownloadedPacks();
			Cursor allPacks = manager.getAllPacks();

			try {
				ArrayList<RegPack> tempPackListFromTable = DbUtil
						.getObjectListFromTable(tempDownloadedPacks,
								new RegPack());
				ArrayList<RegPack> nativePackListFromTable = DbUtil
						.getObjectListFromTable(allPacks, new RegPack());
				Iterator<RegPack> tempIterator = tempPackListFromTable
						.iterator();
				while (tempIterator.hasNext()) {
					Iterator<RegPack> nativeItr = nativePackListFromTable
							.iterator();
					RegPack tempPack = tempIterator.next();
					while (nativeItr.hasNext()) {
						RegPack nativePack = nativeItr.next();
						// if same pack id but different version, apply the
						// downloaded update
						if (nativePack.getPackID().equals(
								tempPack.getPackID())) {
							if (!nativePack.getPackVersion().equals(
									tempPack.getPackVersion())) {
								// delete native pack and insert with temp
								// data
								
								String tempPackID=tempPack.getPackID();
								manager.deletePack(tempPackID);
								manager.deleteStrickerofPack(tempPackID);
								// The user's favourite flag outlives the update.
								tempPack.setIs_favorite(nativePack.getIs_favorite());
								manager.addNewPacks(tempPack);
								Cursor allTempStickers = manager
										.getAllTempStickers(tempPackID);
								ArrayList<RegStickers> tempStickers = DbUtil
										.getObjectListFromTable(
												allTempStickers,
												new RegStickers());
								Iterator<RegStickers> itr = tempStickers
										.iterator();
								while (itr.hasNext()) {
									RegStickers object = itr.next();
									// Each copied sticker is stamped with the new pack's id and
									// name before it is added.
									object.setPack_id(tempPack.getPackID());
									object.setPack_name(tempPack.getPackname());
									manager.addNewSticker(object);
								}

							}

						}

					}

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			// goHome is posted even if a caught exception stopped the merge part way.
			downloadUpdateHandler.post(new Runnable() {

				@Override
				public void run() {
					goHome();
				}
			});
		}
	});

	/**
	 * Starts HomeScreen from the given context without finishing this activity. DownloadReceiver
	 * calls it and then finishes the activity itself.
	 */
	public void goHome(Context context) {
		final Intent in = new Intent(context, HomeScreen.class);
		context.startActivity(in);
		startChatHeadService();
	}

	public void goHome() {
		// The delay is SPLASH_DISPLAY_LENGTH. The Handler binds to the calling thread's looper,
		// which is the main thread when this is posted through downloadUpdateHandler.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent in = new Intent(Splash.this.getApplicationContext(),
						HomeScreen.class);
				startActivity(in);
				startChatHeadService();
				Splash.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}


	/**
	 * On any broadcast delivered to it, this receiver opens home, sets KEY_download to "true" and
	 * closes the splash.
	 */
	BroadcastReceiver DownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			goHome(context);
			Prefrences.set(getApplicationContext(),
					Prefrences.KEY_download, "true");
			Splash.this.finish();
		}
	};
	public void startChatHeadService() {
		// When the "isServiceOn" preference has never been written it defaults to true, so the
		// service starts.
		boolean isServiceOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isServiceOn", true);
		if (isServiceOn) {
			startService(new Intent(getApplicationContext(),
					ServiceFloating.class));
		}
	}
}
