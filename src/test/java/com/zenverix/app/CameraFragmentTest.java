/*
 * Exercises the camera screen that MainActivity shows first. It covers camera choice and flipping,
 * the geo label overlay and its place verification, and the saved JPEG's size, label and EXIF
 * data. It also covers numbered file names for quick captures, and the auto tag spinner that
 * uploads each capture to the chosen tag on the Parse server. Background work is awaited by
 * polling, except where a test takes over the AsyncTask executor to decide when saves run. Some
 * helpers are static and package-visible so that other tests can drive the same screen.
 */
package com.zenverix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.common.io.Files;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CameraFragmentTest extends AppTestBase {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start() {
		// The activity is left resumed, so onCreate has already shown the camera fragment.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Device.idle();
	}

	/**
	 * Reads a TextView's current text by id, for asserting overlay labels.
	 */
	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the place typed as if it were a suggestion of the address field. */
	static void pickPlace(MainActivity activity, String place) {
		// The click goes straight to the field's listener. No dropdown is shown.
		AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.customLocation);
		field.setText(place);
		// A throwaway ListView carries the field's adapter as the parent passed to the listener,
		// and position 0 is reported as the picked item.
		ListView list = new ListView(activity);
		list.setAdapter(field.getAdapter());
		field.getOnItemClickListener().onItemClick(list, null, 0, 0);
	}

	static SharedPreferences preferences() {
		// These are the app's default preferences, where the auto tag toggle is stored under
		// "autoTag".
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void previewOpensTheBackCameraAndTheFlipButtonSwitches() {
		start();
		// Camera 0 opens first and is previewing. Each flip switches between ids 0 and 1.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(Device.PhotoCamera.latest).isPreviewing());
		activity.findViewById(R.id.flipCamera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		activity.findViewById(R.id.flipCamera).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void aDeviceWithOneCameraUsesItAndCannotFlip() {
		// After the default cameras are cleared, the device has a single front-facing camera with
		// id 0, so a flip can only show the toast.
		ShadowCamera.clearCameraInfo();
		Device.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		start();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		activity.findViewById(R.id.flipCamera).performClick();
		assertEquals("Sorry, your phone has only one camera!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void geoLabelShowsTheNameAndVerifiesThePlaceAgainstTheDevice() throws Exception {
		start();
		((EditText) activity.findViewById(R.id.name)).setText("site");

		AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.customLocation);
		final ListAdapter suggestions = field.getAdapter();
		((Filterable) suggestions).getFilter().filter("champ");
		Device.waitFor(() -> suggestions.getCount() == 1);
		assertEquals("Champ de Mars, Paris", ((TextView) suggestions.getView(0, null, new ListView(activity))).getText().toString());

		pickPlace(activity, "Champ de Mars");
		// Picking Champ de Mars gives UNVERIFIED while the Eiffel Tower gives VERIFIED. The
		// description is the typed name with "_0" added before any capture.
		assertEquals("UNVERIFIED", text(activity, R.id.overlayVerified));
		assertEquals("site_0", text(activity, R.id.overlayDescription));
		assertEquals("Champ de Mars", text(activity, R.id.overlayAddress));
		pickPlace(activity, "Eiffel Tower");
		assertEquals("VERIFIED", text(activity, R.id.overlayVerified));
		// Typed text that was not picked, followed by turning the label off and on again, leaves
		// the status UNVERIFIED.
		field.setText("Atlantis");
		activity.findViewById(R.id.geoFlag).performClick();
		activity.findViewById(R.id.geoFlag).performClick();
		assertEquals("UNVERIFIED", text(activity, R.id.overlayVerified));
		pickPlace(activity, "Louvre");
		assertEquals("UNVERIFIED", text(activity, R.id.overlayVerified));
		// Once the field is cleared, the address becomes "Eiffel Tower, Paris" with a trailing
		// newline and the status goes back to VERIFIED.
		field.setText("");
		assertEquals("VERIFIED", text(activity, R.id.overlayVerified));
		assertEquals("Eiffel Tower, Paris\n", text(activity, R.id.overlayAddress));

		// The resource ids are spelled as they stand in the layout. By default only the top label
		// layout is visible.
		View top = activity.findViewById(R.id.labelPosistionLayout);
		View bottom = activity.findViewById(R.id.labelPosistionLayout1);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		// The geo flag hides both layouts and switches its text between Label OFF and Label ON.
		activity.findViewById(R.id.geoFlag).performClick();
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		assertEquals("Label OFF", text(activity, R.id.geoFlag));
		activity.findViewById(R.id.geoFlag).performClick();
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals("Label ON", text(activity, R.id.geoFlag));
	}

	/** Waits for the capture's gallery broadcast and gives the file that it names. */
	static File capture(MainActivity activity) throws Exception {
		activity.findViewById(R.id.captureButton).performClick();
		final List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Saving happens in the background. The test waits for a broadcast, then takes the path
		// from the newest one, which must be a media scan.
		Device.waitFor(() -> !broadcasts.isEmpty());
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		return new File(scan.getData().getPath());
	}

	/** How many near-white pixels the photo has in a rectangle. */
	static int whitePixels(Bitmap photo, int left, int top, int right, int bottom) {
		int count = 0;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// Only the red channel is tested. Above 200 counts as near white.
				if (Color.red(photo.getPixel(x, y)) > 200) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captureSavesTheLabelledUprightPhotoWithItsExifData() throws Exception {
		start();
		((EditText) activity.findViewById(R.id.name)).setText("site");
		File photo = capture(activity);

		// The first capture named "site" is saved as site_1_1.jpg in the album folder.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "zenverix/site_1_1.jpg"), photo);
		byte[] jpeg = Files.toByteArray(photo);
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The saved photo is 1024 wide and 1280 tall.
		assertEquals(1024, bitmap.getWidth());
		assertEquals(1280, bitmap.getHeight());
		// White appears only in the top-left band and none at the top right or the bottom, which
		// places the label at the top by default.
		assertTrue(whitePixels(bitmap, 0, 0, 512, 160) > 100);
		assertEquals(0, whitePixels(bitmap, 512, 0, 1024, 160));
		assertEquals(0, whitePixels(bitmap, 0, 1100, 1024, 1280));

		ExifInterface exif = new ExifInterface(photo.getPath());
		float[] latLong = new float[2];
		assertTrue(exif.getLatLong(latLong));
		assertEquals(Device.LATITUDE, latLong[0], 1e-4);
		assertEquals(Device.LONGITUDE, latLong[1], 1e-4);
		assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
		assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
		// The date has the EXIF form yyyy:MM:dd HH:mm:ss.
		assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(Build.MANUFACTURER, exif.getAttribute(ExifInterface.TAG_MAKE));
		assertEquals(Build.MODEL, exif.getAttribute(ExifInterface.TAG_MODEL));
		// The first broadcast names this same file.
		assertEquals(Uri.fromFile(photo), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
	}

	@Test
	public void aSecondCaptureBeforeTheFirstIsSavedKeepsBothPhotos() throws Exception {
		start();
		((EditText) activity.findViewById(R.id.name)).setText("site");
		List<Runnable> saves = new ArrayList<Runnable>();
		// AsyncTask work is queued instead of run, so both captures are taken before either save
		// starts.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		activity.findViewById(R.id.captureButton).performClick();
		activity.findViewById(R.id.captureButton).performClick();
		for (Runnable save : saves) {
			save.run();
		}
		File folder = new File(Environment.getExternalStorageDirectory(), "zenverix");
		assertTrue(new File(folder, "site_1_1.jpg").exists());
		// The second capture gets its own name, site_2_2, so neither save overwrites the other.
		assertTrue(new File(folder, "site_2_2.jpg").exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFrameAlreadyOfTheLabelSizeIsSavedToo() throws Exception {
		// Here the frame height matches the saved width of 1024. The test checks that a file is
		// still written in that case.
		Device.frameHeight = 1024;
		start();
		assertTrue(capture(activity).length() > 0);
	}

	@Test
	public void autoTagListsTheUsersTagsAndUploadsTheCaptureToTheChosenOne() throws Exception {
		// The tag is created before start, so the spinner's first load includes it.
		ParseObject tag = Backend.tag("tag-" + UUID.randomUUID(), false);

		start();
		final Spinner tags = (Spinner) activity.findViewById(R.id.tags);
		assertEquals(View.VISIBLE, tags.getVisibility());
		// The spinner fills in the background, so the test polls until it holds exactly this tag.
		Device.waitFor(() -> tags.getAdapter().getCount() == 1 && tag.getString("name").equals(tags.getAdapter().getItem(0)));

		File photo = capture(activity);
		final ParseQuery<ParseObject> query = ParseQuery.getQuery("Image").whereEqualTo("tagid", tag.getObjectId());
		// The upload follows the save in the background, so the test polls the server for the one
		// image.
		Device.waitFor(() -> query.count() == 1);
		ParseObject image = query.getFirst();
		assertEquals(ParseUser.getCurrentUser().getObjectId(), image.getParseUser("user").getObjectId());
		assertEquals(photo.getName(), image.getString("name"));
		assertTrue(image.getDate("takenAt") != null);
		assertEquals(Device.LATITUDE, image.getParseGeoPoint("location").getLatitude(), 1e-6);
		// The uploaded bytes match the saved file exactly.
		assertArrayEquals(Files.toByteArray(photo), ((ParseFile) image.get("imagefile")).getData());
	}

	@Test
	public void autoTagOffIsKeptAndOfflineTheToggleSaysThereIsNoNetwork() {
		start();
		ToggleButton autoTag = (ToggleButton) activity.findViewById(R.id.autoTag);
		autoTag.performClick();
		// Turning auto tag off is stored as false and hides the spinner.
		assertFalse(preferences().getBoolean("autoTag", true));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tags).getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network, pausing and resuming runs the screen through its lifecycle again
		// before the toggle is clicked.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		controller.pause().resume();
		autoTag.performClick();
		// Switching it back on while offline leaves it off and shows the no network message.
		assertFalse(autoTag.isChecked());
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}
}
