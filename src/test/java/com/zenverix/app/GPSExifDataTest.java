/*
 * Checks GPSExifData on -12.515625, which becomes 12 degrees, 30 minutes and 56.25 seconds, with S
 * or W below zero and N or E at zero.
 */
package com.zenverix.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GPSExifDataTest {

	@Test
	public void southAndWestAreWrittenAsPositiveRationalsWithTheirRefs() {
		GPSExifData exif = new GPSExifData();
		assertEquals("12/1,30/1,56250/1000", exif.convert(-12.515625));
		assertEquals("S", exif.latitudeRef(-12.515625));
		assertEquals("W", exif.longitudeRef(-0.5));
		assertEquals("N", exif.latitudeRef(0));
		assertEquals("E", exif.longitudeRef(0));
	}
}
