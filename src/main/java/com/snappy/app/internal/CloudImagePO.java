/*
 * Holds one server-side image for the tag's image list, where CustomImageListAdapter reads the URL
 * for the thumbnail and shows the name and the two dates. There are plain getters and setters with
 * no checks, and every field starts null.
 */
package com.snappy.app.internal;

import com.parse.ParseGeoPoint;

/**
 * An image stored on the server: its file's URL, name, location and dates.
 */
public class CloudImagePO {
	private String imageUrl;
	private String imageName;
	private ParseGeoPoint imageLocation;
	/**
	 * Both dates are kept as display strings and shown as stored, with no parsing or formatting.
	 */
	private String createdAt;
	private String uploadedAt;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ParseGeoPoint getImageLocation() {
		return imageLocation;
	}

	public void setImageLocation(ParseGeoPoint imageLocation) {
		this.imageLocation = imageLocation;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUploadedAt() {
		return uploadedAt;
	}

	public void setUploadedAt(String uploadedAt) {
		this.uploadedAt = uploadedAt;
	}
}
