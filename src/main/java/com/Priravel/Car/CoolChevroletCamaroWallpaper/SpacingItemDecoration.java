/*
 * Insets every list item by the same amount on all four sides: half a spacing given in dp,
 * converted to pixels once in the constructor.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        // For 8 dp at density 2.0 this is round(8 * 2.0 / 2) = 8 pixels per side.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the spacing on every side gives the full spacing between neighbouring items.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
