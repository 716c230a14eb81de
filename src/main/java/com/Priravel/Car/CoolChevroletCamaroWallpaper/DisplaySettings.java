package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

public final class DisplaySettings {

    /**
     * A stored 0 gives the one-column list, as GalleryTest checks.
     */
    static int getDisplayMode(Context context) {
        // 1 is the grid, the mode used when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("display_mode", 1);
    }
}
