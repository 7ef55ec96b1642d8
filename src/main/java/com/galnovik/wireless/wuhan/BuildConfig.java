package com.galnovik.wireless.wuhan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
