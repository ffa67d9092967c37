package com.zenverix.app;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the album's photos, one full-size photo a page, by their local paths.
 */
public class ImageViewAdapter extends CloudGalleryViewAdapter {

	public ImageViewAdapter(Activity activity, ArrayList<String> paths) {
		super(activity, paths, null);
	}

	@Override
	protected String uriOf(String path) {
		return Uri.fromFile(new File(path)).toString();
	}
}
