/*
 * Shows the bundled photos as a grid or list of thumbnails and lets the user open one, share it or
 * set it as wallpaper from a long-press menu. PhotoAdapter loads each thumbnail, and its view
 * holders send taps to openDetail and build the context menu. onContextItemSelected sends the
 * wallpaper item through a storage-permission check to setAsWallpaper, and the share item to a
 * chooser. Setting a wallpaper either streams the asset straight into WallpaperManager, or copies
 * it to the public Pictures folder, finds or inserts its MediaStore row and offers an
 * ACTION_ATTACH_DATA chooser. The wallpaperPending flag, set before a direct write and cleared by
 * the WALLPAPER_CHANGED receiver, decides whether a success toast appears.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery185490 extends AndromoActivity implements PhotoIndexListener {

    /**
     * Static so the static nested view holder can read it. It is computed once, when the class
     * loads, and gates the wallpaper menu item and both wallpaper paths.
     */
    private static boolean featureEnabled = !AppFeatures.isWallpaperDisabled();
    /**
     * Gates the share menu item and getShareIntent, and is also read by the nested view holder.
     */
    private static boolean shareEnabled = true;
    private int lastPosition = ListView.INVALID_POSITION;
    /**
     * Holds the context-menu item id, which is the adapter position. onRequestPermissionsResult
     * needs it to finish the wallpaper action after the asynchronous permission dialog returns.
     */
    private int selectedPosition;
    /**
     * True only between a direct WallpaperManager write and the next WALLPAPER_CHANGED broadcast,
     * or until that write throws. The receiver shows the success toast once and clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Created with the activity so it can reach wallpaperPending. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Shared by all instances and only consulted by isSettingEnabled.
     */
    private static AndromoActivity.SettingsHelper settingsHelper = new AndromoActivity.SettingsHelper();

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request and matched against case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and builds its
     * content Uri from the row id. For example, id 42 gives EXTERNAL_CONTENT_URI with "/42"
     * appended. With no row, an existing file gets a new row holding only its path and the
     * inserted Uri is returned. A missing file gives null. The cursor is closed on every branch.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        final String filePath = file.getAbsolutePath();
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The projection holds only _ID, so this index is always 0 when the row exists.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Only existing files are inserted, so no MediaStore row points at a path with no
            // file.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFilePath(String dirPath, String baseFileName, String suffix) {
        int index = 0;
        String fileName = baseFileName + suffix;
        File fileObj = new File(dirPath, fileName);
        while (fileObj.exists()) {
            index += 1;
            fileName = baseFileName + index + suffix;
            fileObj = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8192-byte chunks. IOExceptions are printed and rethrown so exportPhoto
     * can treat the copy as failed, and the streams are closed in finally on both success and
     * failure.
     */
    static private void copyAsset(AssetFileDescriptor srcFd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len = 0;
            // read returns the count actually filled, and only that many bytes are written, so the
            // last short chunk is not padded with stale buffer data.
            while ((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes it, so the final chunk reaches the file only at
            // this point.
            try {
                if (in != null) { in.close(); }
                if (out != null) { out.close(); }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to its asset path through the photo_files array. For example, entry "a.jpg"
     * gives "Gallery185490/gallery_0/a.jpg". A position outside the array throws
     * ArrayIndexOutOfBoundsException. Callers treat the empty-string result as "no photo here" and
     * do nothing.
     */
    private String getAssetPath(int position) {
        final String[] photoFilenames = getResources().getStringArray(R.array.Gallery185490_photo_files);
        if (photoFilenames[position] != "") {
            return "Gallery185490/gallery_0/" + photoFilenames[position];
        } else {
            // no asset path is defined for the specified position
            return "";
        }
    }

    private Uri exportPhoto(int position, boolean addToMediaStore) {
        Uri returnMediaStoreUri = null;
        final String path = getAssetPath(position);

        if (path != "") {
            final Uri uri = Uri.parse(path);

            if (uri != null) {
                final String baseFileName;
                final String suffix;	// include dot separator, i.e. '.jpg'

                baseFileName = uri.getLastPathSegment();
                // Asset names must contain a dot. Without one, lastIndexOf gives -1 and substring
                // throws StringIndexOutOfBoundsException.
                suffix = baseFileName.substring(baseFileName.lastIndexOf("."));

                final String fileName;	// without suffix
                final String fileSuffix;

                if (addToMediaStore) {
                    if (baseFileName != null && !"".equals(baseFileName)) {
                        fileName = "wallpaper";
                        fileSuffix = baseFileName.substring(baseFileName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        fileSuffix = ".jpg";
                    }
                } else {
                    if (baseFileName != null && !"".equals(baseFileName)) {
                        fileName = baseFileName;
                        fileSuffix = suffix;
                    } else {
                        fileName = "image";
                        fileSuffix = ".jpg";
                    }
                }

                File exportDir = null;

                // Both branches resolve to the same folder name under Pictures. Only the way the
                // Pictures directory is obtained depends on the API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cool Chevrolet Camaro Cars");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cool Chevrolet Camaro Cars");
                }

                // make sure the export directory exists
                if (!exportDir.exists()) {
                    // If creation fails, the FileOutputStream in copyAsset throws, which the catch
                    // below turns into a null result.
                    exportDir.mkdirs();
                }

                final String exportDirString = exportDir.getAbsolutePath();
                String actualPath = null;
                Uri actualUri = null;
                File actualFile = null;

                if (exportDirString != null) {
                    actualPath = uniqueFilePath(exportDirString, fileName, fileSuffix);
                }

                if (actualPath != null) {
                    actualUri = Uri.parse(actualPath);
                    if (actualUri != null) {
                        actualFile = new File(actualUri.getPath());
                    }
                }

                if (actualFile != null) {
                    try {
                        AssetManager assets = getResources().getAssets();
                        AssetFileDescriptor src = assets.openFd(path);
                        // The copy completes before the scan broadcast, so the scanner sees the
                        // whole file.
                        copyAsset(src, actualFile);

                        // notify the media scanner about the exported file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, actualUri));

                    } catch (IOException e) {
                        // A copy failure returns null, so no partial or empty file is handed on.
                        e.printStackTrace();
                        actualFile = null;
                    }
                }

                if (actualPath != null && actualFile != null) {
                    returnMediaStoreUri = actualUri;
                }
            }
        }

        return returnMediaStoreUri;
    }

    /**
     * On GINGERBREAD and later, or when SetAsSupport asks for it, this delegates to the
     * launchSetAs chooser. Otherwise it streams the asset directly into WallpaperManager with no
     * further options.
     */
    private void setAsWallpaper(int position) {
        if (featureEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || SetAsSupport.alwaysUseChooser()) {
                launchSetAs(position);
            } else {
                // use old way of setting Wallpapers from the Photo Index (without further options)
                final String path = getAssetPath(position);
                if (path != "") {
                    try {
                        // Set before the write, because the WALLPAPER_CHANGED broadcast that
                        // setStream causes must find it true to show the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            // The asset stream is closed whether setStream succeeds or throws.
                            is.close();
                        }

                    } catch (IOException e) {
                        // Cleared on failure so a later, unrelated wallpaper change does not show
                        // a success toast.
                        wallpaperPending = false;
                        Toast failToast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        failToast.show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, maps the copy to a MediaStore Uri and opens an ACTION_ATTACH_DATA chooser
     * so the user can pick the app that applies it. featureEnabled is true inside the guard, so
     * the export always uses the "wallpaper" name. If no MediaStore Uri results, nothing happens
     * and no toast is shown.
     */
    private void launchSetAs(int position) {
        if (featureEnabled) {
            String path = getAssetPath(position);
            if (path != "") {
                Uri exportedUri = exportPhoto(position, featureEnabled);

                // exportPhoto returns null when the path cannot be parsed or the copy fails, and
                // the failure is shown instead of handing on a missing or partial file.
                if (exportedUri == null) {
                    Toast failToast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    failToast.show();
                    return;
                }
                File actualFile = new File(exportedUri.getPath());
                Uri exportedMediaStoreUri = getMediaStoreUri(this, actualFile);
                if (exportedMediaStoreUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(exportedMediaStoreUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final CharSequence title = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(setAsIntent, title);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no activity handles the chooser, the code uses SetAsSupport's
                        // alternative handler if one exists. Otherwise it falls back to the same
                        // direct WallpaperManager write as setAsWallpaper.
                        if (SetAsSupport.hasAlternativeHandler()) {
                            SetAsSupport.openAlternativeHandler(this);
                        } else {
                            // Any NullPointerException from this fallback is caught and ends the
                            // action without a message.
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(path);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(is);
                                        } finally {
                                            is.close();
                                        }

                                    } catch (IOException ioex) {
                                        wallpaperPending = false;
                                        Toast failToast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        failToast.show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name at runtime and starts it with the tapped index under
     * "index_position" and CLEAR_TOP. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void openDetail(int photoIndex) {
        try {
            Class<?> contentClass = Class.forName("com.Priravel.Car.CoolChevroletCamaroWallpaper.Gallery185490_Content");
            ActivityLauncher.start(this, new Intent(this, contentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("index_position", photoIndex));
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Supplies one item per entry of the photo_index_files array and loads each thumbnail by asset
     * path through ImageLoader. It is static, so it reaches the activity only through the listener
     * passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        /**
         * Sends a tap to the listener as the adapter position. The context menu is attached only
         * when at least one of its two items can appear.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoIndexListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoIndexListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (featureEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Every thumbnail is a square of thumbSize pixels, which is computed in
                    // onCreate to fill the column width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION while an item is being
                    // removed, and that value is passed to openDetail unchanged.
                    int position = getAdapterPosition();
                    clickListener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, so onContextItemSelected knows which
                // photo was pressed. Group 1 means wallpaper and group 3 means share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (featureEnabled) { menu.add(1, position, 0, R.string.photo_context_menu_wallpaper); }
                if (shareEnabled) { menu.add(3, position, 0, R.string.photo_context_menu_share); }
            }

        }

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        String[] photoNames;
        /**
         * The thumbnail names come from this index array, while getAssetPath reads the photo_files
         * array. Both are indexed by the same position.
         */
        int photoIndexFilesId = R.array.Gallery185490_photo_index_files;
        private int thumbSize;
        private PhotoIndexListener listener;

        public PhotoAdapter(Context context, int thumbSize, PhotoIndexListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoNames = resources.getStringArray(photoIndexFilesId);

            this.thumbSize = thumbSize;

            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        /**
         * Tags the view with the filename before loading. If the loader returns a drawable at
         * once, that drawable is shown and the tag is cleared. Otherwise the view keeps the
         * filename tag and its previous image for now.
         */
        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int i) {
            if (holder != null && holder.thumbnail != null) {
                String filename = "Gallery185490/gallery_0/" + photoNames[i];
                final ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, filename);
                holder.thumbnail.setTag(filename);

                final BitmapDrawable loadedDrawable = imageLoader.load(filename, callback);

                if (loadedDrawable != null) {
                    holder.thumbnail.setImageDrawable(loadedDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery185490_activity_title);
    }

    /**
     * Uses the shared settingsHelper with the key "none".
     */
    @Override
    protected final boolean isSettingEnabled() {
        return settingsHelper.isEnabled(this, "none");
    }

    /**
     * -1 means "not read yet". onCreate fills it from DisplaySettings once per instance.
     */
    int displayMode = -1;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The item id is the adapter position. NO_POSITION is passed to super, because no photo can be
     * identified from it. Group 1 checks the storage permission before setting the wallpaper,
     * group 3 shares, and group 2 is consumed with no action. These groups return true even when
     * their feature flag is off.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int ID = item.getItemId();

        if (ID == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {

            case 1: {
                // "Set as Wallpaper"
                if (featureEnabled) {
                    // The code and the position are stored before any request, because the result
                    // arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedPosition = ID;

                    // request the android.permission.WRITE_EXTERNAL_STORAGE permission
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Both dialog buttons share one listener, and only the positive button
                        // goes on to request the permission. Cancel ends the flow without setting
                        // a wallpaper.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery185490.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                    }
                                }

                            };

                            // Show an explanation asynchronously
                            new AlertDialog.Builder(this).
                                setMessage(message).
                                setPositiveButton(android.R.string.ok, clickListener).
                                setNegativeButton(android.R.string.cancel, clickListener).
                                create().
                                show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    } else {
                        // android.permission.WRITE_EXTERNAL_STORAGE permission already granted
                        setAsWallpaper(ID);
                    }
                }
                return true;
            }

            case 3: {
                // "Share Photo"
                if (shareEnabled) {
                    Intent shareIntent = getShareIntent(ID);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }

            case 2: {
                return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is the app's FileAssetProvider authority followed
     * by the asset path, for example ".../FileAssetProvider/Gallery185490/gallery_0/a.jpg". The
     * type is image/jpeg whatever the extension. It returns null when sharing is off or the
     * position has no asset.
     */
    private Intent getShareIntent(int position) {
        Intent shareIntent = null;

        if (Gallery185490.shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            final String assetPath = getAssetPath(position);
            if (assetPath != "") {
                String assetUri = "content://com.Priravel.Car.CoolChevroletCamaroWallpaper.provider.FileAssetProvider/" + assetPath;
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(assetUri));

                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here. An empty result array means the request was cancelled,
     * so the wallpaper is set only when the first result is a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Computed in onCreate from the display size and passed to the adapter as the square thumbnail
     * side.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a list, 1 selects a grid, and any other value falls back to a list.
     */
    private int layoutMode = 1;

    /**
     * Registers the wallpaper receiver first, then reads the display mode, builds the parent's
     * views and sets up the RecyclerView. The recycler setup is skipped when the layout has no
     * R.id.recycler view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register a broadcast receiver for asynchronous wallpaper-change notifications
        final IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (displayMode == -1) {
            displayMode = DisplaySettings.getDisplayMode(this);
        }
        layoutMode = displayMode;

        setupViews();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // calculate the thumbnail size (automatically prevents the size from exceeding the display capacity)
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // calculate the column count
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width does not divide evenly, so the columns
            // cover the whole width before the size is recalculated.
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount = columnCount + 1;
            }

            // re-calculate the thumbnail size, to fill the column width
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0: {
                    // List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    // List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Item spacing is added only in grid mode. The list layout uses no decoration.
            if (layoutMode == 1) {
                // use a spacing item decorator for the grid layout
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded after the views exist, and loaded again in refresh.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering matches the registration in onCreate. Without it, the receiver would
        // outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reloads the ad banner after the parent's refresh.
     */
    @Override
    public final void refresh() {
        super.refresh();
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending. WALLPAPER_CHANGED
     * fires for any wallpaper change, so a change from elsewhere while the flag is set also shows
     * the toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }

    }

}
