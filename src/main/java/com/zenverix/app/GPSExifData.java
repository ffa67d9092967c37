package com.zenverix.app;

/**
 * Writes a GPS coordinate the way EXIF keeps it.
 */
public class GPSExifData {

	/** The coordinate's size as an EXIF rational "deg/1,min/1,sec*1000/1000". */
	public String convert(double coordinate) {
		coordinate = Math.abs(coordinate);
		int degrees = (int) coordinate;
		coordinate = (coordinate - degrees) * 60;
		int minutes = (int) coordinate;
		int milliSeconds = (int) ((coordinate - minutes) * 60000);
		return degrees + "/1," + minutes + "/1," + milliSeconds + "/1000";
	}

	public String latitudeRef(double latitude) {
		return latitude < 0 ? "S" : "N";
	}

	public String longitudeRef(double longitude) {
		return longitude < 0 ? "W" : "E";
	}
}
