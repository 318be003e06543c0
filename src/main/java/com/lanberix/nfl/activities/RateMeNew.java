/*
 * Asks the user for a rating. A rating of 3 or less opens the Feedback screen, and a higher one
 * opens the app's store page. Either way a "ratingDone" analytics event with the rating is sent
 * and the screen closes. The image, the cancel area and the back key all go through onBackPressed,
 * which sends "ratingCancel" instead.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberix.nfl.R;
import com.lanberix.nfl.util.AnalyticsThread;

public class RateMeNew extends Activity {
    Typeface avenirfont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_me);

        avenirfont = Typeface.createFromAsset(getAssets(),
                "fonts/AvenirLTStd-Book.otf");
        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(avenirfont);


        ImageView img = (ImageView) findViewById(R.id.imageView1);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        RatingBar ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);

        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                System.out.println(" done " + rating);

                // The split is at 3 inclusive. A rating of 3.0 goes to Feedback and 3.5 goes to
                // the store.
                if (rating <= 3) {
                    Intent i = new Intent(getApplicationContext(), Feedback.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, 0);
                } else {
                    final String APP_PNAME = getApplicationContext().getPackageName();
                    // A device without a store app has nothing to open the link with.
                    try {
                        // The market: URI carries this app's own package name as the id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + APP_PNAME)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // The event is sent on its own thread so the UI is not blocked, and finish runs on
                // both branches.
                Runnable r = new AnalyticsThread(getApplicationContext(), "ratingDone", Float.toString(rating), AnalyticsThread.StoreDB, null, null, null, null);
                new Thread(r).start();
                finish();
            }
        });

        TextView textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        textViewCancel.setTypeface(avenirfont);

        RelativeLayout relativeLayoutAppCancel = (RelativeLayout) findViewById(R.id.relativeLayoutAppCancel);
        relativeLayoutAppCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. This method finishes the activity itself, with a
        // slide-down exit animation, after starting the cancel event.
        Runnable r = new AnalyticsThread(getApplicationContext(), "ratingCancel", null, AnalyticsThread.StoreDB, null, null, null, null);
        new Thread(r).start();
        finish();
        overridePendingTransition(0, R.anim.slide_in_down);
    }


}
