/*
 * Shows one full-size gallery photo, picked by the position in the starting intent and loaded
 * through the shared ImageLoader. A cached photo is shown at once; otherwise the callback fills
 * the view later.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class Gallery185490_Content extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_content_main);

        // index_position is the photo's position in the gallery, as Gallery185490.openDetail sends it.
        final int position = getIntent().getIntExtra("index_position", 0);
        // A missing extra gives position 0, the first photo, and a position past the array's end
        // throws ArrayIndexOutOfBoundsException.
        final String filename = "Gallery185490/gallery_0/" + getResources().getStringArray(R.array.Gallery185490_photo_files)[position];
        final ImageView photo = findViewById(R.id.photo);
        photo.setTag(filename);

        final BitmapDrawable loadedDrawable = ImageLoader.getInstance(this).load(filename, new ImageLoadCallback(photo, filename));
        if (loadedDrawable != null) {
            photo.setImageDrawable(loadedDrawable);
            // Clearing the tag marks the view as no longer waiting, as the callback does after a
            // background load.
            photo.setTag(null);
        }
    }
}
