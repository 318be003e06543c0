package com.lanberix.nfl.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.lanberix.nfl.R;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.JsonFileString;
import com.lanberix.nfl.model.RegPack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers: settings, content-server addresses, pack JSON loading, shared copies, the
 * supported messenger apps and the app in front.
 */
public class Util {

	/**
	 * Base address of the content server; the system property nfl.content.server points a run at
	 * another server.
	 */
	static final String CONTENT_SERVER = "http://keyboardstudio.example/nfl-content/";

	/**
	 * Skipped by getBackground, so the keyboard screens never count as the app in front.
	 */
	private static final String OWN_PACKAGE = "com.lanberix.nfl";

	/**
	 * Supported messenger apps: package name to display name.
	 */
	private static final Map<String, String> MESSENGERS = new LinkedHashMap<String, String>();
	static {
		// Insertion order is kept, so getAllInstalledApps returns apps in this order. The keys are
		// also the preference keys of each app's chat-head switch.
		MESSENGERS.put("com.whatsapp", "WhatsApp");
		MESSENGERS.put("com.facebook.orca", "Messenger");
		MESSENGERS.put("com.google.android.talk", "Hangouts");
		MESSENGERS.put("com.google.android.apps.messaging", "Messages");
		MESSENGERS.put("org.telegram.messenger", "Telegram");
		MESSENGERS.put("com.viber.voip", "Viber");
		MESSENGERS.put("kik.android", "Kik");
		MESSENGERS.put("com.skype.raider", "Skype");
		MESSENGERS.put("jp.naver.line.android", "LINE");
		MESSENGERS.put("com.tencent.mm", "WeChat");
	}

