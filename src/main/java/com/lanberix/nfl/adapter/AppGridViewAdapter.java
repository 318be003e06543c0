/*
 * Backs a grid of app icons from a list of AppItem, each with a checkmark image shown only while
 * its item is selected. The selection flags live on the AppItem objects themselves, so enableAll,
 * disableAll and changeItemSelection change them directly. None of them calls
 * notifyDataSetChanged, so the caller must refresh the grid before the change shows. Rows are
 * recycled through ViewHolder, and the icon size comes from the width and height passed to the
 * constructor.
 */
package com.lanberix.nfl.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.nfl.R;
import com.lanberix.nfl.model.AppItem;

import java.util.ArrayList;

public class AppGridViewAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, so selection changes made here are visible to the caller and
	 * the other way round.
	 */
	private ArrayList<AppItem> data = new ArrayList<AppItem>();
	private Activity activity;
	private Context context;
	private int m_width = 100, m_height = 100;

	public AppGridViewAdapter(Activity activity, ArrayList<AppItem> items,
			int width, int height) {
		this.activity = activity;
		this.context = activity;
		data = items;
		this.m_height = height;
		this.m_width = width;

	}

	public void enableAll() {

		for (int i = 0; i < data.size(); i++) {
			data.get(i).setselected(true);
		}

	}

	public void disableAll() {

		for (int i = 0; i < data.size(); i++) {
			data.get(i).setselected(false);
		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * position must be within 0 to size - 1, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void changeItemSelection(int position, boolean value) {
		data.get(position).setselected(value);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the AppItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			// The cast holds because the constructor stores its Activity argument as context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.app_list_item, parent, false);

			ImageView image_view = (ImageView) row.findViewById(R.id.image);
			ImageView selection_view = (ImageView) row
					.findViewById(R.id.imageViewCheckBox);

			// The size is set only when a row is inflated; recycled rows keep it, which works
			// because it is fixed for the adapter's lifetime.
			image_view.getLayoutParams().height = m_height;
			image_view.getLayoutParams().width = m_width;
			holder = new ViewHolder();
			holder.image = (ImageView) row.findViewById(R.id.image);
			holder.imageViewCheckBox = (ImageView) row
					.findViewById(R.id.imageViewCheckBox);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		AppItem item = data.get(position);
		holder.image.setImageDrawable(item.getappIcon());

		if (item.getselected()) {
			holder.imageViewCheckBox.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the checkmark's space so the icons do not shift when selection
			// changes.
			holder.imageViewCheckBox.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	static class ViewHolder {
		ImageView image;
		ImageView imageViewCheckBox;

		TextView imageTitle;
	}
}
