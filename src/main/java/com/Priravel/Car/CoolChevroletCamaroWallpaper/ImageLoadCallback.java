package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a finished load to its view, and fills the view only while it still waits for that file.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String filename;

    public ImageLoadCallback(ImageView imageView, String filename) {
        this.imageView = imageView;
        this.filename = filename;
    }

    /**
     * Runs on the main thread, where ImageLoader posts it.
     */
    void onImageLoaded(BitmapDrawable drawable) {
        // A view rebound to another file carries that file's name as its tag and keeps its image.
        if (filename.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
