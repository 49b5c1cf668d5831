package com.lanvebex.client98fd4198f8c5db43;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
