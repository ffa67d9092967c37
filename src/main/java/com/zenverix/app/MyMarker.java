package com.zenverix.app;

/**
 * A marker of the tag photo map; the map's markers are kept with their images there.
 */
public class MyMarker {
}
