/*
 * Drives the album screen under Robolectric, opening it from the main menu. It checks the grid,
 * the photo pager, and the long-press selection mode with its share, delete and upload actions.
 * Photos are written into the album folder on external storage before the screen opens. Uploads go
 * to the Parse server against tags that Backend makes for the test's user, and are checked by
 * querying Image objects by tag id. Private fields of the fragment are read by reflection, so
 * renaming them breaks these tests.
 */
package com.zenverix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.widget.GridView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import android.media.ExifInterface;

public class AlbumFragmentTest extends AppTestBase {
	/**
	 * The grid lists photos from this folder, so files written here are what the album shows.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "zenverix");
	private MainActivity activity;
	private AlbumFragment album;
	private GridView grid;

	/** A JPEG in the album folder whose EXIF data places it at the Louvre. */
	private File photo(String name) throws Exception {
		// mkdirs does no harm when the folder already exists, so photo can be called again and
		// again.
		folder.mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(Device.jpegFrame());
		out.close();
		ExifInterface exif = new ExifInterface(file.getPath());
		// These are EXIF rationals. The latitude is 48 + 51/60 + 38.16/3600 ≈ 48.8606 and the
		// longitude is 2 + 20/60 + 15.36/3600 ≈ 2.3376, the values the upload test expects.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,38160/1000");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,20/1,15360/1000");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		// Without saveAttributes the tags would exist only in this ExifInterface object, not in
		// the file.
		exif.saveAttributes();
		return file;
	}

