/*
 * Backs a ViewPager with one ImageView for each string in the list. instantiateItem builds the
 * view, passes the URI from uriOf to Universal Image Loader's shared instance with the given
 * display options, and adds the view to the container. destroyItem removes that same view. A
 * subclass overrides uriOf to turn other strings into loadable URIs, as ImageViewAdapter does with
 * file paths.
 */
package com.zenverix.app;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through images stored on the server, one full-size image a page, by their URLs.
 */
public class CloudGalleryViewAdapter extends PagerAdapter {
	private final Activity activity;
	private final ArrayList<String> images;
	private final DisplayImageOptions options;

	public CloudGalleryViewAdapter(Activity activity, ArrayList<String> images, DisplayImageOptions options) {
		this.activity = activity;
		this.images = images;
		this.options = options;
	}

	/** The URI that the loader reads the image from. */
	protected String uriOf(String image) {
		// The strings here are already URLs, so they are used unchanged.
		return image;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the right test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		// Universal Image Loader loads asynchronously, so a page can be blank until its image
		// arrives. The shared loader must have been initialised first, which the application does
		// at start.
		ImageLoader.getInstance().displayImage(uriOf(images.get(position)), imageView, options);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
