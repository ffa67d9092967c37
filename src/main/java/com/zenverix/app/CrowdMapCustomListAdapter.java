/*
 * Lists crowd map tags, one row each, built from the map info window layout. Each row shows the
 * headline, reporter and date next to the same blue marker icon. The adapter reads straight from
 * the list it holds, so any change to that list shows only after notifyDataSetChanged.
 */
package com.zenverix.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The crowd map's list of tags: name, reporter and date a row.
 */
public class CrowdMapCustomListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ArrayList<CrowdMapList> entries;

	public CrowdMapCustomListAdapter(Context context, ArrayList<CrowdMapList> entries) {
		inflater = LayoutInflater.from(context);
		this.entries = entries;
	}

	/** Shows the given list itself from now on, so that later add()s go into it. */
	public void upDateEntries(ArrayList<CrowdMapList> entries) {
		this.entries = entries;
		notifyDataSetChanged();
	}

	public void add(CrowdMapList entry) {
		// add does not notify the view. After adding, call notifyDataSetChanged or the new rows do
		// not appear.
		entries.add(entry);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public CrowdMapList getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Every field below is rewritten, so no text from an
		// earlier tag remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_info_window, parent, false);
		}
		CrowdMapList tag = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(tag.getHeadline());
		((TextView) convertView.findViewById(R.id.reporter)).setText(tag.getReporterName());
		((TextView) convertView.findViewById(R.id.date)).setText(tag.getDate());
		((ImageView) convertView.findViewById(R.id.list_image)).setImageResource(R.drawable.bluemarker);
		return convertView;
	}
}
