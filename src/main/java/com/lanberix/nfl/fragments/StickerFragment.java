/*
 * Shows a pack's stickers in a grid and shares the tapped sticker as a PNG. setArguments reads the
 * pack id, title and launch type. onCreate uses them to load the pack's stickers from the database
 * and keeps one row per asset id in filteredData, which the inner adapter renders. The adapter
 * reports no items until the grid's first layout pass sets a column count, so cells are only drawn
 * once their size is known. A tap writes the sticker out through Util.saveGif, asks the media
 * scanner to index the file and opens a share chooser; in "KB" mode the chooser is targeted at the
 * package from Util.getBackground and the activity finishes.
 */
package com.lanberix.nfl.fragments;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanberix.nfl.R;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
import com.lanberix.nfl.lazy.ImageLoader;
import com.lanberix.nfl.model.RegStickers;
import com.lanberix.nfl.util.AnalyticsThread;
import com.lanberix.nfl.util.Prefrences;
import com.lanberix.nfl.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StickerFragment extends Fragment implements AdapterView.OnItemClickListener {

	public static final String ARG_PAGE = "page";
	private static final String IMAGE_CACHE_DIR = "thumbs";

	private static final String ARGS_TYPE = "TYPE";
	/**
	 * Stays -1 until setArguments supplies a page number.
	 */
	private int pageNo = -1;
	private int mImageThumbSize;
	private int mImageThumbSpacing;

	private ArrayList<RegStickers> data;
	private LanberixDBManager dbManager;
	private ImageAdapter mAdapter;
	/**
	 * packId and assetType filter the sticker query in onCreate, and assetType is also sent with
	 * each click analytics event.
	 */
	private String packId;
	private String assetType;
	/**
	 * The value "KB" limits sharing to one package and closes the host activity after a share.
	 */
	private String activityType;

	ArrayList<RegStickers> filteredData;
	private static final String TAG = "ImageGridFragment";

	protected int result;
	/**
	 * Stays null below Lollipop; it is passed with am to Util.getBackground on every tap.
	 */
	private UsageStatsManager usm;

	private ActivityManager am;

	public static StickerFragment create() {
		return new StickerFragment();
	}

	/**
	 * Fields are filled here rather than in onCreate, so setArguments must run before the fragment
	 * is created or the query in onCreate sees null ids.
	 */
	@Override
	public void setArguments(Bundle args) {
		pageNo = args.getInt(ARG_PAGE);
		args.getInt("INDEX");
		packId = args.getString("mapPackId");
		assetType = args.getString("mapTitle");
		activityType = args.getString("ActivityType");
		super.setArguments(args);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		am = (ActivityManager) getActivity().getSystemService(
				Context.ACTIVITY_SERVICE);

		// UsageStatsManager exists only from API 21 (Lollipop).
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

			usm = (UsageStatsManager) getActivity().getSystemService(
					Context.USAGE_STATS_SERVICE);
		}

		mImageThumbSize = (int) getResources().getDimension(
				R.dimen.imageview_height);
		// With zero spacing, the column count depends only on grid width and thumbnail size.
		mImageThumbSpacing = 0;

		mAdapter = new ImageAdapter(getActivity());
		dbManager = LanberixDBManager
				.getInstance((Context) getActivity());
		Cursor myCursor = dbManager.getAllStickers(packId, assetType);

		try {
			data = DbUtil.getObjectListFromTable(
					myCursor, new RegStickers());

			filteredData = new ArrayList<RegStickers>();

			// Keeps the first row of each asset id, so a repeated sticker is listed once.
			HashSet<String> assetIds = new HashSet<String>();
			for (int i = 0; i < data.size(); i++) {
				if (assetIds.add(data.get(i).getAssetId())) {
					filteredData.add(data.get(i));
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.sticker_fragment, container,
				false);

		final GridView mGridView = (GridView) v.findViewById(R.id.gridView);

		mGridView.setAdapter(mAdapter);
		mGridView.setBackgroundColor(getResources().getColor(android.R.color.white));
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						// Column count example: a width of 1080 and a thumb size of 300 give
						// 1080/300 = 3 columns, because integer division runs before floor. Each
						// column is then 1080/3 - 0 = 360 px, and that width is also used as the
						// item height, so cells are square.
						if (mAdapter.getNumColumns() == 0) {
							final int numColumns = (int) Math
									.floor(mGridView.getWidth()
											/ (mImageThumbSize + mImageThumbSpacing));
							if (numColumns > 0) {
								final int columnWidth = (mGridView.getWidth() / numColumns)
										- mImageThumbSpacing;
								mAdapter.setNumColumns(numColumns);
								mAdapter.setItemHeight(columnWidth);
								// The listener is removed only after a positive column count is
								// found. The removal method was renamed at API 16, hence the
								// branch.
								if (Util.hasJellyBean()) {
									mGridView
											.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									mGridView
											.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
							}
						}
					}
				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private FileInputStream fileInputStream;
			long mLastClickTime = 0;

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				{

					// Preventing multiple clicks, using threshold of 1 second
					if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
						return;
					}
					// Records in preferences that a share was started.
					Prefrences.set(getActivity(), "KEY_SHARE_CLICKED",
							"true");

					mLastClickTime = SystemClock.elapsedRealtime();

					// Resolved before the intent is built so that setPackage can target it in "KB"
					// mode.
					String packageInContextOfBackground = Util.getBackground(
							am, usm);
					// The tag is set in ImageAdapter.getView and carries the sticker with
					// asset_path already resolved.
					RegStickers stickers = (RegStickers) view.getTag();

					File imageFile = new File(stickers.getAsset_path());

					// The analytics event runs on its own thread so the tap is not held up by it.
					Runnable r = new AnalyticsThread(getActivity(),
							"clickAsset", stickers.getAssetId(),
							AnalyticsThread.StoreDB, assetType, activityType,
							stickers.getPack_name(), stickers.getPack_id());
					new Thread(r).start();
					InputStream inputstream = null;
					fileInputStream = null;
					// asset_path is first tried as a file on device storage (the "/data" case in
					// getView). The block below then also tries it as a bundled asset such as
					// "PackName/file". Both attempts always run.
					try {

							fileInputStream = new FileInputStream(imageFile);
						

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					try {
						inputstream = getActivity().getAssets().open(
								stickers.getAsset_path());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					String assetName = "";

					
					// The on-disk stream is preferred; otherwise the asset stream is saved under
					// getAssetFile's name.
					if (fileInputStream != null) {
						assetName = Util.saveGif(fileInputStream,
								imageFile.getName(), ".png");
					} else {

						assetName = Util.saveGif(inputstream,
								stickers.getAssetFile(), ".png");
					}

					// saveGif's return value is used as the path of the written file.
					File finalFile = new File(assetName);
					Uri uri = Uri.fromFile(finalFile);
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(uri);

					getActivity().sendBroadcast(mediaScanIntent);

					Intent share = new Intent(Intent.ACTION_SEND);

					share.setType("image/png");
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					share.putExtra(Intent.EXTRA_STREAM, uri);

					if (activityType.equals("KB")) {
						share.setPackage(packageInContextOfBackground);
					}
					share.setAction(Intent.ACTION_SEND);

					// Checks that some activity accepts the share before showing the chooser. When
					// setPackage targets a package that does not take image/png, the list is empty
					// and the toast is shown instead.
					List<ResolveInfo> resInfo = getActivity()
							.getPackageManager().queryIntentActivities(share,
									PackageManager.MATCH_DEFAULT_ONLY);
					if (resInfo.size() > 0) {
						startActivity(Intent.createChooser(share, "Share"));
					} else {
						Toast.makeText(getActivity(),
								"Oops something went wrong! Please try again.",
								Toast.LENGTH_SHORT).show();
					}

					if (activityType.equals("KB")) {

						getActivity().finish();
					}

				}
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on return makes getView re-read the stored file paths from preferences.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Grid adapter over filteredData. The layout listener in onCreateView feeds it the column
	 * count and the cell height.
	 */
	private class ImageAdapter extends BaseAdapter {

		private final Context mContext;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private int mActionBarHeight = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		ImageLoader imageLoader;

		public ImageAdapter(Context context) {
			super();
			mContext = context;
			imageLoader = new ImageLoader(getActivity());
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			// Calculate ActionBar height
			TypedValue tv = new TypedValue();
			if (context.getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true)) {
				mActionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, context.getResources().getDisplayMetrics());
			}
		}

		@Override
		public int getCount() {
			// Returns zero items until setNumColumns has run, which keeps the grid from laying out
			// cells before their height is known.
			return getNumColumns() == 0 ? 0 : filteredData.size();
		}

		@Override
		public Object getItem(int position) {
			return filteredData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ImageView imageView;

			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(mImageViewLayoutParams);

			} else {
				imageView = (ImageView) convertView;
			}

			// Recycled views may still carry layout params from before setItemHeight, so they are
			// reset to the current height.
			if (imageView.getLayoutParams().height != mItemHeight) {
				imageView.setLayoutParams(mImageViewLayoutParams);

			}

			RegStickers item = (RegStickers) getItem(position);
			try {
				// Removes file extension as well as apostrophes
				String stripedKey = item.getAssetFile().replaceAll(
						"([.][^.]+)*$", "");
				stripedKey = stripedKey.replace("'", "");
				String filePath = Prefrences.get(mContext, stripedKey);
				// A stored path starting with "/data" is shown from device storage. Otherwise the
				// sticker is a bundled asset under the pack name with whitespace removed; for
				// example, "My Pack" with file "a.png" gives "MyPack/a.png".
				if (filePath.startsWith("/data")) {
					Uri uri = Uri.parse(filePath);
					item.setAsset_path(filePath);
					// The tag is set in both branches because the click handler reads the sticker
					// from it.
					imageView.setTag(item);
					imageView.setImageURI(uri);
				} else {
					String assetFolderName = item.getPack_name().replaceAll(
							"\\s", "");
					String path = assetFolderName.concat("/")
							+ item.getAssetFile();

					// Asset file path
					item.setAsset_path(path);
					imageView.setTag(item);
					imageLoader.DisplayImage(path, imageView);
				}
			} catch (Exception e) {

				// The view is still returned after an exception, even if its tag or image was not
				// updated.
				e.printStackTrace();
			}
			return imageView;
		}

		public void setItemHeight(int height) {
			// Skipping an unchanged height avoids a redundant refresh. Otherwise the new params
			// are applied through the height check in getView.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);

			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}
	}

}
