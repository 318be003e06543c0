/*
 * Shared helpers for Robolectric tests of the app. A test clears the cached singletons first, so
 * that db() builds a new manager against the current test's data directory. inFront and
 * installShareTarget stage shadow system services. settle lets background work finish, and
 * analytics reads stored events back through DbUtil and parses each one's JSON column.
 */
package com.lanberix.nfl;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;

import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.model.RegAnalytics;
import com.lanberix.nfl.util.KochavaUtilities;
import com.lanberix.nfl.util.Util;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: resets the app's singletons, which outlive a test while each test gets a fresh
 * data directory, and reads back what the app stored.
 */
public class TestSupport {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the static fields by name through reflection, so renaming any of them in the app
     * makes this throw NoSuchFieldException. Call it before db(), or the manager from a previous
     * test is reused.
     */
    public static void resetSingletons() throws Exception {
        setStatic(LanberixDBManager.class, "_instance", null);
        // The nested helper is looked up by its binary name, with '$' between outer and inner
        // class.
        setStatic(Class.forName("com.lanberix.nfl.db.LanberixDBManager$DatabaseHelper"), "instance", null);
        setStatic(KochavaUtilities.class, "feature", null);
        setStatic(KochavaUtilities.class, "isAttribute", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts a minute in the past and only grows, so each inFront call reports a later use than
     * the one before.
     */
    private static long usageClock = System.currentTimeMillis() - 60000;

    /** Usage stats that put the package in front, as the system reports the last app used. */
    public static void inFront(String packageName) {
        // The pre-increment makes times strictly rising. If usageClock is T, the first call
        // reports last use at T+1001 and the second at T+1002, so the package staged last is the
        // most recent.
        long time = ++usageClock + 1000;
        UsageStatsManager usm = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(packageName).setFirstTimeStamp(time - 1000)
                .setLastTimeStamp(time).setLastTimeUsed(time).build());
    }

    /** An installed app with an activity that takes shared images and text. */
    public static void installShareTarget(String packageName) {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(share, filter);
    }

    public static LanberixDBManager db() {
        return LanberixDBManager.getInstance(context());
    }

    /** Packs of packs_v2.json, as Splash files them on a first launch. */
    public static void loadBundledPacks() {
        Util.readJsonfromAssets(context());
    }

    /** Lets background threads finish their work, then runs what they posted to the main looper. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 25 ms give background threads roughly half a second in all. Each round
        // drains what they posted to the main looper, so chained posts also run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    public static <T> List<T> rows(Cursor cursor, T sample) throws Exception {
        return DbUtil.getObjectListFromTable(cursor, sample);
    }

    /** The stored analytics events, as JSON. */
    public static List<JSONObject> analytics() throws Exception {
        List<JSONObject> events = new ArrayList<JSONObject>();
        // Each row's stored column is parsed as JSON, and a value that is not valid JSON throws
        // JSONException.
        for (RegAnalytics row : rows(db().getAllAnalytics(), new RegAnalytics())) {
            events.add(new JSONObject(row.getJSON_COLOUMN()));
        }
        return events;
    }

    public static List<JSONObject> analytics(String event) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject json : analytics()) {
            // optString gives an empty string when "event" is missing, so such rows never match a
            // non-empty name.
            if (event.equals(json.optString("event"))) {
                found.add(json);
            }
        }
        return found;
    }
}
