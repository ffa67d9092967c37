/*
 * Stand-in for Google Maps' BitmapDescriptor (Google Play services): a marker's icon, by resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
