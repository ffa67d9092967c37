package com.zenverix.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image stored on the server into an ImageView, through Universal Image Loader's shared
 * loader (set up by the application), so that it may be built before its screen has a context.
 */
public class CloudImageLoader {

	public CloudImageLoader(Context context) {
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
