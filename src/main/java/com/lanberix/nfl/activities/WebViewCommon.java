/*
 * Shows one web page whose address and header title arrive as the "URL" and "TITLE" intent extras,
 * and both the header back icon and the title close the screen. open() turns on JavaScript and
 * image loading, attaches a chrome client that hides the progress bar at 100 percent, and loads
 * the URL. MyBrowser keeps link clicks inside the same WebView, shows the progress bar while a
 * page loads and hides it when loading ends. A load error reveals the no-network layout, which
 * starts hidden and is not hidden again here.
 */
package com.lanberix.nfl.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberix.nfl.R;

public class WebViewCommon extends Activity {

	private WebView browser;
	private String url = null;
	private String title;
	private Typeface avenirfont;
	private ProgressBar mPbar;
	private RelativeLayout rlNoNet;
	Typeface custom_font;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These window features are requested before super.onCreate and setContentView, because
		// requesting them after content is set throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setProgressBarIndeterminateVisibility(true);
		super.onCreate(savedInstanceState);
		avenirfont = Typeface.createFromAsset(
				this.getAssets(), "fonts/AvenirLTStd-Book.otf");
		setContentView(R.layout.webview_common);
		mPbar = (ProgressBar) findViewById(R.id.web_view_progress);
		int secondaryColor_tab = getResources().getColor(
				R.color.theme_text_color_tab);
		int secondaryColor_main = getResources().getColor(
				R.color.theme_text_color_main);

		url = getIntent().getStringExtra("URL");
		title = getIntent().getStringExtra("TITLE");
		RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.relativeViewMain);
		rlMain.setBackgroundColor(getResources().getColor(R.color.theme_primary_color));
		custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/zz_gizmo.ttf");
		rlNoNet = (RelativeLayout) findViewById(R.id.RelativeLayoutNoNet);
		// Hidden until MyBrowser reports a load error.
		rlNoNet.setVisibility(View.GONE);
		TextView textBackIcon = (TextView) findViewById(R.id.textViewBackButton);
		textBackIcon.setTypeface(custom_font);
		textBackIcon.setTextColor(secondaryColor_tab);
		TextView textBack = (TextView) findViewById(R.id.textViewBackButton2);
		textBack.setTextColor(secondaryColor_tab);
		textBack.setText(title);
		textBack.setTypeface(avenirfont);

		textBackIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewCommon.this.finish();
			}
		});

		textBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewCommon.this.finish();
			}
		});
		
		browser = (WebView) findViewById(R.id.webview1);
		browser.setWebViewClient(new MyBrowser());
		// Must come last: open() relies on browser and url both being set above.
		open();
	}

	public void open() {
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mPbar.setProgress(progress * 100);
				// The bar is hidden at 100 percent here as well as in onPageFinished, whichever
				// fires first.
				if (progress == 100) {
					mPbar.setVisibility(View.GONE);
				}

			}

		});
		browser.loadUrl(url);

	}

	private class MyBrowser extends WebViewClient {

		/**
		 * Returning true tells the WebView the host handled the URL; loading it into the same view
		 * keeps navigation inside this screen instead of handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			setProgressBarIndeterminateVisibility(true);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap fav) {
			mPbar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setProgressBarIndeterminateVisibility(false);
			mPbar.setVisibility(View.GONE);
		}
		
		/**
		 * Shows the no-network overlay on top of the page; it stays visible for the rest of this
		 * activity.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			rlNoNet.setVisibility(View.VISIBLE);
		}
		
	}

}
