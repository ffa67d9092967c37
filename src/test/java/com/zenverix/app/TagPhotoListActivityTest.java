/*
 * Tests the screen that lists a tag's uploaded images beside a map of where they were taken, and
 * the full-screen and paged viewers it leads to. open builds TagPhotoListActivity from the extras
 * a crowd-map row sends, always centred on the device. count waits for the asynchronous load to
 * fill the separator text and returns it. Images are created through Backend before the screen
 * opens, so it reads them back by the tag's object id.
 */
package com.zenverix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.parse.ParseObject;
import com.snappy.app.internal.CloudImagePO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class TagPhotoListActivityTest extends AppTestBase {

	/**
	 * Also used by SettingsActivityTest; the location extras are always the device's coordinates.
	 */
	static TagPhotoListActivity open(String tagId, String tagName) {
		Intent intent = new Intent().putExtra("tagId", tagId).putExtra("tagName", tagName)
				.putExtra("lat", Device.LATITUDE).putExtra("lon", Device.LONGITUDE);
		return Robolectric.buildActivity(TagPhotoListActivity.class, intent).setup().get();
	}

	private static String count(final TagPhotoListActivity activity) throws Exception {
		final TextView count = (TextView) activity.findViewById(R.id.separator);
		// Waits until the separator has any text, which is taken as the shown count; after 20 s
		// the wait fails.
		Device.waitFor(() -> count.getText().length() > 0);
		return count.getText().toString();
	}

	@Test
	public void listsTheTagsImagesNewestFirstAndARowOpensItsMarker() throws Exception {
		ParseObject tag = Backend.tag("Photos", false);
		// One image has a capture date and one has null; for null the row shows the object's
		// creation time instead, as asserted below.
		Date takenAt = new Date(1700000000000L);
		ParseObject louvre = Backend.image(tag, "louvre.jpg", takenAt, 48.8606, 2.3376);
		ParseObject tower = Backend.image(tag, "tower.jpg", null, Device.LATITUDE, Device.LONGITUDE);
		TagPhotoListActivity activity = open(tag.getObjectId(), "Photos");
		assertEquals("Photos", ((TextView) activity.findViewById(R.id.tagName)).getText().toString());
		assertEquals("2 Images Found", count(activity));

		ListView list = (ListView) activity.findViewById(R.id.tagImageList);
		// The tower image, created last, must come first, because the list is newest first.
		CloudImagePO first = (CloudImagePO) list.getAdapter().getItem(0);
		CloudImagePO second = (CloudImagePO) list.getAdapter().getItem(1);
		assertEquals("tower.jpg", first.getImageName());
		assertEquals(tower.getCreatedAt().toLocaleString(), first.getCreatedAt());
		assertEquals("louvre.jpg", second.getImageName());
		assertEquals(takenAt.toLocaleString(), second.getCreatedAt());
		// The uploaded time is the object's update time, and the URL is that of its imagefile.
		assertEquals(louvre.getUpdatedAt().toLocaleString(), second.getUploadedAt());
		assertEquals(louvre.getParseFile("imagefile").getUrl(), second.getImageUrl());

		GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(2, map.getMarkers().size());
		// Tapping row 1 must move the map to that image's latitude at zoom 15.5 and open its
		// marker's info window with the name and capture date.
		list.performItemClick(null, 1, 0);
		assertEquals(48.8606, map.getCameraTarget().latitude, 1e-9);
		assertEquals(15.5f, map.getCameraZoom(), 0);
		assertEquals("Name:louvre.jpg", ((TextView) map.getInfoWindow().findViewById(R.id.title)).getText().toString());
		assertEquals("Created at:" + takenAt.toLocaleString(), ((TextView) map.getInfoWindow().findViewById(R.id.reporter)).getText().toString());

		// Clicking the info window starts FullScreenImage with the image URL under IMAGE_PATH;
		// building that activity must load a drawable within 20 s.
		map.clickInfoWindow();
		Intent full = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullScreenImage.class.getName(), full.getComponent().getClassName());
		assertEquals(second.getImageUrl(), full.getStringExtra(FullScreenImage.IMAGE_PATH));

		final ImageView image = (ImageView) Robolectric.buildActivity(FullScreenImage.class, full).setup().get().findViewById(R.id.fullImageView);
		Device.waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void theCountTextIsSingularForOneImageAndSaysWhenThereAreNone() throws Exception {
		ParseObject tag = Backend.tag("One photo", false);
		Backend.image(tag, "one.jpg", null, Device.LATITUDE, Device.LONGITUDE);
		assertEquals("1 Image Found", count(open(tag.getObjectId(), "One photo")));
		// The text is singular for one image and a fixed sentence for none, so it isn't built from
		// the number alone.
		assertEquals("No Image Found", count(open(Backend.tag("Empty", false).getObjectId(), "Empty")));
	}

	@Test
	@Config(shadows = Device.NoMap.class, instrumentedPackages = "com.google.android.gms.maps")
	public void withoutAMapTheImagesAreStillListedAndARowCanBeTapped() throws Exception {
		ParseObject tag = Backend.tag("No map", false);
		Backend.image(tag, "one.jpg", null, Device.LATITUDE, Device.LONGITUDE);
		TagPhotoListActivity activity = open(tag.getObjectId(), "No map");
		assertEquals("1 Image Found", count(activity));
		((ListView) activity.findViewById(R.id.tagImageList)).performItemClick(null, 0, 0);
	}

	@Test
	public void theCloudPagerShowsTheUploadedImagesFromTheGivenPosition() throws Exception {
		ParseObject tag = Backend.tag("Pager", false);
		String first = Backend.image(tag, "first.jpg", null, 0, 0).getParseFile("imagefile").getUrl();
		String second = Backend.image(tag, "second.jpg", null, 0, 0).getParseFile("imagefile").getUrl();
		// IMAGE_POS is passed as the string "1" and must select the second of the two URLs.
		Intent intent = new Intent().putExtra(ImageViewActivity.TYPE, "cloud").putExtra(ImageViewActivity.IMAGE_POS, "1")
				.putStringArrayListExtra("cloudImagelist", new ArrayList<String>(Arrays.asList(first, second)));
		ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.image_item);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		Device.waitFor(() -> showsAnImage(pager));
	}

	/** Whether a page of the pager shows a loaded image: wider than the placeholder icons. */
	static boolean showsAnImage(ViewPager pager) {
		// Only pages the pager has created are its children, so only those are checked; each child
		// is cast to ImageView.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() > 100) {
				return true;
			}
		}
		return false;
	}
}
