/*
 * Stand-in for Google Maps' Marker (Google Play services): a marker that the GoogleMap stand-in
 * keeps, with its own id.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final String id;
	private final MarkerOptions options;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/** Asks the map's InfoWindowAdapter for this marker's window. */
	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
