/*
 * Holds one image's path, name, local file, object id and backing Parse object. Four constructors
 * fill different subsets of these fields, and plain getters and setters expose them.
 */
package com.zenverix.app;

import com.parse.ParseObject;

import java.io.File;

public class ImagePO {
	
	/**
	 * For Parse Server
	 * */
	private ParseObject projectObject = new ParseObject("Image");

	private String objectId;
	
	private String imagePath;
	
	private File imageFile;
	
	private String imageName;
	
	
		/**
		 * Leaves the file and the object id null.
		 */
		public ImagePO(ParseObject images, String pUrl, String pName) {
			this.projectObject = images;
			this.imagePath = pUrl;
			this.imageName = pName;

		}


		/**
		 * Leaves the object id null and keeps the default Parse object.
		 */
		public ImagePO(String imagePath, File imageFile, String imageName) {
			this.imagePath = imagePath;
			this.imageFile = imageFile;
			this.imageName = imageName;
		}
		
		public ImagePO(String imagePath, File imageFile, String imageName
				, String objectId) {
			this.imagePath = imagePath;
			
			this.imageFile = imageFile;
			
			this.imageName = imageName;
			this.objectId = objectId;

		}

		
		public ImagePO(String imagePath, File imageFile, String imageName
				, String objectId, ParseObject projectObject) {
			this.imagePath = imagePath;
			
			this.imageFile = imageFile;
			
			this.imageName = imageName;
			this.objectId = objectId;
			this.projectObject = projectObject;

		}
		

	public ParseObject getProjectObject() {
		return projectObject;
	}

	public void setProjectObject(ParseObject projectObject) {
		this.projectObject = projectObject;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	public String getImageName() {
		return imageName;
	} 

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
