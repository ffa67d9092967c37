package com.zenverix.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position, from the last location known to the GPS or the network provider; 0, 0
 * when none is known.
 */
public class GPSTracker {
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			// Location permission not granted: the position stays unknown.
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
