/*
 * Adapts a list of CloudImagePO into rows of the map info window layout. It reuses the title,
 * reporter, date and image views that the crowd map list fills with tag data. The thumbnail is
 * fetched by URL through CloudImageLoader. upDateEntries swaps in a whole new list and refreshes
 * the view.
 */
package com.zenverix.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.snappy.app.internal.CloudImagePO;
import com.zenverix.adapter.CloudImageLoader;

import java.util.ArrayList;

/**
 * The tag's images: thumbnail, name, creation and upload dates a row.
 */
public class CustomImageListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final CloudImageLoader imageLoader;
	private ArrayList<CloudImagePO> entries;

	public CustomImageListAdapter(Context context, ArrayList<CloudImagePO> entries) {
		inflater = LayoutInflater.from(context);
		// The context is passed but not kept. The loader draws on Universal Image Loader's shared
		// instance.
		imageLoader = new CloudImageLoader(context);
		this.entries = entries;
	}

	public void upDateEntries(ArrayList<CloudImagePO> entries) {
		// The given list is held itself, so later changes to it show after the next notify.
		this.entries = entries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public CloudImagePO getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_info_window, parent, false);
		}
		CloudImagePO image = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(image.getImageName());
		((TextView) convertView.findViewById(R.id.reporter)).setText("Created at:" + image.getCreatedAt());
		((TextView) convertView.findViewById(R.id.date)).setText("Uploaded at:" + image.getUploadedAt());
		// Each time a recycled row is bound, it starts a new load into the same ImageView. A null
		// URL is passed straight on to the loader.
		imageLoader.displayImage(image.getImageUrl(), (ImageView) convertView.findViewById(R.id.list_image));
		return convertView;
	}
}
