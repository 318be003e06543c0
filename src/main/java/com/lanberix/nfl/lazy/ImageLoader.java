package com.lanberix.nfl.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for image views: bundled assets off the UI thread, drawables directly.
 */
public class ImageLoader {

	/**
	 * Shared by every loader: at most three assets decode at once, and further requests wait in
	 * the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		// The application context, so queued tasks do not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Decodes the asset at assetPath on a worker thread and sets it on the view on the UI thread.
	 */
	public void DisplayImage(final String assetPath, final ImageView imageView) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = context.getAssets().open(assetPath);
					// A stream that is not a decodable image gives a null bitmap, which clears the
					// view.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may only be touched on the main thread, so the result is posted to the
					// main-looper handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void loadFromResourceNew(int resId, ImageView imageView) {
		imageView.setImageResource(resId);
	}
}
