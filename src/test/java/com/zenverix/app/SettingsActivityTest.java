/*
 * Sets four preferences through SettingsActivity, then builds fresh activities that must follow
 * them. MainActivity must show the label in the bottom-right overlay and set the flash to auto. A
 * geo limit of 250 lets the Champ de Mars, about 160 m from the device, read VERIFIED.
 * TagPhotoListActivity must take the blue theme. Clearing the limit and building MainActivity
 * again makes the same place UNVERIFIED.
 */
package com.zenverix.app;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTestBase {

	@SuppressWarnings("deprecation")
	@Test
	public void chosenValuesChangeTheLabelCornerGeoLimitFlashAndTagListTheme() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("labelPosition")).setValue("Bottom-Right");
		((EditTextPreference) settings.findPreference("geoLimit")).setText("250");
		((CheckBoxPreference) settings.findPreference("autoFlash")).setChecked(true);
		((ListPreference) settings.findPreference("customTheme")).setValue("Blue");

		// Built only after the preferences are set, so that it starts from them.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.idle();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.labelPosistionLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.labelPosistionLayout1).getVisibility());
		assertEquals(Gravity.RIGHT, ((TextView) activity.findViewById(R.id.overlayVerified1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		CameraFragmentTest.pickPlace(activity, "Champ de Mars");
		assertEquals("VERIFIED", CameraFragmentTest.text(activity, R.id.overlayVerified1));
		// PhotoCamera.latest is the camera whose parameters were last read, so the flash mode the
		// app applied is read from it.
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, Device.PhotoCamera.latest.getParameters().getFlashMode());

		TagPhotoListActivity tagList = TagPhotoListActivityTest.open("none", "none");
		TypedValue background = new TypedValue();
		tagList.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		// The theme's window background must resolve to the blue colour resource.
		assertEquals(tagList.getResources().getColor(R.color.blue), background.data);

		((EditTextPreference) settings.findPreference("geoLimit")).setText("");
		// With the limit empty, the place 160 m away must no longer count as verified.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CameraFragmentTest.pickPlace(activity, "Champ de Mars");
		assertEquals("UNVERIFIED", CameraFragmentTest.text(activity, R.id.overlayVerified1));
	}
}
