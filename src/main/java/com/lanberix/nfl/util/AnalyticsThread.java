/*
 * Captures one analytics event as a JSON object when it is constructed, stamping it with the
 * construction time. When run, it writes that JSON as a single analytics row keyed by a random
 * UUID. Because it is a Runnable, it can be handed to a worker thread or run directly, as the
 * tests do.
 */
package com.lanberix.nfl.util;

import android.content.Context;

import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One analytics event, stored as a row of the analytics table when run.
 */
public class AnalyticsThread implements Runnable {

	public static final int StoreDB = 1;

	private final Context context;
	private final JSONObject event = new JSONObject();

	public AnalyticsThread(Context context, String eventName, String value, int mode) {
		this(context, eventName, value, mode, null, null, null, null);
	}

	/**
	 * Arguments that are null are left out of the stored JSON.
	 */
	public AnalyticsThread(Context context, String eventName, String value, int mode,
			String assetType, String activityType, String packName, String packId) {
		// Holding the application context keeps a queued event from keeping an activity alive.
		this.context = context.getApplicationContext();
		try {
			// JSONObject.put with a null value removes the key instead of storing JSON null.
			event.put("event", eventName).put("value", value).put("assetType", assetType)
					.put("activityType", activityType).put("packName", packName)
					.put("packId", packId).put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		RegAnalytics row = new RegAnalytics();
		// A fresh UUID is drawn on each run, so running the same instance twice stores two rows.
		row.setID_COLOUMN(UUID.randomUUID().toString());
		row.setJSON_COLOUMN(event.toString());
		try {
			LanberixDBManager.getInstance(context).addNewAnalytics(row);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
