package com.cytavex.prestigioplaza;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
