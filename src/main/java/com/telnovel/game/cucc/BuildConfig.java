package com.telnovel.game.cucc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
