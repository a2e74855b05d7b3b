package com.obronia.gjs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
