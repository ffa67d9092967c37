package com.zenverix.app;

/**
 * One of the user's tags in the camera screen's spinner: the headline holds the tag's object id,
 * the reporter name its name.
 */
public class MyTagList extends CrowdMapList {
}
