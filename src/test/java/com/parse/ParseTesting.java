package com.parse;

/**
 * Lets each Robolectric test's new application initialise Parse again: what Parse.destroy() does,
 * less the command cache's onDestroy, which fails in this SDK when its notifier was never set.
 */
public final class ParseTesting {
	private ParseTesting() {
	}

	public static void reset() {
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
