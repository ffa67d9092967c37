package com.zenverix.app;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Starts the app: Parse on the server named in the string resources, an anonymous current user
 * that is saved on the server before any screen queries by user, and Universal Image Loader.
 */
public class ZenverixApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
		ParseUser.enableAutomaticUser();
		try {
			// The SDK sends no pointer to an unsaved user, and the screens query by this user.
			ParseUser.getCurrentUser().save();
		} catch (ParseException e) {
			Log.w("ZenverixApplication", "Cannot save the user: " + e.getMessage());
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
