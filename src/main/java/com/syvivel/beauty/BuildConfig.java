package com.syvivel.beauty;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
