package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.content.Context;
import android.content.Intent;

public final class SetAsSupport {

    static boolean alwaysUseChooser() {
        return false;
    }

    static boolean hasAlternativeHandler() {
        // Without an alternative handler the wallpaper is set straight from the asset when no app
        // takes ACTION_ATTACH_DATA.
        return false;
    }

    /**
     * Lets the user pick any app that takes ACTION_SET_WALLPAPER; a null title leaves the
     * chooser's default.
     */
    static void openAlternativeHandler(Context context) {
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }
}
