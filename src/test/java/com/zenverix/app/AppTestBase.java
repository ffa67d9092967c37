package com.zenverix.app;

import com.parse.ParseTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs a test on the Device stand-ins, each with a new application and so a new Parse user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void setUpDevice() {
		Device.setUp();
	}

	@After
	public void resetParse() {
		ParseTesting.reset();
	}
}
