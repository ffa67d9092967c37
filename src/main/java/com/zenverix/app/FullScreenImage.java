/*
 * Shows one image full screen with no title bar. The image is loaded with AQuery from the file id
 * extra when that is present, and otherwise from the path extra, using memory and file caching, a
 * fade-in for network loads and the image's own aspect ratio. The activity also loads a banner ad
 * and an interstitial ad, and the interstitial's listener shows it as soon as it has loaded.
 */
package com.zenverix.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FullScreenImage extends Activity{
	protected static final String IMAGE_ID = null;
	protected static final String IMAGE_PATH = null;
	protected static final String IMAGE_FILE = null;
	protected static final String IMAGE_FILE_ID = null;
	public ImageLoader imageLoader;
	private InterstitialAd  interstitial,interstitial0;
	private Context context=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  setContentView(R.layout.fullimage);
	  context=getApplicationContext();
	  String imagePath = getIntent().getStringExtra(IMAGE_PATH);
	  String imageFileId = getIntent().getStringExtra(IMAGE_FILE_ID);
	  ImageView fullImageView = (ImageView) findViewById(R.id.fullImageView);
	  // The file id takes precedence, and the path is used only when the file id extra is absent.
	  if(imageFileId!=null) { 
	  AQuery androidAQuery = new AQuery(context);
  	  // The two zeros leave the target width and the fallback image unset.
  	  androidAQuery.id(fullImageView).image(imageFileId, true, true, 0, 0,
				null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
	  }
	  else {
		  	 AQuery androidAQuery = new AQuery(context);
		  	androidAQuery.id(fullImageView).image(imagePath, true, true, 0, 0,
						null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		}
	  interstitial0 = new InterstitialAd(this);
      interstitial0.setAdUnitId("ca-app-pub-123456789/123456789");
      AdView adView0 = (AdView)this.findViewById(R.id.adView0);  
      AdRequest adRequest0 = new AdRequest.Builder().build();
      adView0.loadAd(adRequest0);   
      interstitial0.loadAd(adRequest0); 
      // Showing the ad from onAdLoaded means it appears right after loading, over the image.
      interstitial0.setAdListener(new AdListener(){
 		public void onAdLoaded(){         
 		   displayInterstitial0();
 		}
 	});  	
	}
	
	public void displayInterstitial(){
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}
	
	/**
	 * Shows the ad only once it has loaded, so an early call does nothing.
	 */
	public void displayInterstitial0(){
	    if (interstitial0.isLoaded()) {
	        interstitial0.show();
	    }
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
}
