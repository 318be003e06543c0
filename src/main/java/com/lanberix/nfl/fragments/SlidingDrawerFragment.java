/*
 * Builds a navigation list of text items that open screens, share the app, log events or pass a
 * message to the host. The host activity must implement StartCommunication, which onAttach checks,
 * and the Home item sends it a string through sendMessage. Several items start their screen with a
 * slide-up animation, and several log an event on a new AnalyticsThread. onCreate starts Config's
 * lifecycle data collection and onPause pauses it. Both "powered by" views lead to goPoweredBy.
 */
package com.lanberix.nfl.fragments;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.lanberix.nfl.BaseActivity;
import com.lanberix.nfl.R;
import com.lanberix.nfl.activities.NewSettings;
import com.lanberix.nfl.activities.PrivacyPolicyScreen;
import com.lanberix.nfl.activities.RateMeNew;
import com.lanberix.nfl.activities.TutorialScreen;
import com.lanberix.nfl.activities.WebViewCommon;
import com.lanberix.nfl.util.AnalyticsThread;
import com.lanberix.nfl.util.AppRater;

public class SlidingDrawerFragment extends Fragment {
    private StartCommunication mStartCommunicationListner;
    /**
     * Holds the message that sendMessage hands to the host. The Home click sets it just before
     * sending.
     */
    private String msg;
    private RelativeLayout rl;
    Typeface gizmo_font;
    Typeface avenir_font;

    public void onPause() {
        // Pauses Config's lifecycle data collection, paired with the collectLifecycleData call in
        // onCreate.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fonts load before super.onCreate. getActivity() is already non-null here because
        // onAttach has run.
        gizmo_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/zz_gizmo.ttf");
        avenir_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirLTStd-Book.otf");
        Config.collectLifecycleData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sliding_drawer, container, false);
        TextView textViewHome = (TextView) v.findViewById(R.id.textViewHome);
        textViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msg must be set first, because sendMessage reads the field rather than taking a
                // parameter.
                msg = "Hello";
                sendMessage();
            }
        });
        TextView textViewShare = (TextView) v.findViewById(R.id.textViewShare);
        TextView textViewRateUs = (TextView) v.findViewById(R.id.textViewRateUs);
        TextView textViewLegal = (TextView) v.findViewById(R.id.textViewLegal);
        TextView textTutorial = (TextView) v.findViewById(R.id.textTutorial);
        TextView textViewPoweredLogo = (TextView) v.findViewById(R.id.textViewPoweredLogo);
        TextView textViewSettings = (TextView) v.findViewById(R.id.textViewSettings);
        TextView textViewContactUs = (TextView) v.findViewById(R.id.textViewContactUs);

        textViewPoweredLogo.setTypeface(gizmo_font);
        textViewHome.setTypeface(avenir_font);
        textViewShare.setTypeface(avenir_font);
        textViewRateUs.setTypeface(avenir_font);
        textViewLegal.setTypeface(avenir_font);
        textTutorial.setTypeface(avenir_font);
        textViewSettings.setTypeface(avenir_font);
        textViewContactUs.setTypeface(avenir_font);
        rl = (RelativeLayout) v.findViewById(R.id.rlMain);
        textViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the share tap on its own thread with no asset attached, then hands the
                // sharing itself to AppRater.
                Runnable r = new AnalyticsThread(getActivity(), "shareClicked", null, AnalyticsThread.StoreDB, null,
                        "APP", null, null);
                (new Thread(r)).start();
                AppRater.shareApp(getActivity(), null);
            }
        });
        textViewRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RateMeNew.class);
                Bundle callAnimation = callAnimation();
                getActivity().startActivity(intent, callAnimation);
            }
        });
        textViewLegal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyScreen.class);
                Bundle callAnimation = callAnimation();
                getActivity().startActivity(intent, callAnimation);
                // The event is logged after the screen is started, on a separate thread so the
                // launch is not delayed.
                Runnable r = new AnalyticsThread(getActivity(), "legalOpen", null, AnalyticsThread.StoreDB, null, null, null,
                        null);
                new Thread(r).start();

            }
        });

        textTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), TutorialScreen.class);
                intent.putExtra("openText", "Done");
                Bundle callAnimation = callAnimation();
                getActivity().startActivity(intent, callAnimation);
                Runnable r = new AnalyticsThread(getActivity(), "viewInstructions", null, AnalyticsThread.StoreDB, null,
                        "APP", null, null);
                new Thread(r).start();

            }
        });

        textViewSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewSettings.class);
                intent.putExtra("from", "app");
                Bundle callAnimation = callAnimation();
                getActivity().startActivity(intent, callAnimation);
                Runnable r = new AnalyticsThread(getActivity(), "settingsOpen", null, AnalyticsThread.StoreDB, null, "APP",
                        null, null);
                new Thread(r).start();
            }
        });
        textViewContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getActivity(), WebViewCommon.class);
                mainIntent.putExtra("URL", "http://keyboardstudio.example/branded-keyboard/");
                mainIntent.putExtra("TITLE", "Contact");

                // Builds the same slide-up animation as callAnimation, but from the activity
                // rather than the application context.
                Bundle bndlanimation =ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_in_up, R.anim.stay).toBundle();
                getActivity().startActivity(mainIntent, bndlanimation);
            }
        });

        TextView textViewpowerd = (TextView) v.findViewById(R.id.textViewPoweredby);
        textViewpowerd.setTypeface(gizmo_font);
        textViewpowerd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPoweredBy();
            }
        });
        textViewPoweredLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPoweredBy();
            }
        });
        return v;
    }

    /**
     * Opens the contact web page through the fragment's own startActivity and without an animation
     * bundle, unlike the other items.
     */
    protected void goPoweredBy() {
        String url = "https://keyboardstudio.example/keyboard-form-submit.php";
        Intent i = new Intent(getActivity(), WebViewCommon.class);

        i.putExtra("URL", url);
        i.putExtra("TITLE", "Contact Us");

        startActivity(i);
    }

    /**
     * Shared by the Rate Us, Legal, Tutorial and Settings items: the new screen slides up while
     * the current one stays still.
     */
    protected Bundle callAnimation() {
        return ActivityOptions.makeCustomAnimation(getActivity().getApplicationContext(),
                R.anim.slide_in_up, R.anim.stay).toBundle();
    }

    /**
     * Posts BaseActivity.toggle to run 100 ms later on the looper of the calling thread. The host
     * must be a BaseActivity, or the cast fails when the runnable runs.
     */
    protected void callToggle() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).toggle();
            }
        }, 100);

    }

    /**
     * The contract the host activity implements to receive strings from this fragment.
     */
    public interface StartCommunication {
        public void setComm(String value);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with ClassCastException when the host does not implement
        // StartCommunication, so sendMessage can rely on a listener being set.
        if (activity instanceof StartCommunication) {
            mStartCommunicationListner = (StartCommunication) activity;
        } else {
            throw new ClassCastException();
        }
    }

    public void sendMessage() {
        // Passes the current msg to the host through the listener that onAttach stored.
        mStartCommunicationListner.setComm(msg);

    }

}
