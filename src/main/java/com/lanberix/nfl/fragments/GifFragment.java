/*
 * Shows the stickers of one pack and asset type in a two-column grid of animated images, and
 * shares a tapped one as a GIF. setArguments copies the pack id, asset type and activity type into
 * fields. onCreate then maps the database cursor for that pack and type into the RegStickers list
 * that ImageAdapter serves. getView works out each sticker's source, either a stored file path or
 * a pack folder in the assets, and writes it into the item's asset path. The click handler reads
 * that path back through the view tag, copies the image out and sends it through a share chooser.
 */
package com.lanberix.nfl.fragments;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberix.nfl.R;
import com.lanberix.nfl.db.DbUtil;
import com.lanberix.nfl.db.LanberixDBManager;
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

public class GifFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ImageGridFragment";
    private static final String IMAGE_CACHE_DIR = "thumbs";
    public static final String ARG_PAGE = "page";
    private static final String ARGS_TYPE = "TYPE";
    /**
     * Stays -1 until setArguments supplies the page number.
     */
    private int pageNo = -1;
    private String packId;
    private ImageAdapter mAdapter;
    private String assetType;
    private ArrayList<RegStickers> data;
    String activityType;
    protected int result;
    private ActivityManager am;
    private UsageStatsManager usm;

    public static GifFragment create() {
        return new GifFragment();
    }

    /**
     * Reads the arguments into fields as soon as they are set. This must happen before onCreate,
     * which queries the database with packId and assetType. A null bundle throws here.
     */
    public void setArguments(Bundle arguments) {

        pageNo = arguments.getInt(ARG_PAGE);
        arguments.getInt("INDEX");
        packId = arguments.getString("mapPackId");
        assetType = arguments.getString("mapTitle");
        activityType = arguments.getString("ActivityType");

        super.setArguments(arguments);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UsageStatsManager exists only from Lollipop on, so on older devices usm stays null and
        // only am carries information to Util.getBackground.
        am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usm = (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        mAdapter = new ImageAdapter(getActivity());
        LanberixDBManager dbManager = LanberixDBManager.getInstance(getActivity());
        // packId and assetType must already be set by setArguments. DbUtil maps each cursor row
        // into a RegStickers object. If mapping throws one of the caught reflection exceptions,
        // the error is only printed and data keeps the value it had before.
        Cursor allStickers = dbManager.getAllStickers(packId, assetType);
        try {
            data = DbUtil.getObjectListFromTable(allStickers, new RegStickers());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.sticker_fragment, container, false);
        final GridView mGridView = (GridView) v.findViewById(R.id.gridView);
        mGridView.setAdapter(mAdapter);
        // The column count is fixed at two, whatever the screen width.
        mGridView.setNumColumns(2);
        mGridView.setBackgroundColor(getResources().getColor(android.R.color.white));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Time of the last accepted tap, kept per listener and used to debounce.
            long mLastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps less than 1000 ms after the last accepted one are dropped. For example,
                // after an accepted tap at 5000 ms, a tap at 5600 ms returns here and a tap at
                // 6100 ms goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                String packageName = Util.getBackground(am, usm);
                // The tag is the RegStickers item set by getView. getView has already rewritten
                // its asset path to either an absolute file path or a pack-relative asset path.
                final RegStickers stickers = (RegStickers) v.getTag();

                final File imageFile = new File(stickers.getAsset_path());
                FileInputStream fileInputStream = null;
                // Records the click on a separate thread so the share flow does not wait for it.
                Runnable r = new AnalyticsThread(getActivity(), "clickAsset", stickers.getAssetId(), AnalyticsThread.StoreDB, assetType, activityType, stickers.getPack_name(), stickers.getPack_id());
                new Thread(r).start();
                // Both sources are tried. Opening as a file succeeds for a stored absolute path,
                // and opening from the assets succeeds for a pack-relative path such as
                // "GameDay/td.gif". A failure of either is only printed.
                try {
                    fileInputStream = new FileInputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                InputStream inputstream = null;
                try {
                    inputstream = getActivity().getAssets().open(stickers.getAsset_path());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String savedPath;
                // The file stream is used when it opened, saved under the file's own name.
                // Otherwise the asset stream is saved under the sticker's asset file name.
                // Util.saveGif returns the path of the copy that is shared below.
                if (fileInputStream != null) {
                    savedPath = Util.saveGif(fileInputStream, imageFile.getName(), ".gif");
                } else savedPath = Util.saveGif(inputstream, stickers.getAssetFile(), ".gif");
                Uri uri = Uri.fromFile(new File(savedPath));
                // Asks the media scanner to index the new file so other apps can find it.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/gif");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // For the "KB" activity type, the share is limited to the package returned by
                // Util.getBackground. Any other type leaves the target open to every matching app.
                if (activityType.equals("KB")) {
                    share.setPackage(packageName);
                }
                share.setAction(Intent.ACTION_SEND);
                // The chooser starts only when at least one activity can handle the intent, so a
                // package restriction with no matching receiver shows a toast instead.
                if (getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)
                        .size() > 0) {
                    startActivity(Intent.createChooser(share, "Share"));
                } else {
                    Toast.makeText(getActivity(), "Oops something went wrong! Please try again.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible cells so getView reads the stored paths from Prefrences again and
        // picks up any path saved since the last bind.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Serves the fragment's data list, so data must be loaded before the grid asks for a count.
     * Each cell is a SimpleDraweeView that Fresco fills from a file or asset URI, with animations
     * playing automatically.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context mContext;
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private int mActionBarHeight = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;
        SimpleDraweeView mSimpleDraweeView;

        public ImageAdapter(Context context) {
            super();
            mContext = context;
            mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);

            // Calculate ActionBar height
            TypedValue tv = new TypedValue();
            // If the theme defines no action bar size, mActionBarHeight stays 0.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
                        .getDisplayMetrics());
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, which hasStableIds reports as stable because the
            // list is loaded once in onCreate.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {

            // A new cell is inflated only when the grid has no recycled view to reuse.
            if (convertView == null) {
                mSimpleDraweeView = (SimpleDraweeView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.gridview_item_fresco, container, false);
            } else {
                mSimpleDraweeView = (SimpleDraweeView) convertView;
            }

            final RegStickers item = (RegStickers) getItem(position);
            String assetFile = item.getAssetFile();
            // Strips every trailing extension, so "logo.anim.gif" becomes "logo", and then drops
            // apostrophes. The result is the key looked up in Prefrences.
            assetFile = assetFile.replaceAll("([.][^.]+)*$", "");
            String key = assetFile.replace("'", "");
            String filePath = Prefrences.get(mContext, key);
            // A value starting with "/data" is loaded as a file on the device through a file URI.
            // Any other value falls back to the bundled assets.
            if (filePath.startsWith("/data")) {
                Uri uri = Uri.parse("file://" + filePath);
                item.setAsset_path(filePath);
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setAutoPlayAnimations(true).build();
                mSimpleDraweeView.setController(controller);
            } else {
                String packName = item.getPack_name();
                // Whitespace is removed from the pack name to form the asset folder. For example,
                // pack "Game Day" with file "td.gif" gives the asset path "GameDay/td.gif", which
                // the click handler later opens from the assets.
                packName = packName.replaceAll("\\s", "");
                String path = "asset://" + mContext.getAssets() + "/" + packName + "/" + item.getAssetFile();
                String pathToSave = packName + "/" + item.getAssetFile();
                Uri uri = Uri.parse(path);
                item.setAsset_path(pathToSave);
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                        .setAutoPlayAnimations(true).build();
                mSimpleDraweeView.setController(controller);
            }
            // The tag carries the item, with its updated asset path, to the click handler.
            mSimpleDraweeView.setTag(item);
            return mSimpleDraweeView;
        } // end getView()

        public void setItemHeight(int height) {
            // An unchanged height returns early to avoid a needless refresh. Otherwise the params
            // are rebuilt with the new height and the grid is told to redraw.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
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
