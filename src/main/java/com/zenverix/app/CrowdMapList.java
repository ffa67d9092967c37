/*
 * Plain value holder for one tag as the crowd map list shows it. It has getters and setters with
 * no checks, and all fields start null. MyTagList extends it unchanged.
 */
package com.zenverix.app;

import com.parse.ParseGeoPoint;

/**
 * One global tag on the crowd map: its object id, name (headline), reporter, date and location.
 */
public class CrowdMapList {
	private String objectId;
	private String headline;
	private String reporterName;
	/**
	 * The date is a display string that the list shows as stored.
	 */
	private String date;
	private ParseGeoPoint location;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getReporterName() {
		return reporterName;
	}

	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ParseGeoPoint getLocation() {
		return location;
	}

	public void setLocation(ParseGeoPoint location) {
		this.location = location;
	}
}
