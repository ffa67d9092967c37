/*
 * Binds image records to grid cells and keeps a multi-selection by position. toggleSelection flips
 * one position, removeSelection clears them all, and getView shows the check box only on selected
 * cells. Each cell keeps a view holder in its tag, and its photo is loaded from the record's file
 * path through the shared Universal Image Loader instance.
 */
package com.zenverix.app;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * The album grid: one square cell a photo, with its name, and a checked box on the selected ones.
 */
public class SquareImageViewAdapter extends ArrayAdapter<ImagePO> {
	private final LayoutInflater inflater;
	/**
	 * Only selected positions are stored, each mapped to true, so size() is the number selected.
	 * The keys are positions, not images. Removing or reordering items therefore leaves the
	 * selection on whatever now sits at those positions.
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public SquareImageViewAdapter(Context context, List<ImagePO> images) {
		super(context, R.layout.grid_item, images);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewPhotoHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			holder = new ViewPhotoHolder();
			holder.leftImage = (SquareImageView) convertView.findViewById(R.id.leftImage);
			holder.rightBar = (TextView) convertView.findViewById(R.id.rightBar);
			holder.checkImage = (CheckBox) convertView.findViewById(R.id.checkImage);
			// With the holder stored, a recycled cell skips the three child lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewPhotoHolder) convertView.getTag();
		}
		ImagePO image = getItem(position);
		ImageLoader.getInstance().displayImage(Uri.fromFile(new File(image.getImagePath())).toString(), holder.leftImage);
		holder.rightBar.setText(image.getImageName());
		// A position that was never stored reads as false.
		boolean selected = mSelectedItemsIds.get(position);
		holder.checkImage.setChecked(selected);
		// An unselected cell hides the box entirely instead of showing it unchecked.
		holder.checkImage.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void toggleSelection(int position) {
		if (mSelectedItemsIds.get(position)) {
			// The entry is deleted rather than set to false, which keeps the count right. For
			// example, toggling 0, then 2, then 0 leaves one key, and getSelectedCount returns 1.
			mSelectedItemsIds.delete(position);
		} else {
			mSelectedItemsIds.put(position, true);
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		// A new array is made, so an earlier result of getSelectedIds still holds the old
		// selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	/** The selected positions, each mapped to true. */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
}
