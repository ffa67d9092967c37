/*
 * Hosts one fragment at a time in the activity's content area. The camera fragment shows on first
 * start, then whichever of camera, album or crowd map the options menu picks. Settings opens a
 * separate activity instead. The menu is built from menuItems, whose ids are the MENU_ constants
 * that onOptionsItemSelected switches on and the tests click by.
 */
package com.zenverix.app;

import android.Manifest.permission;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.List;

/**
 * The start screen: hosts the camera, the album and the crowd map, switched from the main menu.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * These are menu item ids. Tests click the menu by these values, so they must stay distinct
	 * and match the menuItems entries.
	 */
	static final int MENU_CAMERA = 1;
	static final int MENU_ALBUM = 2;
	static final int MENU_CROWD_MAP = 3;
	static final int MENU_SETTINGS = 4;

	private final List<MenuItems> menuItems = Arrays.asList(
			new MenuItems(MENU_CAMERA, android.R.drawable.ic_menu_camera, "Camera"),
			new MenuItems(MENU_ALBUM, android.R.drawable.ic_menu_gallery, "Album"),
			new MenuItems(MENU_CROWD_MAP, android.R.drawable.ic_menu_mapmode, "Crowd Map"),
			new MenuItems(MENU_SETTINGS, android.R.drawable.ic_menu_preferences, "Settings"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runtime permission requests exist only from API 23. Below that, the manifest grants them
		// at install.
		if (Build.VERSION.SDK_INT >= 23) {
			requestPermissions(new String[] {permission.CAMERA, permission.ACCESS_FINE_LOCATION,
					permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
		// This runs only on a fresh start. After recreation the fragment manager restores
		// whichever fragment was showing, and a new camera fragment would replace it.
		if (savedInstanceState == null) {
			show(new CameraFragment());
		}
	}

	private void show(Fragment fragment) {
		// replace drops the current fragment and nothing goes on a back stack, so Back does not
		// return to the previous screen.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (MenuItems item : menuItems) {
			menu.add(Menu.NONE, item.Id, Menu.NONE, item.Name).setIcon(item.IconFile);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CAMERA:
			show(new CameraFragment());
			return true;
		case MENU_ALBUM:
			show(new AlbumFragment());
			return true;
		case MENU_CROWD_MAP:
			show(new CrowdMapFragment());
			return true;
		case MENU_SETTINGS:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		default:
			// Ids not listed here fall to the base handling.
			return super.onOptionsItemSelected(item);
		}
	}
}
