package com.gallador.junpinzhi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
