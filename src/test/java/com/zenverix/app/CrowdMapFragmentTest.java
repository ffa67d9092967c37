/*
 * Drives MainActivity's crowd-map screen under Robolectric against the backend, and checks its
 * list of tags, its map markers, its search filter and the screen a row opens. Each test marks its
 * tags with a random suffix and reads back only rows ending in it, so tags from other runs don't
 * change the counts. openCrowdMap must run after the activity is built: it sets crowdMap, which
 * markerTitles needs, and waits for the asynchronous load.
 */
package com.zenverix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CrowdMapFragmentTest extends AppTestBase {
	/**
	 * A new random value for each test instance; ours() keeps only rows whose headline ends with
	 * it.
	 */
	private final String suffix = UUID.randomUUID().toString();
	private MainActivity activity;
	private CrowdMapFragment crowdMap;

	private void openCrowdMap() throws Exception {
		shadowOf(activity).clickMenuItem(MainActivity.MENU_CROWD_MAP);
		Device.idle();
		crowdMap = (CrowdMapFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Runs the main looper until at least one of this test's rows is listed; after 20 s the
		// wait fails the test.
		Device.waitFor(() -> !ours().isEmpty());
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.crowdmap_list);
	}

	/** The rows of this test's tags, in the order the list shows them. */
	private List<CrowdMapList> ours() {
		List<CrowdMapList> rows = new ArrayList<CrowdMapList>();
		ListAdapter adapter = list().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CrowdMapList row = (CrowdMapList) adapter.getItem(i);
			if (row.getHeadline().endsWith(suffix)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private List<String> markerTitles() {
		// The map sits in a SupportMapFragment nested in the crowd-map fragment, so it is found
		// through the child fragment manager.
		GoogleMap map = ((SupportMapFragment) crowdMap.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	@Test
	public void showsTheGlobalTagsNewestFirstAndTheSearchFiltersListAndMarkers() throws Exception {
		ParseUser.getCurrentUser().put("name", "Reporter");
		ParseUser.getCurrentUser().save();
		ParseObject older = Backend.tag("Older " + suffix, true);
		// Made with false, this tag must stay out of the list, since only two rows with the suffix
		// are expected.
		Backend.tag("Private " + suffix, false);
		ParseObject newer = Backend.tag("Newer " + suffix, true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openCrowdMap();

		List<CrowdMapList> rows = ours();
		assertEquals(2, rows.size());
		assertEquals(newer.getObjectId(), rows.get(0).getObjectId());
		assertEquals(older.getObjectId(), rows.get(1).getObjectId());
		// getView needs the row's position in the whole adapter, which may hold other tags, so the
		// newer tag's index is searched for; the asserts above ensure it is there.
		int newest = 0;
		while (!((CrowdMapList) list().getAdapter().getItem(newest)).getObjectId().equals(newer.getObjectId())) {
			newest++;
		}
		TextView reporter = (TextView) list().getAdapter().getView(newest, null, list()).findViewById(R.id.reporter);
		assertEquals("Reporter", reporter.getText().toString());
		assertEquals(newer.getCreatedAt().toGMTString(), rows.get(0).getDate());

		EditText search = (EditText) activity.findViewById(R.id.inputSearch);
		// An upper-case query, so the filter must ignore case; the suffix is unique, so exactly
		// one row of the whole list and one marker remain.
		search.setText("NEWER " + suffix.toUpperCase(Locale.ROOT));
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(newer.getObjectId(), ours().get(0).getObjectId());
		List<String> titles = markerTitles();
		assertEquals(1, titles.size());
		assertEquals("Newer " + suffix, titles.get(0));

		shadowOf(activity).clickMenuItem(MainActivity.MENU_ALBUM);
		Device.idle();
		openCrowdMap();
		// After the album screen, the query comes back in lower case, and the list and markers
		// stay filtered.
		assertEquals("newer " + suffix, ((EditText) activity.findViewById(R.id.inputSearch)).getText().toString());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(1, markerTitles().size());
		search = (EditText) activity.findViewById(R.id.inputSearch);
		search.setText("");
		// An empty query brings every tag back, with one marker per row.
		assertEquals(markerTitles().size(), list().getAdapter().getCount());

		// Tapping row 0 must open TagPhotoListActivity with that row's id, headline and location
		// as extras.
		list().performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CrowdMapList first = (CrowdMapList) list().getAdapter().getItem(0);
		assertEquals(TagPhotoListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first.getObjectId(), intent.getStringExtra("tagId"));
		assertEquals(first.getHeadline(), intent.getStringExtra("tagName"));
		assertEquals(first.getLocation().getLatitude(), intent.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(first.getLocation().getLongitude(), intent.getDoubleExtra("lon", 0), 1e-9);

		// The view is destroyed and rebuilt while the fragment is kept, and the markers return
		// asynchronously, so the test waits until they match the rows again.
		Device.recreateView(activity.getSupportFragmentManager(), crowdMap);
		Device.waitFor(() -> !markerTitles().isEmpty() && markerTitles().size() == list().getAdapter().getCount());
	}

	@Test
	@Config(shadows = Device.NoSupportMap.class, instrumentedPackages = "com.google.android.gms.maps")
	public void withoutAMapTheTagsAreStillListed() throws Exception {
		Backend.tag("No map " + suffix, true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openCrowdMap();
	}
}
