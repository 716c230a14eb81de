/*
 * Starts an activity from the given one by handing the intent straight through.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
