/*
 * Shows a swipeable full-screen pager of images that opens at the position given in the imagePos
 * extra. With type "album" it lists .jpg, .png and .jpeg files from the zenverix folder on
 * external storage and uses an ImageViewAdapter. Any other type takes the "cloudImagelist" string
 * list extra and a CloudGalleryViewAdapter with the image loader options built first. Like the
 * full-screen image screen, it loads a banner ad and an interstitial ad that shows itself once
 * loaded.
 */
package com.zenverix.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

public class ImageViewActivity extends Activity{
	DisplayImageOptions options;
	public static String IMAGE_POS = "imagePos";
	public static String TYPE = "type";
	String imagePos = "";
	String type = "";
	private ArrayList<String> imageItems = new ArrayList<String>();
	private InterstitialAd   interstitial0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses stock system icons for the loading, empty and failed states, caches in memory and
		// on disk, and applies EXIF orientation. RGB_565 stores 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(android.R.drawable.ic_menu_camera)
		.showImageForEmptyUri(android.R.drawable.ic_menu_crop)
		.showImageOnFail(android.R.drawable.ic_menu_help)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_view_screen);
		   interstitial0 = new InterstitialAd(this);
	        interstitial0.setAdUnitId("ca-app-pub-123456789/123456789");
	        AdView adView0 = (AdView)this .findViewById(R.id.adView0);  
	        AdRequest adRequest0 = new AdRequest.Builder().build();
	        adView0.loadAd(adRequest0);   
	        interstitial0.loadAd(adRequest0); 
	        interstitial0.setAdListener(new AdListener(){
	   		public void onAdLoaded(){         
	   		   displayInterstitial0();
	   		}
	   	}); 

		// Parsed with Integer.parseInt below, so it must be a numeric string.
		imagePos = getIntent().getStringExtra(IMAGE_POS);
		type = getIntent().getStringExtra(TYPE);
		// "album" reads the zenverix folder on external storage and creates it if absent.
		if(type.equalsIgnoreCase("album")){
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/zenverix/");
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				File[] files = file.listFiles();
				// The extension check is case-sensitive, so "photo.JPG" is skipped.
				for (File fileEntry : files) {
					if (fileEntry.getName().endsWith(".jpg")
							|| fileEntry.getName().endsWith(".png")
							|| fileEntry.getName().endsWith(".jpeg")) {
						imageItems.add(fileEntry.getAbsolutePath());
					}
				}
			} catch (Exception ex) {

			} finally {
				// Runs in finally, so the pager is still set up with whatever files were collected
				// if listing the folder fails.
				ImageViewAdapter adapter = new ImageViewAdapter(this,
						imageItems);
				ViewPager myPager = (ViewPager) findViewById(R.id.image_item);
				myPager.setAdapter(adapter);
				myPager.setCurrentItem(Integer.parseInt(imagePos));

			}

		} else {
			// The cloud list comes entirely from the intent. Nothing is read from storage in this
			// branch.
			imageItems = getIntent().getStringArrayListExtra("cloudImagelist");
			CloudGalleryViewAdapter adapter = new CloudGalleryViewAdapter(this,
					imageItems, options);
			ViewPager myPager = (ViewPager) findViewById(R.id.image_item);
			myPager.setAdapter(adapter);
			myPager.setCurrentItem(Integer.parseInt(imagePos));
		}
	}
	
	  public void displayInterstitial0(){
	        if (interstitial0.isLoaded()) {
	            interstitial0.show();
	        }
	    }
}