	public static boolean parsePushEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.parse_push_enabled);
	}

	public static boolean isKochavaEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.kochava_enabled);
	}

	public static String getKochavaID(Context context) {
		return context.getString(R.string.kochava_id);
	}

	public static String makeUrlforTxtFile(String file) {
		// The property, when set, replaces the whole base. The file is appended as is, so the base
		// must end with a slash. Example: makeUrl("a.zip", "packs") gives the base followed by
		// "packs/a.zip".
		return System.getProperty("nfl.content.server", CONTENT_SERVER) + file;
	}

	public static String makeUrl(String file, String folder) {
		return makeUrlforTxtFile(folder + "/" + file);
	}

	/**
	 * Text of a bundled asset file.
	 */
	public static String readFromfile(String fileName, Context context) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// Returns null when the asset cannot be opened or read.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Files the packs of packs_v2.json, with their assets, in the pack and sticker tables.
	 */
	public static void readJsonfromAssets(Context context) {
		LanberixDBManager manager = LanberixDBManager.getInstance(context);
		String json = readFromfile("packs_v2.json", context);
		// A pack that fails to insert is logged, and the remaining packs still go in.
		for (RegPack pack : new Gson().fromJson(json, JsonFileString.class).Apps) {
			try {
				manager.addNewPacks(pack);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the temp copy of each pack of the server's pack json, with its assets, and marks it
	 * as needing an update.
	 */
	public static void readJsonFromWebUpdateDB(Context context, String json)
			throws IllegalAccessException {
		LanberixDBManager manager = LanberixDBManager.getInstance(context);
		for (RegPack pack : new Gson().fromJson(json, JsonFileString.class).Apps) {
			// The old temp row and its stickers are removed first, so a pack listed again replaces
			// its copy rather than adding a second one.
			manager.deleteTempPack(pack.getPackID());
			manager.deleteStrickerofTempPack(pack.getPackID());
			pack.setNeeds_updation("true");
			manager.addNewTempPacks(pack);
		}
	}

	/**
	 * Adds the logo (logo&lt;PackID&gt;) and the background (bg&lt;PackID&gt;) of a pack, or the
	 * app's own images for a pack that ships none.
	 */
	public static void prepareBgMaps(String packId, ArrayList<Integer> logos,
			ArrayList<Integer> backgrounds) {
		// Example: packId "7" looks up R.drawable.logo7 and R.drawable.bg7.
		logos.add(drawable("logo" + packId, R.drawable.icon));
		backgrounds.add(drawable("bg" + packId, R.drawable.welcome));
	}

	private static int drawable(String name, int fallback) {
		try {
			// Looked up by field name. Any failure, a missing field included, gives the fallback.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Copies the stream to Const.savedPath as the name without its extension plus ext, and
	 * returns the copy's path. A null stream, from an asset that could not be opened, leaves the
	 * copy empty.
	 */
	public static String saveGif(InputStream in, String name, String ext) {
		File dir = new File(Const.savedPath);
		dir.mkdirs();
		// dot > 0 keeps a name that starts with a dot whole. Example: "kick.gif" with ext ".png"
		// gives "kick.png".
		int dot = name.lastIndexOf('.');
		File file = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ext);
		try {
			// An existing copy with the same name is overwritten.
			OutputStream out = new FileOutputStream(file);
			if (in != null) {
				copy(in, out);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	/**
	 * Copies in to out and closes in.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		// Only in is closed; the caller must close out.
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
	}

	/**
	 * The supported messenger apps installed on this device.
	 */
	public static String[] getAllInstalledApps(Context context) {
		List<String> installed = new ArrayList<String>();
		for (String app : MESSENGERS.keySet()) {
			if (isInstalled(context, app)) {
				installed.add(app);
			}
		}
		// Empty array when none is installed.
		return installed.toArray(new String[installed.size()]);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether the chat head shows over this app; on until the user turns it off.
	 */
	public static boolean isappEnabled(Context context, String packageName) {
		// The default is true, so an app that was never switched counts as enabled.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(packageName, true);
	}

	public static void enableapp(Context context, String packageName) {
		saveBooleanValueInSharedPref(context, packageName, true);
	}

	public static void disableapp(Context context, String packageName) {
		saveBooleanValueInSharedPref(context, packageName, false);
	}

	/**
	 * Only supported apps are written; keys for other packages keep their values.
	 */
	public static void enableAllapps(Context context) {
		for (String app : MESSENGERS.keySet()) {
			enableapp(context, app);
		}
	}

	public static void disableAllapps(Context context) {
		for (String app : MESSENGERS.keySet()) {
			disableapp(context, app);
		}
	}

	/**
	 * Only installed apps count, so with none installed this returns true.
	 */
	public static boolean checkIfAllAppsEnabled(Context context) {
		for (String app : getAllInstalledApps(context)) {
			if (!isappEnabled(context, app)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Package of the app in front.
	 */
	public static String getTopActivity(ActivityManager am, UsageStatsManager usm) {
		return appInFront(am, usm, null);
	}

	/**
	 * Package of the app in front other than this one: the app behind the keyboard screens.
	 */
	public static String getBackground(ActivityManager am, UsageStatsManager usm) {
		return appInFront(am, usm, OWN_PACKAGE);
	}

	/**
	 * The most recently used package other than skip: from the usage stats of the last day on
	 * Lollipop and later, from the running tasks before. Null when none is known.
	 */
	private static String appInFront(ActivityManager am, UsageStatsManager usm, String skip) {
		String front = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			long now = System.currentTimeMillis();
			List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
					now - 1000 * 60 * 60 * 24, now);
			// Starting at 0, a package with no recorded use is never picked. On a tie, the earlier
			// entry wins because the comparison is strict.
			long lastUsed = 0;
			for (UsageStats stat : stats) {
				// skip may be null. equals(null) is false, so then nothing is skipped.
				if (stat.getLastTimeUsed() > lastUsed && !stat.getPackageName().equals(skip)) {
					lastUsed = stat.getLastTimeUsed();
					front = stat.getPackageName();
				}
			}
		} else {
			// Only the top two tasks: the front one, and the one behind it for when the front one
			// is skipped.
			for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(2)) {
				// The front == null check keeps the first match.
				if (front == null && !task.topActivity.getPackageName().equals(skip)) {
					front = task.topActivity.getPackageName();
				}
			}
		}
		return front;
	}

	/**
	 * True while an enabled supported messenger app is in front.
	 */
	public static boolean chatmessangerOpenService(ActivityManager am, Context context) {
		// Stays null before Lollipop, where appInFront reads the running tasks instead.
		UsageStatsManager usm = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		}
		String front = getTopActivity(am, usm);
		// containsKey(null) is false, so when no app in front is known the result is false.
		return MESSENGERS.containsKey(front) && isappEnabled(context, front);
	}

	/**
	 * Display name of a supported messenger app, or the package name itself.
	 */
	public static String getNameFromPack(String packageName) {
		String name = MESSENGERS.get(packageName);
		return name == null ? packageName : name;
	}

	/**
	 * True while the user has not granted usage access, which the chat head needs.
	 */
	public static boolean needPermissionForBlocking(Context context) {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
				context.getPackageName());
		// MODE_DEFAULT also counts as not granted.
		return mode != AppOpsManager.MODE_ALLOWED;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static void saveBooleanValueInSharedPref(Context context, String key, boolean value) {
		// commit writes synchronously, so the value is stored when this returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false, unlike isappEnabled, which defaults to true.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}
}
