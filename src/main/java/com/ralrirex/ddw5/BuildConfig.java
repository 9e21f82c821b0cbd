package com.ralrirex.ddw5;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
