/*
 * Stand-in for Google Maps' GoogleMap (Google Play services, not served as a jar and needing
 * Google's runtime). It draws nothing: it keeps the markers, the camera target and the listeners,
 * so that the app's calls have effect and can be checked.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private int nextMarkerId = 0;
	private LatLng cameraTarget;
	private float cameraZoom;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private Marker infoWindowMarker;
	private View infoWindow;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Moves the camera at once; the callback, if any, hears that it is done. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** Opens the marker's info window: the adapter's whole window, else its contents. */
	public void showInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		infoWindow = null;
		if (infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null) {
				infoWindow = infoWindowAdapter.getInfoContents(marker);
			}
		}
	}

	/** Stand-in only: the markers now on the map. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Stand-in only: where the camera was last moved, and its zoom. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	/** Stand-in only: the view of the open info window, null when none is open. */
	public View getInfoWindow() {
		return infoWindow;
	}

	/** Stand-in only: a tap on the open info window. */
	public void clickInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}
}
