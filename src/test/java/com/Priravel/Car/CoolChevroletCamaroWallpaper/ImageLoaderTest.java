/*
 * Tests ImageLoader on real assets. A finished load is cached and returned directly the next time.
 * A view whose tag moved to another file before its load ended keeps the new tag and gets no
 * image.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import static com.Priravel.Car.CoolChevroletCamaroWallpaper.GalleryTest.GALLERY;
import static com.Priravel.Car.CoolChevroletCamaroWallpaper.GalleryTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance replaces the shared loader when the application differs, so a loader left by a
     * test with another application is not reused.
     */
    private final ImageLoader loader = ImageLoader.getInstance(app);

    @Test
    public void secondLoadReturnsCachedDrawable() throws Exception {
        String path = GALLERY + "car1_thumb.jpg";
        ImageView view = new ImageView(app);
        view.setTag(path);

        // A first load is not cached yet, so it returns null and delivers the image through the
        // callback.
        assertNull(loader.load(path, new ImageLoadCallback(view, path)));
        idleUntil(() -> view.getDrawable() != null);
        // The callback clears the tag once it fills the view.
        assertNull(view.getTag());
        // The second load hits the cache and returns the very drawable the callback set.
        assertSame(view.getDrawable(), loader.load(path, new ImageLoadCallback(view, path)));
    }

    @Test
    public void reboundViewKeepsItsNewPhoto() throws Exception {
        String first = GALLERY + "car2_thumb.jpg";
        String second = GALLERY + "car3_thumb.jpg";
        ImageView view = new ImageView(app);
        view.setTag(first);
        loader.load(first, new ImageLoadCallback(view, first));
        view.setTag(second);

        // Loads run one after another, so a later load's end means the first one has ended too.
        String later = GALLERY + "car1.jpg";
        ImageView other = new ImageView(app);
        other.setTag(later);
        loader.load(later, new ImageLoadCallback(other, later));
        idleUntil(() -> other.getDrawable() != null);
        // The first load's callback found a tag for another file, so it left the view empty and
        // its tag unchanged.
        assertNull(view.getDrawable());
        assertEquals(second, view.getTag());
    }
}
