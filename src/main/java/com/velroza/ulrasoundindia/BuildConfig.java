package com.velroza.ulrasoundindia;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
