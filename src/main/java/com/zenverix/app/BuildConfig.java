package com.zenverix.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
