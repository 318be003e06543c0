/*
 * Shows one thumbnail per RegStickers entry, loading a PNG from the app's files/assets folder. The
 * PNG's name is derived from the sticker's asset file name. The adapter is the click listener of
 * each row it inflates. getView stores the row's current position on the thumb so that onClick can
 * find the sticker even after the row is recycled for another position.
 */
package com.lanberix.nfl.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberix.nfl.R;
import com.lanberix.nfl.model.RegStickers;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<RegStickers> stickers;
	private Context context;
	private Typeface custom_font;

	public StickerAdapter(Context context, ArrayList<RegStickers> packs) {
		super();
		this.context = context;
		this.stickers = packs;
		custom_font = Typeface.createFromAsset(context.getAssets(),
				"fonts/zz_gizmo.ttf");
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public RegStickers getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater inflator = LayoutInflater.from(context);
			v = inflator.inflate(R.layout.thumb_item, null);
			StickerAdapter.ViewHolder viewHolder = new StickerAdapter.ViewHolder();
			viewHolder.thumb = (ImageView) v.findViewById(R.id.thumb);
			v.setTag(viewHolder);
			v.setOnClickListener(this);
		}

		// Runs for new and recycled rows alike, so the image and position tag always match the
		// current position.
		initializeViews(getItem(position),
				(StickerAdapter.ViewHolder) v.getTag());
		// onClick reads the sticker position from the thumb's tag
		((StickerAdapter.ViewHolder) v.getTag()).thumb.setTag(position);
		return v;
	}

	private void initializeViews(RegStickers object, ViewHolder holder) {
		String path = "";
		String fileName = object.getAssetFile();
		// drop the file extension(s) and any apostrophes
		String stripedFileName = fileName.replaceAll("([.][^.]+)*$", "").replace("'", "");

		path = "//data/data/com.lanberix.nfl/files/assets/" + stripedFileName +".png";
		
		Uri imageUri = Uri.parse(path);
		holder.thumb.setImageURI(imageUri);
		
	}

	

	@Override
	public void onClick(View v) {

		ViewHolder holder = (ViewHolder) v.getTag();
		// The tag is the Integer set in getView, so the unboxing cast holds only for rows that
		// went through getView.
		int stickerNum = (Integer) holder.thumb.getTag();
		RegStickers object = stickers.get(stickerNum);
	}

	private class ViewHolder {
		ImageView thumb;
	}
}
