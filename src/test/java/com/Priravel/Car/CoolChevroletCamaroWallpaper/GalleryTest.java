/*
 * Robolectric tests that drive the gallery app as a user would. They launch its launcher activity,
 * check the thumbnails and display modes, open a photo, and use the long-press menu's wallpaper
 * and share entries. Helpers compare the bitmaps a view shows with decoded asset bytes, find menu
 * entries by group id, and pump the main looper while ImageLoader's background thread decodes.
 * Robolectric's shadows grant or withhold storage permission and record started activities,
 * permission requests, dialogs and toasts for the assertions.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Asset folder of the gallery's photos and thumbnails, also used by ImageLoaderTest.
     */
    static final String GALLERY = "Gallery185490/gallery_0/";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds, while background loads go on. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give the loads at least five seconds before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs the posted callbacks, so drawables delivered through the main handler
            // reach their views here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping lets the loader's background thread make progress between idles.
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Whether every image view in that view has its image. */
    static boolean allLoaded(View view) {
        // An image view counts as loaded once it has any drawable.
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!allLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        // Views that are neither, and groups with no children, count as loaded.
        return true;
    }

    static byte[] assetBytes(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Compares decoded pixels, not file bytes; a view with no drawable or a non-bitmap drawable
     * gives false.
     */
    static boolean showsAsset(ImageView view, String path) throws IOException {
        final byte[] bytes = assetBytes(path);
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private Gallery185490 launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the package manifest, so this checks that Gallery185490 is
        // the launcher activity.
        assertEquals(Gallery185490.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, so the items are
        // bound before the test reads them.
        return Robolectric.buildActivity(Gallery185490.class, launch).setup().get();
    }

    private static ViewGroup items(Gallery185490 activity) {
        // The RecyclerView's first child is the GridLayout holding one view per item, as the
        // RecyclerView class in this program builds it.
        return (ViewGroup) activity.recyclerView.getChildAt(0);
    }

    /** The long-press menu of the item at that position, and its entry of that group. */
    private static MenuItem menuItem(Gallery185490 activity, int position, int group) {
        // Builds the menu as a long press would, then returns the first entry with the given group
        // id: the tests use group 1 for wallpaper and 3 for share, as their title checks confirm.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        items(activity).getChildAt(position).createContextMenu(menu);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item of group " + group);
    }

    private static File exported(String name) {
        // Exported wallpapers go to a folder named after the app's title inside the public
        // Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cool Chevrolet Camaro Cars/" + name);
    }

    private void assertWallpaperExported(String name, String photo) throws IOException {
        // The exported copy must hold the asset's exact bytes, not a re-encoded image.
        assertArrayEquals(assetBytes(GALLERY + photo), Files.readAllBytes(exported(name).toPath()));
        // getNextStartedActivity takes the oldest recorded start off the queue, so each call
        // checks the start made by the latest export.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
    }

    @Test
    public void launcherShowsTitleAndEveryThumbnail() throws Exception {
        Gallery185490 activity = launch();
        assertEquals("Cool Chevrolet Camaro Cars", activity.getActionBar().getTitle().toString());

        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery185490_photo_index_files);
        ViewGroup items = items(activity);
        // One item per thumbnail file, since every adapter item is bound up front.
        assertEquals(thumbnails.length, items.getChildCount());
        idleUntil(() -> allLoaded(items));
        for (int i = 0; i < thumbnails.length; i++) {
            // Item i must show the i-th entry of Gallery185490_photo_index_files, so the items
            // keep the array's order.
            assertTrue(showsAsset(items.getChildAt(i).findViewById(R.id.thumbnail), GALLERY + thumbnails[i]));
        }
    }

    @Test
    public void listDisplayModeStacksThumbnailsInOneColumn() {
        // Mode 0 is the list. commit writes synchronously, so the value is stored before launch
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("display_mode", 0).commit();
        ViewGroup items = items(launch());
        // The same left edge and a lower top mean the second item sits under the first, in one
        // column.
        assertEquals(items.getChildAt(0).getLeft(), items.getChildAt(1).getLeft());
        assertTrue(items.getChildAt(1).getTop() > items.getChildAt(0).getTop());
    }

    @Test
    public void tapOnThumbnailOpensItsPhoto() throws Exception {
        Gallery185490 activity = launch();
        // Tapping item 1 must start the detail screen with index_position 1, which shows car2.jpg.
        items(activity).getChildAt(1).performClick();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(Gallery185490_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));
        // The detail activity is built from the recorded intent, so it reads the same
        // index_position.
        ImageView photo = Robolectric.buildActivity(Gallery185490_Content.class, detail).setup().get().findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        assertTrue(showsAsset(photo, GALLERY + "car2.jpg"));
    }

    @Test
    public void setAsWallpaperExportsNumberedCopiesAndOpensChooser() throws Exception {
        // With storage already granted, the export runs without asking.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery185490 activity = launch();
        // Item 1, group 1 is the wallpaper entry for car2.jpg.
        MenuItem item = menuItem(activity, 1, 1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), item.getTitle().toString());

        assertTrue(activity.onContextItemSelected(item));
        assertWallpaperExported("wallpaper.jpg", "car2.jpg");

        activity.onContextItemSelected(item);
        // Exporting the same photo again must not overwrite: the second copy gets the number 1 in
        // its name.
        assertWallpaperExported("wallpaper1.jpg", "car2.jpg");
    }

    @Test
    public void setAsWallpaperAsksForStorageFirst() throws Exception {
        // No permission is granted here, so selecting the entry has to ask first.
        Gallery185490 activity = launch();
        MenuItem item = menuItem(activity, 2, 1);

        activity.onContextItemSelected(item);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 2, and nothing is exported until the result arrives.
        assertEquals(2, request.requestCode);
        assertFalse(exported("wallpaper.jpg").exists());

        // When a rationale is due, its dialog comes first and its positive button asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onContextItemSelected(item);
        // The same request object shows that no new request was made before the dialog.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button handler delivers the click through a message, so idling runs the listener
        // before the new request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        // A granted result for code 2 finishes the pending export of item 2, car3.jpg.
        activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertWallpaperExported("wallpaper.jpg", "car3.jpg");
    }

    @Test
    public void sharePhotoStreamsItFromTheAssets() throws Exception {
        Gallery185490 activity = launch();
        // Item 2, group 3 is the share entry for car3.jpg.
        MenuItem item = menuItem(activity, 2, 3);
        assertEquals(activity.getString(R.string.photo_context_menu_share), item.getTitle().toString());

        assertTrue(activity.onContextItemSelected(item));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider guesses the type from the .jpg name.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // The shared stream must carry the asset's exact bytes.
            assertArrayEquals(assetBytes(GALLERY + "car3.jpg"), in.readAllBytes());
        }

        // Same authority, but the path names an asset that does not exist.
        Uri missing = stream.buildUpon().path(GALLERY + "missing.jpg").build();
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(missing));
    }

    @Test
    public void withoutChooserAppWallpaperIsSetFromAssetAndChangeToasts() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity throw when no activity matches, so the
        // wallpaper is set without a chooser app.
        shadowOf(app).checkActivities(true);
        Gallery185490 activity = launch();

        // A wallpaper change made elsewhere shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        activity.onContextItemSelected(menuItem(activity, 0, 1));
        // With no app for ACTION_ATTACH_DATA, the photo is set directly as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The change that follows the app's own set shows the success toast.
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
