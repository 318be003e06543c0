/*
 * Robolectric tests of the chat head service, the boot receiver and the settings screen. setUp
 * installs WhatsApp and Telegram as share targets, so these are the two supported messengers found
 * on the device. The service test moves the floating icon through changes of the app in front,
 * per-app switches, clicks that open the keyboard screens, drags, and destroy with and without the
 * isServiceOn flag. Results are read through reflection, through the intents ShadowApplication
 * records, and through the analytics rows.
 */
package com.lanberix.nfl;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanberix.nfl.activities.HomeScreen;
import com.lanberix.nfl.activities.NewSettings;
import com.lanberix.nfl.chathead.ServiceFloating;
import com.lanberix.nfl.keyboard.FinalizedListforKB;
import com.lanberix.nfl.keyboard.HomeScreenforKB;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadTest {

    /**
     * This shadow records the activities and services started and the broadcasts sent, so tests
     * can read them back.
     */
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = shadowOf((Application) context());
        // Only these two of Util's messengers are installed, which is why settings lists exactly
        // two apps.
        installShareTarget("com.whatsapp");
        installShareTarget("org.telegram.messenger");
    }

    /**
     * chatHead is private to the service, so it is read by reflection; renaming that field breaks
     * this test.
     */
    private static ImageView chatHead(ServiceFloating service) throws Exception {
        Field field = ServiceFloating.class.getDeclaredField("chatHead");
        field.setAccessible(true);
        return (ImageView) field.get(service);
    }

    /** Waits for the service's next polls and the broadcasts they send. */
    private static void poll() throws InterruptedException {
        // Six rounds of 200 ms, about 1.2 s in total, with the main looper run after each so that
        // posted UI updates and broadcasts are delivered.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** One test for the whole service, from its first poll to its destroy. */
    @Test
    public void chatHeadFollowsTheAppInFrontOpensTheKeyboardAndMoves() throws Exception {
        ServiceFloating service = Robolectric.buildService(ServiceFloating.class).create().get();
        ImageView head = chatHead(service);
        // Nothing has been put in front yet, so the head stays hidden.
        poll();
        assertEquals(View.GONE, head.getVisibility());

        inFront("com.whatsapp");
        poll();
        assertEquals(View.VISIBLE, head.getVisibility());
        settle();
        // Several polls saw WhatsApp in front but only one view event is stored, and its value is
        // Util's display name rather than the package name.
        assertEquals(1, analytics("chatIconViewed").size());
        assertEquals("WhatsApp", analytics("chatIconViewed").get(0).getString("value"));

        // Turning WhatsApp off hides the head while it is still in front; another enabled
        // messenger brings the head back.
        Util.disableapp(context(), "com.whatsapp");
        poll();
        assertEquals(View.GONE, head.getVisibility());
        inFront("org.telegram.messenger");
        poll();
        assertEquals(View.VISIBLE, head.getVisibility());

        // A press and release at one point, with no move, come before the click. The head then
        // opens HomeScreenforKB with FLAG_ACTIVITY_NEW_TASK, which a start from a service context
        // needs.
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        touch(head, MotionEvent.ACTION_UP, 100, 100);
        head.performClick();
        Intent open = app.getNextStartedActivity();
        assertEquals(HomeScreenforKB.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A second click without a fresh touch-down starts nothing.
        head.performClick();
        assertNull(app.getNextStartedActivity());
        settle();
        assertEquals("Telegram", analytics("chatIconClicked").get(0).getString("value"));

        // The head's window layout params hold its screen position, which drag moves update.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) head.getLayoutParams();
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving to (50, 300) places the head at x 50 and y 300.
        touch(head, MotionEvent.ACTION_MOVE, 50, 300);
        assertEquals(50, params.x);
        assertEquals(300, params.y);
        // A move far off screen is clamped, leaving the head at 0, 0 on the test screen instead of
        // following the pointer.
        touch(head, MotionEvent.ACTION_MOVE, 5000, -5000);
        assertEquals(0, params.x);
        assertEquals(0, params.y);

        // With the first-time flag set, a new service's click opens FinalizedListforKB instead of
        // the keyboard home screen.
        Prefrences.set(context(), Prefrences.KEY_firstTime, "true");
        ServiceFloating second = Robolectric.buildService(ServiceFloating.class).create().get();
        touch(chatHead(second), MotionEvent.ACTION_DOWN, 100, 100);
        chatHead(second).performClick();
        assertEquals(FinalizedListforKB.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // Destroy restarts the service while isServiceOn has not been set to false. Once it is
        // false, destroy starts nothing and polling stops.
        second.onDestroy();
        assertEquals(ServiceFloating.class.getName(), app.getNextStartedService().getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("isServiceOn", false).commit();
        service.onDestroy();
        assertNull(app.getNextStartedService());
        // Earlier broadcasts are cleared so the empty check only sees what comes after the
        // destroy.
        app.clearBroadcastIntents();
        poll();
        assertTrue(app.getBroadcastIntents().isEmpty());
    }

    @Test
    public void bootStartsTheChatHeadUnlessSwitchedOff() throws Exception {
        // The boot broadcast starts the service unless isServiceOn has been set to false.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(ServiceFloating.class.getName(), app.getNextStartedService().getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("isServiceOn", false).commit();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(app.getNextStartedService());
    }

    @Test
    public void settingsSwitchMessengerAppsOnAndOff() throws Exception {
        NewSettings settings = Robolectric.buildActivity(NewSettings.class,
                new Intent().putExtra("from", "app")).setup().get();
        settle();
        GridView grid = (GridView) settings.findViewById(R.id.gridView);
        Button all = (Button) settings.findViewById(R.id.buttonselectAll);
        // Both installed messengers are on by default, so the button offers CLEAR ALL.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("CLEAR ALL", all.getText().toString());
        View whatsapp = grid.getAdapter().getView(0, null, grid);
        assertNotNull(((ImageView) whatsapp.findViewById(R.id.image)).getDrawable());
        assertEquals(View.VISIBLE, whatsapp.findViewById(R.id.imageViewCheckBox).getVisibility());

        // Tapping a cell flips that app's switch and hides its check mark; with any app off, the
        // button switches to SELECT ALL.
        grid.performItemClick(whatsapp, 0, 0);
        settle();
        assertFalse(Util.isappEnabled(context(), "com.whatsapp"));
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.imageViewCheckBox).getVisibility());
        assertEquals("SELECT ALL", all.getText().toString());
        // The button enables every app while any is off and disables every app once all are on.
        all.performClick();
        settle();
        assertTrue(Util.checkIfAllAppsEnabled(context()));
        assertEquals("CLEAR ALL", all.getText().toString());
        all.performClick();
        settle();
        assertFalse(Util.isappEnabled(context(), "org.telegram.messenger"));
        assertEquals("SELECT ALL", all.getText().toString());
        // Clicking positions 0 and 1 with no view turns both apps back on, so the handler needs
        // only the position.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        settle();
        assertEquals("CLEAR ALL", all.getText().toString());

        // Opened with "from" set to app, close starts HomeScreen; opened from the keyboard with
        // "kb", close only finishes the activity.
        settings.findViewById(R.id.buttonClose).performClick();
        assertEquals(HomeScreen.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        NewSettings fromKeyboard = Robolectric.buildActivity(NewSettings.class,
                new Intent().putExtra("from", "kb")).setup().get();
        fromKeyboard.findViewById(R.id.buttonClose).performClick();
        assertTrue(fromKeyboard.isFinishing());
        assertNull(shadowOf(fromKeyboard).getNextStartedActivity());
    }
}
