/*
 * Holds the app's own permission names for C2D_MESSAGE and MAPS_RECEIVE as string constants under
 * the app package.
 */
package com.velroza.ulrasoundindia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velroza.ulrasoundindia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.velroza.ulrasoundindia.permission.MAPS_RECEIVE";
    }
}
