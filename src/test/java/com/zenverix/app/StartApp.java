/*
 * Boots MainActivity once on the Device setup and prints its first screen: the fragment shown, the
 * last opened camera, the current Parse user's id, then the visible view tree. print walks the
 * decor view depth-first and indents two spaces per level.
 */
package com.zenverix.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app in its host here (the README's start command): MainActivity from the manifest,
 * on the Device stand-ins, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Runs before the activity is built, so the cameras, permissions and location it installs
		// are in place from the start.
		Device.setUp();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		System.out.println("Zenverix started: " + activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass().getSimpleName()
				+ ", camera " + ShadowCamera.getLastOpenedCameraId() + " open, Parse user " + ParseUser.getCurrentUser().getObjectId());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that isn't VISIBLE is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f are looked up by entry name; any other id, or none,
		// prints as empty.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText() + "\""
					+ (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
		} else if (!id.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
