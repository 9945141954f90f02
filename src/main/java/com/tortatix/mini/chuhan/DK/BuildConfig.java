package com.tortatix.mini.chuhan.DK;

public final class BuildConfig { 
    public final static boolean DEBUG = true; 
}
