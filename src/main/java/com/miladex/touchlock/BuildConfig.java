package com.miladex.touchlock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
