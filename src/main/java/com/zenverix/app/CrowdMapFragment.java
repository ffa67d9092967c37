/*
 * Shows globally shared posts both as a searchable list and as markers on a Google map. Creating
 * the view starts GetListTask, whose Parse query callback fills the shared results list, passes it
 * to the list adapter and the map, and then reapplies the saved search text through filter. Each
 * edit of the search box reruns filter, which narrows the list and redraws the markers to the
 * matching headlines. The map is added as a nested fragment in onCreateView and configured in
 * onResume, and onDestroyView drops it and stores the search text for the next view.
 */
package com.zenverix.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.snappy.app.internal.CloudImagePO;
import com.zenverix.adapter.CloudImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CrowdMapFragment extends Fragment {

	/**
	 * Null until setUpMapIfNeeded gets a map, and set back to null in onDestroyView so that the
	 * next resume configures the new view's map.
	 */
	private GoogleMap mMap;
	EditText tagSearch;
	ListView tagListView;
	CrowdMapCustomListAdapter listAdapter;
	private GPSTracker gps;
	ProgressDialog mProgressDialog;
	private ArrayList<CloudImagePO> imageArrayList = new ArrayList<CloudImagePO>();
	/**
	 * Full set of loaded posts. The list adapter is built on this same list, and both calls to
	 * filter pass it in as the source to search.
	 */
	ArrayList<CrowdMapList> results = new ArrayList<CrowdMapList>();
	ArrayList<CrowdMapList> resultSearch = new ArrayList<CrowdMapList>();
	CrowdMapList tagData = new CrowdMapList();
	HashMap<String, String> markerHashMap = new HashMap<String, String>();
	View rootView;
	/**
	 * Marker-to-headline pairs, emptied and refilled by setUpPostLocation. The key is the marker,
	 * so two posts with the same headline still get separate entries.
	 */
	HashMap<Marker, String> tagMarkerHashMap = new HashMap<Marker, String>();
	ProgressBar progressBar;
	CloudImageLoader imageLoader = new CloudImageLoader(getActivity());
	/**
	 * Object id of the row tapped last, set in the item click listener.
	 */
	private String selectedTagId;
	/**
	 * Search text, read from the "textSearch" preference in onCreateView and written back in
	 * onDestroyView.
	 */
	String text = "";

	public CrowdMapFragment() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		gps = new GPSTracker(getActivity());
		// Restores the last search so it can be reapplied once the posts arrive.
		text = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("textSearch", "");
		// A view kept from an earlier creation is first detached from its old parent before a new
		// one is inflated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		try {
			rootView = inflater
					.inflate(R.layout.fragment_crowdmap, container, false);
		} catch (Exception e) {

			e.printStackTrace();

		}
		// The map goes into this fragment's own manager, where setUpMapIfNeeded looks for it.
		getChildFragmentManager().beginTransaction().add(R.id.map, new SupportMapFragment()).commit();
		// Shown until the query callback hides it, on success or on error.
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		tagSearch = (EditText) rootView.findViewById(R.id.inputSearch);
		tagListView = (ListView) rootView.findViewById(R.id.crowdmap_list);
		listAdapter = new CrowdMapCustomListAdapter(getActivity(), results);
		tagListView.setAdapter(listAdapter);
		tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				CrowdMapList tagData = (CrowdMapList) tagListView
						.getItemAtPosition(position);
				selectedTagId = tagData.getObjectId();
				String currentTagName = tagData.getHeadline();
				// Opens the photo list for the tapped post, passing its latitude, longitude,
				// object id and headline as extras.
				Intent i = new Intent(getActivity(), TagPhotoListActivity.class);
				i.putExtra(TagPhotoListActivity.LAT, tagData.getLocation().getLatitude());
				i.putExtra(TagPhotoListActivity.LON, tagData.getLocation().getLongitude());
				i.putExtra(TagPhotoListActivity.TAG_ID, selectedTagId);
				i.putExtra(TagPhotoListActivity.TAG_NAME, currentTagName);
				startActivity(i);

			}
		});

		tagSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke rebuilds the list and the markers.
				text = tagSearch.getText().toString().toLowerCase(Locale
						.getDefault());
				if (results != null) {
					filter(text, results);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// Each new view starts a fresh load, which replaces the contents of results.
		GetListTask loadTagsTask = new GetListTask(listAdapter);
		loadTagsTask.execute();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but setUpMapIfNeeded only does work while mMap is null.
		setUpMapIfNeeded();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The nested map fragment is removed when the view goes away, and any failure of that
		// commit is ignored; the next view's map is set up on resume. The search text is saved
		// afterwards so the next onCreateView can restore it.
		SupportMapFragment f = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map);
		if (f != null) {
			try {
				getChildFragmentManager().beginTransaction().remove(f).commit();
			} catch (Exception ex) {

			}
		}
		mMap = null;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("textSearch", text);
		editor.commit();
	}

	/**
	 * If the nested fragment has no map ready yet, getMap returns null and nothing is configured;
	 * the next resume tries again.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			mMap = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				mMap.getUiSettings().setZoomControlsEnabled(true);
				mMap.getUiSettings().setCompassEnabled(true);
				mMap.getUiSettings().setMyLocationButtonEnabled(true);
				mMap.getUiSettings().setRotateGesturesEnabled(true);
				mMap.getUiSettings().setScrollGesturesEnabled(true);
				mMap.getUiSettings().setTiltGesturesEnabled(true);
				mMap.getUiSettings().setZoomGesturesEnabled(true);
				setUpMap();
			}
		}
	}

	/**
	 * Centres the camera on the GPS tracker's position at zoom level 1, a near world-wide view,
	 * animating over 500 ms.
	 */
	private void setUpMap() {
		mMap.animateCamera(
				CameraUpdateFactory.newLatLngZoom(new LatLng(
						gps.getLatitude(), gps.getLongitude()), 1), 500, null);

	}

	/**
	 * Example: with text "park" and headlines "Central Park" and "Beach", only "Central Park"
	 * stays in the list and on the map. An empty text shows every post again.
	 */
	public void filter(String charText, ArrayList<CrowdMapList> results) {
		ArrayList<CrowdMapList> arr = new ArrayList<CrowdMapList>();
		ArrayList<CrowdMapList> markerItems = new ArrayList<CrowdMapList>();
		charText = charText.toLowerCase(Locale.getDefault());
		// Gives the adapter an empty list first, so that only matches added below are shown.
		listAdapter.upDateEntries(arr);
		if (charText.length() != 0) {
			for (CrowdMapList searchItem : results) {
				if (searchItem.getHeadline().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					listAdapter.add(searchItem);
					markerItems.add(searchItem);
				}
			}
			redrawMarkerLocations(markerItems);
		} else {
			// With no text, the full list and a marker for every post are restored.
			listAdapter.upDateEntries(results);
			redrawMarkerLocations(results);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears every marker, then adds one per item with the headline as title and the date as
	 * snippet. A null list, or no map, leaves the map untouched.
	 */
	private void redrawMarkerLocations(ArrayList<CrowdMapList> markerItems) {
		if (markerItems != null && mMap != null) {
			mMap.clear();
			for (CrowdMapList tag : markerItems) {
				MarkerOptions markerOpts = new MarkerOptions()
						.position(
								new LatLng(tag.getLocation().getLatitude(), tag
										.getLocation().getLongitude()))
						.title(tag.getHeadline()).snippet(tag.getDate());
				mMap.addMarker(markerOpts);
			}
		} else {
			return;
		}
	}

	/**
	 * Adds markers without clearing the map and records each marker's headline. A null or empty
	 * list, or no map, leaves both the map and the marker map as they were.
	 */
	private void setUpPostLocation(ArrayList<CrowdMapList> items) {
		if (items != null && !items.isEmpty() && mMap != null) {
			tagMarkerHashMap.clear();
			MarkerOptions markerOpts = null;
			for (CrowdMapList tag : items) {
				markerOpts = new MarkerOptions().position(
						new LatLng(tag.getLocation().getLatitude(), tag
								.getLocation().getLongitude())).title(
						tag.getHeadline());
				markerOpts.snippet(tag.getDate());
				Marker marker = mMap.addMarker(markerOpts);
				tagMarkerHashMap.put(marker, tag.getHeadline());
			}
		}
	}

	/**
	 * doInBackground only starts an asynchronous Parse query and returns the shared results list
	 * at once. The list is filled later by the query callback, which also updates the adapter, the
	 * map and the progress bar.
	 */
	private class GetListTask extends
			AsyncTask<Void, Void, ArrayList<CrowdMapList>> {
		private CrowdMapCustomListAdapter mAdapter;

		public GetListTask(CrowdMapCustomListAdapter listAdapter) {
			mAdapter = listAdapter;
		}

		protected void onPostExecute(Void result) {
		}

		@Override
		protected ArrayList<CrowdMapList> doInBackground(Void... params) {
			// Emptied first, so a reload does not keep posts from an earlier run.
			results.clear();
			try {
				// Fetches up to 1000 "Post" objects marked global, newest first.
				ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
				// Loads each post's user with the post, so user.getString("name") below can read
				// the name without a separate fetch.
				query.include("user");
				query.setLimit(1000);
				query.whereEqualTo("isGlobal", true);
				
				query.orderByDescending("createdAt");
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> objects, ParseException e) {
						if (e == null) {
							String objectId = "";
							String name = "";
							
							ParseGeoPoint geoPoint;
							Date creationDate;
							String newName = "";
							ParseUser user=null;
							Log.d("THE OBJECT", "" + objects.size());
							for (ParseObject obj : objects) {
							 user = (ParseUser) obj
									.get("user");
							 geoPoint = (ParseGeoPoint) obj
									.get("location");
							 name = (String) obj.get("name");
								objectId = obj.getObjectId();
								creationDate = obj.getCreatedAt();
								CrowdMapList tagData = new CrowdMapList();
								tagData.setObjectId(objectId);
								tagData.setHeadline(name);
								tagData.setLocation(geoPoint);
								// The date is stored as text in GMT form. It becomes the marker
								// snippet.
								tagData.setDate(creationDate.toGMTString());
								newName = user.getString("name");
								tagData.setReporterName(newName);
								results.add(tagData);
							}
							// Only a non-empty result changes the adapter and the map. An empty
							// result just hides the progress bar.
							if (results.size() > 0) {
								listAdapter.upDateEntries(results);
								setUpPostLocation(results);
								// Setting the text fires the search box's watcher as well. The
								// explicit filter call then applies the restored search to the new
								// results.
								tagSearch.setText(text);
								filter(text, results);
							}
							progressBar.setVisibility(View.GONE);
						} else {
							progressBar.setVisibility(View.GONE);
							Log.d("ERROR:", "" + e.getMessage());
						}
					}
				});
			} catch (NullPointerException npe) {

			} catch (Exception ex) {

			}
			return results;
		}

	}

}