	private void openAlbum() {
		// setup runs create, start and resume, so the camera screen is showing before the menu
		// switches to the album.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(MainActivity.MENU_ALBUM);
		Device.idle();
		// The album replaced the fragment in the content area, so the fragment found there is the
		// album.
		album = (AlbumFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		grid = (GridView) activity.findViewById(R.id.gridview);
	}

	private ActionMode actionMode() {
		// A null action mode means selection mode is not active.
		return ReflectionHelpers.getField(album, "mActionMode");
	}

	private ImagePO item(int position) {
		return (ImagePO) grid.getAdapter().getItem(position);
	}

	private void select(int... positions) {
		// The long press on the first position starts selection mode. The remaining positions are
		// then taps, which toggle selection while the mode is active.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, positions[0], 0);
		for (int i = 1; i < positions.length; i++) {
			grid.performItemClick(null, positions[i], 0);
		}
	}

	@Test
	public void gridShowsThePhotosAndATapOpensThePagerAtThatPhoto() throws Exception {
		photo("a.jpg");
		// a.jpg, b.png and c.jpeg are counted and notes.txt is not, which gives 3.
		photo("b.png");
		photo("c.jpeg");
		new File(folder, "notes.txt").createNewFile();
		openAlbum();
		assertEquals(3, grid.getAdapter().getCount());
		// Rebuilding the fragment's view must give the same count, so the photo list has to
		// survive a view recreation.
		Device.recreateView(activity.getSupportFragmentManager(), album);
		grid = (GridView) activity.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());

		// Outside selection mode, a tap opens the pager at the tapped index, with the type
		// "album".
		grid.performItemClick(null, 2, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("album", intent.getStringExtra(ImageViewActivity.TYPE));
		ImageViewActivity pager = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		final ViewPager pages = (ViewPager) pager.findViewById(R.id.image_item);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(2, pages.getCurrentItem());
		// The test passes once the pager's content meets the image check shared with the tag photo
		// list test.
		Device.waitFor(() -> TagPhotoListActivityTest.showsAnImage(pages));
	}

	@Test
	public void longPressStartsTheSelectionAndTheLastOneOffEndsIt() throws Exception {
		photo("a.jpg");
		photo("b.jpg");
		openAlbum();
		select(0, 1);
		// The action mode title counts the selected items.
		assertEquals("2 selected", actionMode().getTitle());
		grid.performItemClick(null, 0, 0);
		assertEquals("1 selected", actionMode().getTitle());
		grid.performItemClick(null, 1, 0);
		// Turning off the last selected item ends the mode. After that, a tap opens the pager
		// again instead of toggling.
		assertNull(actionMode());
		grid.performItemClick(null, 0, 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("ImageViewActivity"));
	}

	@Test
	public void shareSendsTheSelectedPhotosInOneChooser() throws Exception {
		photo("a.jpg");
		photo("b.jpg");
		photo("c.jpg");
		openAlbum();
		// Position 1 is left out to show that only selected photos are sent.
		select(0, 2);
		actionMode().getMenu().performIdentifierAction(R.id.menu_share, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("image/*", share.getType());
		Set<Uri> expected = new HashSet<Uri>();
		expected.add(Uri.fromFile(new File(item(0).getImagePath())));
		expected.add(Uri.fromFile(new File(item(2).getImagePath())));
		ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The streams are compared as sets, so their order does not matter.
		assertEquals(expected, new HashSet<Uri>(streams));
		// Sharing also ends selection mode.
		assertNull(actionMode());
	}

	@Test
	public void deleteRemovesTheSelectedPhotosFromDiskAndGrid() throws Exception {
		photo("a.jpg");
		photo("b.jpg");
		photo("c.jpg");
		openAlbum();
		File first = new File(item(0).getImagePath());
		File last = new File(item(2).getImagePath());
		String kept = item(1).getImagePath();
		select(0, 2);
		actionMode().getMenu().performIdentifierAction(R.id.menu_delete, 0);
		assertFalse(first.exists());
		assertFalse(last.exists());
		assertEquals(1, grid.getAdapter().getCount());
		// The unselected middle photo survives and moves to position 0.
		assertEquals(kept, item(0).getImagePath());
	}

	@Test
	public void uploadSavesEachSelectedPhotoToThePickedTagWithItsExifPosition() throws Exception {
		// A random suffix keeps these tag names apart from any other tags on the server.
		String suffix = UUID.randomUUID().toString();
		Backend.tag("older-" + suffix, false);
		ParseObject picked = Backend.tag("newer-" + suffix, false);
		photo("a.jpg");
		photo("b.jpg");
		photo("c.jpg");
		openAlbum();
		// The fragment loads the user's tags in the background. The test waits for both, because
		// with an empty list the upload stops at a toast, as the last test shows.
		Device.waitFor(() -> ReflectionHelpers.<List<String>>getField(album, "tagArrayList").size() == 2);
		select(0, 1);
		actionMode().getMenu().performIdentifierAction(R.id.menu_upload, 0);

		AlertDialog tags = ShadowAlertDialog.getLatestAlertDialog();
		// The tags are listed older first, so item 1 is the tag created second.
		assertEquals("older-" + suffix, tags.getListView().getAdapter().getItem(0));
		assertEquals("newer-" + suffix, tags.getListView().getAdapter().getItem(1));
		shadowOf(tags).clickOnItem(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// A second dialog asks for confirmation before anything is sent.
		assertEquals("Confirm", confirm.getListView().getAdapter().getItem(0));
		shadowOf(confirm).clickOnItem(0);

		final ParseQuery<ParseObject> query = ParseQuery.getQuery("Image").whereEqualTo("tagid", picked.getObjectId());
		// The upload runs in the background, so the test polls the server until both images are
		// there.
		Device.waitFor(() -> query.count() == 2);
		Set<String> names = new HashSet<String>();
		for (ParseObject image : query.find()) {
			names.add(image.getString("name"));
			assertEquals(ParseUser.getCurrentUser().getObjectId(), image.getParseUser("user").getObjectId());
			// The position comes from the EXIF data that photo() wrote, within 1e-4.
			assertEquals(48.8606, image.getParseGeoPoint("location").getLatitude(), 1e-4);
			assertEquals(2.3376, image.getParseGeoPoint("location").getLongitude(), 1e-4);
			assertTrue(image.getParseFile("imagefile").getData().length > 0);
		}
		Set<String> expected = new HashSet<String>();
		expected.add(new File(item(0).getImagePath()).getName());
		expected.add(new File(item(1).getImagePath()).getName());
		// The names stored are the file names of the selected photos at positions 0 and 1.
		assertEquals(expected, names);
		Device.waitFor(() -> "Images uploaded to cloud".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedUploadIsToldAndNotShownAsDone() throws Exception {
		Backend.tag("tag-" + UUID.randomUUID(), false);
		folder.mkdirs();
		// An empty file holds no image, and the test expects its upload to fail.
		new File(folder, "empty.jpg").createNewFile();
		openAlbum();
		Device.waitFor(() -> ReflectionHelpers.<List<String>>getField(album, "tagArrayList").size() == 1);
		select(0);
		actionMode().getMenu().performIdentifierAction(R.id.menu_upload, 0);
		// The first click picks the only tag and the second picks Confirm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// No toast appears right after confirming. The outcome is reported only when the
		// background upload ends.
		assertNull(ShadowToast.getTextOfLatestToast());
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Images could not be uploaded"));
	}

	@Test
	public void uploadWithoutTagsSaysSoAndSendsNothing() throws Exception {
		photo("a.jpg");
		openAlbum();
		select(0);
		actionMode().getMenu().performIdentifierAction(R.id.menu_upload, 0);
		// With no tags for this user, the upload stops at a toast and opens no dialog.
		assertEquals("No tags available, Please create a tag and try uploading again", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
