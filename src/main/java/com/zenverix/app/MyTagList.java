package com.zenverix.app;

/**
 * One of the user's tags in the camera screen's spinner: the headline holds the tag's object id,
 * the reporter name its name.
 */
public class MyTagList {
	private String headline;
	private String reporterName;
	private String date;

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
}
