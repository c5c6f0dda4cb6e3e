package com.privotix.youzhai;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
