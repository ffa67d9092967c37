package com.zenverix.app;

import android.media.ExifInterface;

/**
 * The GPS position in an image's EXIF data; 0, 0 when it has none or could not be read (null).
 */
public class GetImageEXIFData {
	public Double Latitude = 0.0;
	public Double Longitude = 0.0;

	public GetImageEXIFData(ExifInterface exif) {
		float[] latLong = new float[2];
		if (exif != null && exif.getLatLong(latLong)) {
			Latitude = (double) latLong[0];
			Longitude = (double) latLong[1];
		}
	}
}
