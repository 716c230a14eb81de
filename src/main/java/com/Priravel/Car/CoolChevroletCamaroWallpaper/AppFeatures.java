package com.Priravel.Car.CoolChevroletCamaroWallpaper;

public final class AppFeatures {

    /**
     * Always false, so callers never take their wallpaper-disabled branch.
     */
    static boolean isWallpaperDisabled() {
        // This app offers the wallpaper feature.
        return false;
    }
}
