package com.zenverix.app;

import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

/** Data on the real Parse server that another part of the program would make: tags and uploads. */
public final class Backend {
	private Backend() {
	}

	/** A tag ("Post") of the current user at the device's position. */
	public static ParseObject tag(String name, boolean global) throws Exception {
		ParseObject tag = new ParseObject("Post");
		tag.put("name", name);
		tag.put("user", ParseUser.getCurrentUser());
		tag.put("location", new ParseGeoPoint(Device.LATITUDE, Device.LONGITUDE));
		tag.put("isGlobal", global);
		tag.save();
		return tag;
	}

	/** An upload ("Image") of a JPEG frame to the tag, at the given place. */
	public static ParseObject image(ParseObject tag, String name, Date takenAt, double latitude, double longitude) throws Exception {
		ParseFile file = new ParseFile("picturePath", Device.jpegFrame());
		file.save();
		ParseObject image = new ParseObject("Image");
		image.put("user", ParseUser.getCurrentUser());
		image.put("tagid", tag.getObjectId());
		image.put("name", name);
		if (takenAt != null) {
			image.put("takenAt", takenAt);
		}
		image.put("imagefile", file);
		image.put("location", new ParseGeoPoint(latitude, longitude));
		image.save();
		return image;
	}
}
