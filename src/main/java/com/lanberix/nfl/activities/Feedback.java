/*
 * Shows a feedback form whose header holds two back controls and whose submit button hands the
 * typed text to AnalyticsThread on a background thread. The system back key, both header controls
 * and a successful submit all finish the activity. The three back paths also play the
 * slide_in_down exit animation.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberix.nfl.R;
import com.lanberix.nfl.util.AnalyticsThread;

public class Feedback extends Activity{
	
	@Override
	public void onBackPressed() {
		finish();
	    overridePendingTransition(0, R.anim.slide_in_down);
	}
	
	private Typeface custom_font;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		int secondaryColor_tab = getResources().getColor(R.color.theme_text_color_tab);
		int secondaryColor = getResources().getColor(R.color.theme_text_color_main);
		
		custom_font = Typeface.createFromAsset(getAssets(), "fonts/zz_gizmo.ttf");
		
		// The title-less window has to be requested before setContentView, so this call comes
		// ahead of inflating the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		RelativeLayout rlMain = (RelativeLayout)findViewById(R.id.relativeLayoutBackBar);
		rlMain.setBackgroundColor(getResources().getColor(R.color.theme_primary_color));
		
		final TextView textBackIcon = (TextView)findViewById(R.id.textViewBackButton);
		textBackIcon.setTypeface(custom_font);
		textBackIcon.setTextColor(secondaryColor_tab);
		
		TextView textBack = (TextView)findViewById(R.id.textViewBackButton2);
		textBack.setTextColor(secondaryColor_tab);
		
		textBackIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(0, R.anim.slide_in_down);
			}
		});
		
		textBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.slide_in_down);
			}});
		
		Button buttonSubmit = (Button)findViewById(R.id.button1);
		buttonSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText editText = (EditText)findViewById(R.id.editText1);
				// matches("") is true only for a completely empty string, so text made only of
				// spaces still counts as feedback and is sent.
				if(editText.getText().toString().matches("")){
					Toast.makeText(getApplicationContext(), "Please enter your valuable feedback.", 1000).show();
				} else {
					// AnalyticsThread is given the application context, the "feedback" tag, the
					// typed text and the StoreDB mode. It runs on a new thread, so onClick returns
					// without waiting for it.
					Runnable r = 
					new AnalyticsThread(
							getApplicationContext(), 
							"feedback", 
							editText.getText().toString(), 
							AnalyticsThread.StoreDB, 
							null, null, null, null);
					new Thread(r).start();
					Feedback.this.finish();
					// The toast is built on the application context rather than this activity,
					// which finish() has just been asked to close.
					Toast.makeText(getApplicationContext(), "Thanks for your valuable feedback.", 1000).show();
				}
			}
		});
	}
}
