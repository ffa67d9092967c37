/*
 * Builds MainActivity under Robolectric and checks that it opens on the camera screen and that its
 * options menu swaps the fragment in the content view. Album and Crowd Map replace that fragment,
 * while Settings starts SettingsActivity instead. Device.idle runs the posted fragment
 * transactions before each check.
 */
package com.zenverix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsOnTheCameraAndTheMenuSwitchesScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment);

		ShadowActivity shadow = shadowOf(activity);
		// onCreateOptionsMenu fills a RoboMenu so that the titles behind the menu ids can be read
		// back.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Album", menu.findItem(MainActivity.MENU_ALBUM).getTitle());
		assertEquals("Crowd Map", menu.findItem(MainActivity.MENU_CROWD_MAP).getTitle());

		shadow.clickMenuItem(MainActivity.MENU_ALBUM);
		Device.idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AlbumFragment);
		shadow.clickMenuItem(MainActivity.MENU_CROWD_MAP);
		Device.idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CrowdMapFragment);
		shadow.clickMenuItem(MainActivity.MENU_SETTINGS);
		// Settings leaves the fragment alone and is checked through the next intent the activity
		// started.
		Intent settings = shadow.getNextStartedActivity();
		assertNotNull(settings);
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
	}
}
