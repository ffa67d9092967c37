/*
 * Shows the images for one tag both as a list and as map markers. onCreate applies the saved
 * theme, reads the tag and an optional start position from the intent, sets up the map and list,
 * then starts GetImageListTask. The task runs a Parse query on "Image" filtered by tagid, newest
 * first, and its callback refills imageArrayList, updates the adapter, plots markers and sets the
 * count text. mMarkersHashMap links each marker to its image and is shared by the info window
 * adapter, the info window click listener and the list click listener.
 */
package com.zenverix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.snappy.app.internal.CloudImagePO;
import com.zenverix.adapter.CloudImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagPhotoListActivity extends Activity{
	
	/**
	 * Intent extra keys a caller uses to pass the tag and a start position.
	 */
	protected static final String LON = "lon";
	protected static final String LAT = "lat";
	protected static final String TAG_NAME = "tagName";
	protected static final String TAG_ID = "tagId";
	/**
	 * Used as the tagid filter of the query; getStringExtra leaves it null when the extra is
	 * absent.
	 */
	String tagId="";
	String tagName="";
	/**
	 * Left at 0.0 when no extra is given, which setUpMap treats as "no position".
	 */
	double lat = 0.0;
	double lon = 0.0;
	
	/**
	 * Marker id to image URL, cleared on each successful query result and filled in plotMarkers.
	 */
	HashMap<String, String> markerHashMap = new HashMap<String, String>();
	
	/**
	 * Marker to image; created first in onCreate because every map and list listener reads it.
	 */
	private HashMap<Marker, CloudImagePO> mMarkersHashMap;
    private ArrayList<MyMarker> mMyMarkersArray = new ArrayList<MyMarker>();
	
	/**
	 * The adapter is built over this list, and the query callback clears and refills it in place.
	 */
	private ArrayList<CloudImagePO> imageArrayList = new ArrayList<CloudImagePO>();
	
	ListView imageListView;
	private CustomImageListAdapter listAdapter;
	CloudImageLoader imageLoader=new CloudImageLoader(this);
	ProgressDialog mProgressDialog;
	ProgressBar progressBar;
	TextView tagNameText;
	TextView tagImageSize;
	private int noOfImages = 0;
	private GPSTracker gps;
	private String theme;
	private GoogleMap mMap;
	
	@Override 
	public void onBackPressed() {
		super.onBackPressed();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mMarkersHashMap = new HashMap<Marker, CloudImagePO>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to "Gray"; any name other than Orange or Blue gets the grey style.
		theme = prefs.getString("customTheme", "Gray");
		// setTheme runs before super.onCreate and setContentView so the inflated views use it.
		if (theme.equals("Orange")) {
			setTheme(R.style.Theme_Snappymapy_orange);
		} else if (theme.equals("Blue")) {
			setTheme(R.style.Theme_Snappy_blue);
		} else if (theme.equals("Gray")) {
			setTheme(R.style.Theme_Snappymapy_grey);
		} else {
			setTheme(R.style.Theme_Snappymapy_grey);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_photo_list_layout);
		tagId = getIntent().getStringExtra(TAG_ID);
		tagName = getIntent().getStringExtra(TAG_NAME);
		lat = getIntent().getDoubleExtra(LAT, 0.0);
		lon = getIntent().getDoubleExtra(LON, 0.0);
		tagNameText = (TextView)findViewById(R.id.tagName);
		tagImageSize = (TextView)findViewById(R.id.separator);
		tagNameText.setText(tagName);
		gps = new GPSTracker(TagPhotoListActivity.this);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		// Runs after lat and lon are read, since setUpMap picks the camera center from them.
		setUpMap();
		
		imageListView=(ListView)findViewById(R.id.tagImageList);
		listAdapter=new CustomImageListAdapter(this, imageArrayList);
		imageListView.setAdapter(listAdapter);
		imageListView.invalidateViews();
		
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					CloudImagePO image = (CloudImagePO) imageListView.getItemAtPosition(position);
					// Open the info window of the marker that belongs to the tapped image
					if(mMarkersHashMap.containsValue(image)){
				    	for(Marker currentMarker : mMarkersHashMap.keySet()){
				    		if(mMarkersHashMap.get(currentMarker).getImageName().equalsIgnoreCase(image.getImageName())){
				    			currentMarker.showInfoWindow();
				    			break;
				    		}
				    	}
				    }
					// Zooms to the image's location at level 15.5 over 100 ms, whether or not a
					// marker was found, when there is a map.
					if (mMap != null) {
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(image.getImageLocation().getLatitude(), image.getImageLocation().getLongitude()), 15.5f), 100, null);
					}
		    	}
		  });
		
		GetImageListTask loadImagesTask = new GetImageListTask(listAdapter);
		loadImagesTask.execute();
	}
	
	private void setUpMap() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
                // Try to obtain the map from the MapFragment.
                mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                                .getMap();
                // Check if we were successful in obtaining the map.
                if (mMap != null) {
                	mMap.setMyLocationEnabled(true);
                	mMap.getUiSettings().setZoomControlsEnabled(true);
                	mMap.getUiSettings().setCompassEnabled(true);
                	mMap.getUiSettings().setMyLocationButtonEnabled(true);
                	mMap.getUiSettings().setRotateGesturesEnabled(true);
                	mMap.getUiSettings().setScrollGesturesEnabled(true);
                	mMap.getUiSettings().setTiltGesturesEnabled(true);
                	mMap.getUiSettings().setZoomGesturesEnabled(true);
                	// Both coordinates must be nonzero. For example lat 0.0, lon 30.5 falls back
                	// to the GPS position.
                	if (lat != 0.0 && lon != 0.0) {
                		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 10.0f), 100, null);
            		} else {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 10.0f), 100, null);
            		}
                	
                         // Returning true consumes the click, so the default marker handling is
                         // skipped and only the info window opens.
                         mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                    marker.showInfoWindow();
                                    return true;
                            }
                    });
                }
                else{
        			Toast.makeText(getApplicationContext(), "Unable to create Maps", Toast.LENGTH_SHORT).show();
        		}
        }
	}

	private class GetImageListTask extends AsyncTask<Void, Void, ArrayList<CloudImagePO>> {

		private CustomImageListAdapter mAdapter;

		public GetImageListTask(CustomImageListAdapter listAdapter) {
			this.mAdapter = listAdapter;
		}
		
		@Override
		protected ArrayList<CloudImagePO> doInBackground(Void... params) {
			try{
				ParseQuery<ParseObject> query = ParseQuery.getQuery("Image");
				// Tries the network and falls back to the cached result if the network fails.
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				query.orderByDescending("createdAt");
				query.whereEqualTo("tagid", tagId);
				// findInBackground returns at once, so doInBackground returns imageArrayList
				// before the callback fills it. Results reach the UI only through this callback.
				query.findInBackground(new FindCallback<ParseObject>() {
				  @Override
				  public void done(List<ParseObject> imageList, ParseException e) {
				    if (e == null) {
				    	// Clearing first keeps a second delivery of results from duplicating
				    	// entries.
				    	markerHashMap.clear();
				    	imageArrayList.clear();
				    	for(ParseObject imageObject : imageList){
				    		ParseFile image = (ParseFile)imageObject.get("imagefile");
				    		CloudImagePO imgObj=new CloudImagePO();
				    		imgObj.setImageUrl(image.getUrl());
				    		imgObj.setImageName(imageObject.getString("name"));
				    		imgObj.setImageLocation(imageObject.getParseGeoPoint("location"));
				    		// Uses takenAt when set, else the server createdAt, formatted for the
				    		// device locale.
				    		if(imageObject.getDate("takenAt") != null){
				    			imgObj.setCreatedAt(imageObject.getDate("takenAt").toLocaleString());
				    		}else{
				    			imgObj.setCreatedAt(imageObject.getCreatedAt().toLocaleString());
				    		}				    		
				    		imgObj.setUploadedAt(imageObject.getUpdatedAt().toLocaleString());
				    		imageArrayList.add(imgObj);
					    }
				    	
				    	progressBar.setVisibility(View.GONE);
				    	// 1 gives "1 Image Found", 3 gives "3 Images Found", and 0 gives "No Image
				    	// Found".
				    	if(imageArrayList.size() > 0){
					    	mAdapter.upDateEntries(imageArrayList);
					    	plotMarkers(imageArrayList);				    	
					    	noOfImages = imageArrayList.size();

						    if (imageArrayList.size() == 1) {
						    	tagImageSize.setText(noOfImages + " Image Found");
						    } else {
						    	tagImageSize.setText(noOfImages + " Images Found");
						    }
				    	}else{
				    		tagImageSize.setText("No Image Found");
				    	}
				    } else {
				    	// On a query error, the list and markers keep whatever they showed before.
				    	progressBar.setVisibility(View.GONE);
				        Log.d("ERROR:", ""+e.getMessage());
				    }
				  }
				});
			} catch(Exception e){
				// A query setup failure only hides the progress bar, and the list stays empty.
				progressBar.setVisibility(View.GONE);
			}	
			return imageArrayList;
		}
	}

	/**
	 * Adds one marker per image. The marker id is mapped to the image URL, and the marker to its
	 * image. The info window and list clicks look images up through mMarkersHashMap. Without a
	 * map there is nothing to plot.
	 */
	protected void plotMarkers(ArrayList<CloudImagePO> images) {
		// Without a map, no info window click listener is installed either.
		if (mMap == null) {
			return;
		}
		if(images.size() > 0){
	        for (CloudImagePO image : images) {

	            // Create marker
	            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(image.getImageLocation().getLatitude(), image.getImageLocation().getLongitude()));
	            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.bluemarker));

	            Marker currentMarker = mMap.addMarker(markerOption);
	            markerHashMap.put(currentMarker.getId(), image.getImageUrl());
	            mMarkersHashMap.put(currentMarker, image);

	            // Each call replaces the previous adapter, so setting it per marker has the same
	            // effect as setting it once.
	            mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
	        }
		}
         

        //CLICK ON INFO WINDOW - This will open the intent.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                    Intent i = new Intent(TagPhotoListActivity.this, FullScreenImage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Looks the image up by marker, so it works only for markers added by
                    // plotMarkers.
                    i.putExtra(FullScreenImage.IMAGE_PATH, mMarkersHashMap.get(marker).getImageUrl());
                    startActivity(i);
            }
    });
	}
	
	
	public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{

        @Override
        public View getInfoWindow(Marker marker) {
                // Returning null makes Maps draw its default frame around getInfoContents.
                return null;
        }

        @SuppressLint("InflateParams") 
        @Override
        public View getInfoContents(Marker marker) {
                View v  = getLayoutInflater().inflate(R.layout.map_info_window, null);  
                
                // Always present for markers added by plotMarkers, the only markers this class
                // creates.
                final CloudImagePO image = mMarkersHashMap.get(marker);

                final TextView tvName = (TextView) v.findViewById(R.id.title);
                final TextView tvCreatedAt = (TextView) v.findViewById(R.id.reporter);
                final TextView tvUploadedAt = (TextView) v.findViewById(R.id.date);
                final ImageView img = (ImageView) v.findViewById(R.id.list_image);
                tvName.setText("Name:" + image.getImageName());
                tvCreatedAt.setText("Created at:" + image.getCreatedAt());
                tvUploadedAt.setText("Uploaded at:" + image.getUploadedAt());
                
                final String imageUrl = image.getImageUrl();
                
                // Loads a 50x50 center-cropped thumbnail, showing the camera icon if loading
                // fails.
                Picasso.with(TagPhotoListActivity.this)
                .load(imageUrl)
                .centerCrop()
                .resize(50, 50)
                .error(android.R.drawable.ic_menu_camera)
                .into(img);
                return v;
        }
	}
	
	@Override
    protected void onPause() {
            super.onPause();
    }

    @Override
    protected void onResume() {
    		// Reapplies the same theme mapping as onCreate, using the value read there.
    		if (theme.equals("Orange")) {
    			setTheme(R.style.Theme_Snappymapy_orange);
    		} else if (theme.equals("Blue")) {
    			setTheme(R.style.Theme_Snappy_blue);
    		} else if (theme.equals("Gray")) {
    			setTheme(R.style.Theme_Snappymapy_grey);
    		} else {
    			setTheme(R.style.Theme_Snappymapy_grey);
    		}
            super.onResume();
    }
    
	@Override
    protected void onStart() {
         super.onStart();
    }
	
	@Override
    protected void onStop() {
            super.onStop();
    }

}
