// Stand-in for the ad network's banner, which is not rebuilt here: it serves no ad and hides the
// layout that would hold one.
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {

    static void load(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
