package com.evvera.kava;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
