package com.zenverix.app;

/**
 * One of the user's tags in the camera screen's spinner: its object id and its name (headline).
 */
public class MyTagList extends CrowdMapList {
}
