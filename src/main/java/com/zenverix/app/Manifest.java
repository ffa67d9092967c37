/*
 * Holds the app's custom permission names as string constants.
 */
package com.zenverix.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenverix.app.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.zenverix.app.permission.MAPS_RECEIVE";
    }
}
