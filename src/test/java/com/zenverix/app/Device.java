package com.zenverix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The device that the app runs on under Robolectric: two cameras that take real JPEG frames, a
 * known location and a geocoder that knows three places near and far from it.
 */
public final class Device {
	public static final double LATITUDE = 48.8584;
	public static final double LONGITUDE = 2.2945;
	/** The height of the cameras' frames, which are 1280 wide. */
	static int frameHeight;

	private Device() {
	}

	public static void setUp() {
		frameHeight = 960;
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LATITUDE);
		location.setLongitude(LONGITUDE);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The Eiffel Tower is where the device is, the Champ de Mars about 160 m away, the Louvre 3 km. */
	static final Address[] PLACES = {
			place("Eiffel Tower, Paris", LATITUDE, LONGITUDE),
			place("Champ de Mars, Paris", 48.8570, 2.2950),
			place("Louvre, Paris", 48.8606, 2.3376)};

	static Address place(String line, double latitude, double longitude) {
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, line);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	/** A geocoder that knows PLACES: by a part of their name, and by a point within 50 m. */
	@Implements(Geocoder.class)
	public static class KnownGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			for (Address place : PLACES) {
				if (found.size() < maxResults && place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
					found.add(place);
				}
			}
			return found;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			float[] distance = new float[1];
			for (Address place : PLACES) {
				Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
				if (found.size() < maxResults && distance[0] < 50) {
					found.add(place);
				}
			}
			return found;
		}
	}

	/** A camera whose flash starts off and whose pictures are real JPEG frames. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		static Camera latest;
		@RealObject
		Camera camera;
		private boolean flashSet;

		@Implementation
		protected Camera.Parameters getParameters() {
			latest = camera;
			Camera.Parameters parameters = super.getParameters();
			if (!flashSet) {
				flashSet = true;
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				setParameters(parameters);
			}
			return parameters;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(jpegFrame(), camera);
		}
	}

	/** A real JPEG frame, 1280 x frameHeight, one dark grey. */
	public static byte[] jpegFrame() {
		BufferedImage frame = new BufferedImage(1280, frameHeight, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 1280; x++) {
			for (int y = 0; y < frameHeight; y++) {
				frame.setRGB(x, y, 0x303030);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(frame, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A device without Google Play services: its map fragments give no map. */
	@Implements(MapFragment.class)
	public static class NoMap {
		@Implementation
		protected GoogleMap getMap() {
			return null;
		}
	}

	@Implements(SupportMapFragment.class)
	public static class NoSupportMap {
		@Implementation
		protected GoogleMap getMap() {
			return null;
		}
	}

	/** Takes the fragment's view down and up again while the fragment is kept, as a back stack does. */
	static void recreateView(FragmentManager manager, Fragment fragment) {
		manager.beginTransaction().detach(fragment).commit();
		idle();
		manager.beginTransaction().attach(fragment).commit();
		idle();
	}

	public static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Runs what the main thread has been handed. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, while background work goes on; 20 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}
}
