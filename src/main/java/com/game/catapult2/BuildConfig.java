package com.game.catapult2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
