/*
 * Starts Splash, waits for the screen it opens, builds that screen from the same intent and prints
 * the visible texts of both plus the pack and asset counts. Each wait round sleeps 50 ms of real
 * time and then runs 100 ms of main-looper time, for at most 100 rounds.
 */
package com.lanberix.nfl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberix.nfl.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, in Robolectric, and prints each screen reached with its
 * visible texts. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        print(screen);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(screen).getNextStartedActivity();
        }
        // Resolves the started component's class so the next screen is built with the intent
        // Splash sent.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        print(Robolectric.buildActivity(type, next).setup().get());
        // Counts come from the database: all packs, and assets in pack 1 only.
        System.out.println("packs loaded: " + TestSupport.db().getAllPacks().getCount()
                + ", assets: " + TestSupport.db().getAllStickers("1").getCount() + " in pack 1");
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " |" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view ends the walk there, so texts inside hidden containers are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is appended as " text |", so the printed line lists texts in tree order
            // between bars.
            texts.append(' ').append(((TextView) view).getText()).append(" |");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
