/*
 * Shows the privacy policy text in a scrollable view. Either of two back controls closes the
 * screen.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanberix.nfl.R;

public class PrivacyPolicyScreen extends Activity {
    private Typeface avenirfont;
    Typeface custom_font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, since it cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy);

        avenirfont = Typeface.createFromAsset(getAssets(),
                "fonts/AvenirLTStd-Book.otf");

        custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/zz_gizmo.ttf");

        TextView textBackIcon = (TextView) findViewById(R.id.textViewBackButton);
        textBackIcon.setTypeface(custom_font);

        // The icon view and the text view beside it both only finish this activity. No slide
        // animation or result is set.
        textBackIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textBack = (TextView) findViewById(R.id.textViewBackButton2);
        textBack.setTypeface(avenirfont);

        textBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        TextView textview_privacy_policy = (TextView) findViewById(R.id.content);
        textview_privacy_policy.setTypeface(avenirfont);
        // ScrollingMovementMethod lets the TextView scroll its own long text without a ScrollView
        // around it.
        textview_privacy_policy.setMovementMethod(new ScrollingMovementMethod());
    }

}
