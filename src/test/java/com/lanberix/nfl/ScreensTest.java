/*
 * Robolectric tests for the small screens: tutorial, rating, feedback, web page, privacy policy
 * and legal links. Each test builds the activity, clicks its views and checks the next started
 * activity, finishing state, toasts, shown text and logged or stored events. started() takes the
 * next started activity's class name, and kochavaEvents() counts matching log lines.
 */
package com.lanberix.nfl;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanberix.nfl.activities.Feedback;
import com.lanberix.nfl.activities.HomeScreen;
import com.lanberix.nfl.activities.NFLLegal;
import com.lanberix.nfl.activities.PrivacyPolicyScreen;
import com.lanberix.nfl.activities.RateMeNew;
import com.lanberix.nfl.activities.TutorialScreen;
import com.lanberix.nfl.activities.WebViewCommon;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.lanberix.nfl.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        resetSingletons();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports the next one.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Counts only messages ending in "event <name>=true" under that log tag.
     */
    private static int kochavaEvents(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Kochava")) {
            count += item.msg.endsWith("event " + name + "=true") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void tutorialPagesOnAndStartsHome() throws Exception {
        TutorialScreen tutorial = Robolectric.buildActivity(TutorialScreen.class,
                new Intent().putExtra("openText", "Start using the app")).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        TextView next = (TextView) tutorial.findViewById(R.id.nextTextView);
        TextView start = (TextView) tutorial.findViewById(R.id.textViewStart);
        // Three pages: two clicks on next reach the last page, where start appears and next is
        // hidden.
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, start.getVisibility());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals("Start using the app", start.getText().toString());

        start.performClick();
        assertEquals(HomeScreen.class.getName(), started(tutorial));
        assertTrue(tutorial.isFinishing());
        // A second tutorial with no openText extra; its start click must not log the intro event
        // again, so two completions give a count of 1.
        TutorialScreen again = Robolectric.buildActivity(TutorialScreen.class).setup().get();
        again.findViewById(R.id.textViewStart).performClick();
        assertEquals(1, kochavaEvents("Intro_Completed"));

        again = Robolectric.buildActivity(TutorialScreen.class).setup().get();
        // Back also leads to HomeScreen rather than just closing.
        again.onBackPressed();
        assertEquals(HomeScreen.class.getName(), started(again));
    }

    @Test
    public void rateOpensFeedbackOrStore() throws Exception {
        RateMeNew rate = Robolectric.buildActivity(RateMeNew.class).setup().get();
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(3);
        assertEquals(Feedback.class.getName(), started(rate));

        rate = Robolectric.buildActivity(RateMeNew.class).setup().get();
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(4);
        Intent market = shadowOf(rate).getNextStartedActivity();
        assertEquals("market://details?id=com.lanberix.nfl", market.getDataString());

        rate = Robolectric.buildActivity(RateMeNew.class).setup().get();
        rate.findViewById(R.id.relativeLayoutAppCancel).performClick();
        assertTrue(rate.isFinishing());
        // Runs pending work so the analytics rows are written: the ratings 3 and 4 give two
        // ratingDone rows and the cancel gives one ratingCancel.
        settle();
        List<JSONObject> done = analytics("ratingDone");
        assertEquals(2, done.size());
        assertEquals(1, analytics("ratingCancel").size());
    }

    @Test
    public void feedbackIsStoredUnlessEmpty() throws Exception {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        // With the text field empty the click only shows a toast and the screen stays open.
        feedback.findViewById(R.id.button1).performClick();
        assertEquals("Please enter your valuable feedback.", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.editText1)).setText("More teams please");
        feedback.findViewById(R.id.button1).performClick();
        assertTrue(feedback.isFinishing());
        settle();
        List<JSONObject> rows = analytics("feedback");
        assertEquals(1, rows.size());
        // The stored feedback row carries the typed text in its value field.
        assertEquals("More teams please", rows.get(0).getString("value"));
    }

    @Test
    public void webPageShowsTitleLoadsUrlAndReportsErrors() throws Exception {
        WebViewCommon page = Robolectric.buildActivity(WebViewCommon.class, new Intent()
                .putExtra("URL", "http://keyboardstudio.example/terms.html")
                .putExtra("TITLE", "Terms of Use")).setup().get();
        // The TITLE extra becomes the header text and the URL extra is loaded into the WebView.
        assertEquals("Terms of Use", ((TextView) page.findViewById(R.id.textViewBackButton2)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview1);
        assertEquals("http://keyboardstudio.example/terms.html", shadowOf(web).getLastLoadedUrl());
        View noNet = page.findViewById(R.id.RelativeLayoutNoNet);
        assertEquals(View.GONE, noNet.getVisibility());
        // Simulates a load failure with error code -2; the no-network layout must switch from gone
        // to visible.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://keyboardstudio.example/terms.html");
        assertEquals(View.VISIBLE, noNet.getVisibility());
        page.findViewById(R.id.textViewBackButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyPolicyShowsTextAndCloses() throws Exception {
        // Runs once per back button on a fresh screen, since the first click finishes the
        // activity.
        for (int back : new int[] {R.id.textViewBackButton, R.id.textViewBackButton2}) {
            PrivacyPolicyScreen privacy = Robolectric.buildActivity(PrivacyPolicyScreen.class).setup().get();
            assertTrue(((TextView) privacy.findViewById(R.id.content)).getText().length() > 0);
            privacy.findViewById(back).performClick();
            assertTrue(privacy.isFinishing());
        }
    }

    @Test
    public void legalPageOpensEachDocument() throws Exception {
        NFLLegal legal = Robolectric.buildActivity(NFLLegal.class).setup().get();
        String[][] buttons = {
            {"buttonContactUs", "Contact Us", "https://keyboardstudio.example/keyboard-form-submit.php"},
            {"buttonTerms", "Terms of Use", "http://keyboardstudio.example/terms.html"},
            {"buttonPrivacyPolicy", "Privacy Policy", "http://keyboardstudio.example/privacypolicy.html"}};
        for (String[] button : buttons) {
            // Looks up each R.id field by name with reflection, so the table can list ids as
            // strings.
            legal.findViewById(R.id.class.getField(button[0]).getInt(null)).performClick();
            Intent page = shadowOf(legal).getNextStartedActivity();
            assertEquals(WebViewCommon.class.getName(), page.getComponent().getClassName());
            assertEquals(button[1], page.getStringExtra("TITLE"));
            assertEquals(button[2], page.getStringExtra("URL"));
        }
        legal.findViewById(R.id.buttonClose).performClick();
        assertTrue(legal.isFinishing());
    }
}
