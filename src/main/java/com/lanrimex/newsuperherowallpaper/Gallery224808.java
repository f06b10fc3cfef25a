package com.lanrimex.newsuperherowallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrimex.newsuperherowallpaper.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides fullscreen photo viewer functionality with optional caption display.
 * Setting a photo as wallpaper and sharing it are available via the options
 * menu and the context menu that displays via long-press.
 */
public class Gallery224808 extends AndromoActivity implements ViewPager.OnPageChangeListener {

    private static final int REQUEST_STORAGE = 2;
    /**
     * The pager used to swipe between different photos.
     */
    PhotoViewPager pager;

    /**
     * The adapter used to provide Fragments for the pager.
     */
    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;

    /**
     * In detail views, indicates whether the view is restoring the position
     * field from the Intent extras to swipe to the appropriate item.
     */
    private boolean restoreIndex = false;

    /**
     * Indicates whether the wallpaper option is enabled for this screen.
     */
    private boolean wallpaperEnabled = !WallpaperPolicy.isWallpaperDisabled();

    /**
     * Indicates whether the share photo option is enabled for this screen.
     */
    private boolean shareEnabled = true;

    /**
     * Indicates whether caption display is enabled for this screen.
     */
    private boolean captionsAvailable = false;

    /**
     * Helper used to decide whether the parent activity is reachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * Detects when the wallpaper has been successfully set.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();

    /**
     * Indicates whether the "wallpaper set successfully" message is pending.
     */
    private boolean wallpaperPending = false;

    /**
     * Caption display state (visible or hidden).
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Shared helper handed to each photo fragment.
     */
    private AdHelper adHelper = null;

    /**
     * Returns the pinned variant of the current detailOverrides style.
     */
    @Override
    protected int getDetailOverridesResId() {
        // Only the two unpinned styles are mapped to their pinned forms; any other style is
        // returned unchanged.
        int detailOverrides = super.getDetailOverridesResId();
        if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverrides = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverrides;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key falls back to visible; the key matches the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            // Restore the caption visibility state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery224808_activity_title);

        // Restore the caption visibility state.
        captionsVisible = (savedInstanceState != null)
                ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

        adHelper = AdHelper.getInstance(this);

        // Register the wallpaper set receiver
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with the unregister in onDestroy; both must stay in this
        // activity's lifetime, or the receiver leaks or unregister throws.
        registerReceiver(wallpaperSetReceiver, wallpaperIntentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Change page margin to fit device resolution
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        // The margin is 16dp in pixels; at a density of 2.0 that is 32 px.
        pager.setPageMargin(pageMarginPx);

        // The adapter's getItem reads captionsVisible and adHelper, so both must be set
        // before setAdapter, which can create the first fragments straight away.
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this);

        // Restore the selected index from the intent, if available
        if (restoreIndex) {
            // Missing extras or a missing "index_position" give -1, which leaves the pager on its
            // first page; a found index is shown without a scroll animation.
            final Bundle extras = getIntent().getExtras();
            int index = (extras != null) ?
                    extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // Load the ad
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout),
                AdPlacement.CONTENT);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; read by toggleCaptions to reach fragments that are still alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            Resources res = getResources();
            // The page count comes only from the photo files array, so the titles and captions
            // arrays must have at least as many entries, or getItem throws for the extra
            // positions.
            return res.getStringArray(R.array.Gallery224808_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = Gallery224808.this.getResources();

            if (res != null) {
                // Get string arrays
                String[] photoFiles = res.getStringArray(R.array.Gallery224808_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery224808_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery224808_photo_captions);

                // Do not load if the string arrays are not loaded
                if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                    return null;
                }

                // This prefix must match getPhotoAssetPath, so the viewer and the wallpaper and
                // share actions load the same asset. With a file entry "a.jpg" the path is
                // "Gallery224808/gallery_1062740_893159_224808/a.jpg".
                return PhotoViewerFragment.newInstance(
                        "Gallery224808/gallery_1062740_893159_224808" + "/" + photoFiles[position],
                        photoTitles[position],
                        photoCaptions[position],
                        captionsVisible,
                        adHelper);
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Object item = super.instantiateItem(container, position);

            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;

                WeakReference<Fragment> fragmentWeakRef = fragmentRefs.get(position);
                if (fragmentWeakRef != null) {
                    fragmentWeakRef.clear();
                }

                // Only a weak reference is kept, so this map never holds a fragment the pager has
                // let go; a later instantiateItem for the same position replaces the entry.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry stays in the map but now yields null from get(), so toggleCaptions skips
            // this position.
            WeakReference<Fragment> fragmentWeakRef = fragmentRefs.get(position);
            if (fragmentWeakRef != null) {
                fragmentWeakRef.clear();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Save the caption visibility state.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate is released here, after the superclass teardown.
        super.onDestroy();

        // Unregister the wallpaper set receiver
        unregisterReceiver(wallpaperSetReceiver);
    }

    /**
     * Handles the wallpaper and share context menu items.
     * All other menu items are handled by the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // With no current page there is no photo to act on, so the superclass handles the item.
        int index = pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        // The group ids match those given to menu.add in onCreateContextMenu: 1 is wallpaper and 3
        // is share. Group 2 is used up with no action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    requestWallpaperPermission();
                }
                return true;

            case 2:
                return true;

            case 3:
                if (shareEnabled) {
                    // A null chooser means the copy failed, and nothing is started.
                    Intent shareIntent = createShareChooser(index);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery224808_activity_title);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Only add the options enabled for this screen
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /**
     * Handles the photo viewer activity's menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.captions:
                toggleCaptions();
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.share:
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Hide the menu items as per activity settings
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Initialize the share item, which should not be an overflow item.
        if (shareEnabled) {
            // The share item is added in code in group 0 and always shown as an action, so it
            // never goes into the overflow.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // Set an icon in the ActionBar
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hide / show captions
     */
    private void toggleCaptions() {

        // Toggle the caption display state.
        captionsVisible = !captionsVisible;

        // The current page changes with animation; the loop below updates every other live
        // fragment without animation, so pages swiped to later already match.
        int currentIndex = pager.getCurrentItem();

        // Update the fragment caption display.
        updateFragmentCaptions(currentIndex, captionsVisible, true);

        // Update any cached neighboring fragment's caption display.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // A position never shown, or already destroyed, yields no fragment and is skipped; it
            // takes captionsVisible from getItem when it is next built.
            Fragment cached = null;
            WeakReference<Fragment> fragmentWeakRef = pagerAdapter.fragmentRefs.get(i);
            if (fragmentWeakRef != null) {
                cached = fragmentWeakRef.get();
            }
            PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
            if (i != currentIndex && fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, false);
            }
        }
    }

    /**
     * Call the PhotoViewerFragment method to update caption display, if it's
     * initialized.
     */
    private void updateFragmentCaptions(int index, boolean visible, boolean animate) {
        // The range check makes position + 1 past the last page a no-op, so the page-scroll
        // callback needs no bounds test of its own.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // On a FragmentStatePagerAdapter this returns the fragment already added for the
            // position, or builds one through getItem, and it also refreshes the weak reference in
            // fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)
                    pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Request code used when asking for storage permission from the rationale dialog.
     */
    private int permissionRequestCode;

    /**
     * Sets the wallpaper once the user has granted the storage permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only REQUEST_STORAGE is handled here; other request codes go to the superclass.
        switch (requestCode) {
            case REQUEST_STORAGE:
                // Permission granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The page used is the one current when the user answers, not when the request
                    // was made; an empty grantResults array, as on a cancelled request, does
                    // nothing.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Prompt user with permission request to access storage.
     */
    private void requestWallpaperPermission() {
        // The rationale dialog's button asks with permissionRequestCode, so it is set before any
        // dialog is built.
        permissionRequestCode = REQUEST_STORAGE;

        // Check permission status
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With the permission already granted, the wallpaper is applied at once and no dialog is
        // shown.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (showRationale) {
                String message = getString(R.string.file_save_permission_request);

                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button asks for the permission; any other button
                            // closes the dialog with no request.
                            case DialogInterface.BUTTON_POSITIVE:
                                // Request permission from user to access storage.
                                ActivityCompat.requestPermissions(Gallery224808.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                // Build dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                //  Create and show the AlertDialog
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast shows only when this screen started the change, so wallpaper changes made
            // elsewhere show nothing; the flag is cleared so one change gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Sets the active photo as wallpaper.
     */
    private void applyWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // On pre-Gingerbread devices that cannot use the "set as" intent,
        // set the wallpaper directly through the wallpaper manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SetAsCompat.hasAttachDataSupport()) {
            // This branch sets the wallpaper straight from the asset stream, with no copy to
            // external storage.
            String path = getPhotoAssetPath(index);
            if (path != "") {
                try {
                    // The flag is set before setStream because the wallpaper-changed broadcast
                    // that shows the success toast can arrive from that call.
                    wallpaperPending = true;
                    InputStream image = getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(Gallery224808.this).setStream(image);
                    } finally {
                        image.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Clearing the flag on failure keeps a later unrelated wallpaper change from
                    // showing the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }

            // Otherwise, copy the photo to the pictures folder and offer it
            // through the "set as" chooser.
        } else if (wallpaperEnabled) {
            // This branch copies the photo to the public pictures folder and offers it through the
            // "set as" chooser, which needs a media store URI.
            String path = getPhotoAssetPath(index);
            if (path != "") {

                // Copy the photo to the pictures folder
                Uri photoUri = copyImageToPictures(index, wallpaperEnabled);
                File file = new File(photoUri.getPath());
                String absolutePath = file.getAbsolutePath();

                // Look up the copied file in the media store.
                final String[] imageColumns = new String[]{MediaStore.Images.Media._ID};
                Cursor imageCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageColumns,
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{absolutePath},
                        null);

                // When the file is already indexed, its existing row id is reused, so repeated
                // wallpaper requests do not add duplicate media store rows.
                if (imageCursor != null && imageCursor.moveToFirst()) {
                    int imageId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else {
                    // Check to ensure we have a valid image file
                    if (file.exists()) {
                        // When the media scanner has not indexed the copy yet, a row is inserted
                        // by hand so the chooser still gets a content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // With no file and no row, photoUri stays null and the request ends
                        // with no chooser and a failure toast.
                        photoUri = null;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                if (imageCursor != null) {
                    imageCursor.close();
                }

                // Set the wallpaper using an intent with the URI
                if (photoUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app reads the image through this URI, so the read and write
                    // grants go with the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles ACTION_ATTACH_DATA, the compat fallback is shown if
                        // there is one; otherwise the asset is set directly as in the first
                        // branch.
                        if (SetAsCompat.hasFallbackHandler()) {
                            SetAsCompat.openFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream image = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(Gallery224808.this).setStream(image);
                                        } finally {
                                            image.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copy image from assets folder to external pictures folder
     */
    private Uri copyImageToPictures(int index, boolean forWallpaper) {
        String path = getPhotoAssetPath(index);
        if (path != "") {

            // Prepare destination
            Uri srcUri = Uri.parse(path);
            Uri dstUri = null;

            if (srcUri != null) {
                File dstFile = null;

                // Get the file name and extension
                String srcFile = srcUri.getLastPathSegment();
                // The extension runs from the last "." of the file name, so "a.jpg" gives ".jpg".
                String ext = srcFile.substring(srcFile.lastIndexOf("."));
                String name;

                // If applying wallpaper, then save file as "wallpaper"
                if (forWallpaper) {
                    // For a wallpaper copy the base name is always "wallpaper", so repeated
                    // requests give "wallpaper.jpg", then "wallpaper1.jpg", and so on.
                    if (srcFile != null && !("".equals(srcFile))) {
                        name = "wallpaper";
                        ext = srcFile.substring(srcFile.lastIndexOf("."));
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (srcFile != null && !("".equals(srcFile))) {
                        name = srcFile;
                    } else {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                File pictureDir;
                // getExternalStoragePublicDirectory first appeared in API 8; older builds put the
                // same folder under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "New Super Hero Wallpaper");

                } else {
                    pictureDir = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator + "New Super Hero Wallpaper");
                }

                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                // Generate a unique path and URI for the destination
                String dstPath = pictureDir.getAbsolutePath();
                if (dstPath != null) {
                    dstPath = uniqueFilePath(dstPath, name, ext);
                }
                if (dstPath != null) {
                    dstUri = Uri.parse(dstPath);
                    if (dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                    }
                }

                // Copy the image file
                if (dstFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package; a
                        // compressed asset makes it throw, and the copy is skipped.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                        copyAssetToFile(afd, dstFile);
                        // The scan broadcast asks the media scanner to index the new file so the
                        // gallery and media store queries can find it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        dstFile.delete();
                    }
                }
                // Return Uri of destination
                return dstUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String dstPath, String name, String ext) {

        String fileName = name + ext;
        File checkFile = new File(dstPath, fileName);
        int version = 0;

        // The first free name wins: if "wallpaper.jpg" and "wallpaper1.jpg" exist, the result ends
        // in "wallpaper2.jpg". An existing file is never overwritten.
        while (checkFile.exists()) {
            version++;
            fileName = name + version + ext;
            checkFile = new File(dstPath, fileName);
        }

        return "file://" + dstPath + File.separator + fileName;
    }

    /**
     * Copy contents from file in asset container to destination file.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        // Copies in 8192-byte blocks until read returns -1; an IOException is logged and rethrown
        // to the caller.
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // Copy contents of file
            byte[] buf = new byte[8192];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Streams are closed in the finally block, so they are closed on success and on
            // failure.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Creates an intent, adds the photo to it as a stream extra, and returns the
     * intent.
     */
    private Intent createShareIntent(int index) {

        if (shareEnabled) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // Copy the image to a private file and share it through the file provider
            String path = getPhotoAssetPath(index);
            if (path != "") {
                String ext = path.substring(path.lastIndexOf("."));
                // The temporary file is named by the current time in milliseconds plus the asset's
                // extension, for example "<millis>.jpg", inside the app's private files folder.
                String name = System.currentTimeMillis() + ext;
                File tempFile = new File(getFilesDir(), name);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open(path);
                    byte[] buf = new byte[1024];
                    int readCount;
                    fos = new FileOutputStream(tempFile);
                    while ((readCount = is.read(buf, 0, buf.length)) > 0) {
                        fos.write(buf, 0, readCount);
                    }
                    fos.close();
                    is.close();

                    // The private file is exposed through a content URI whose authority is the
                    // package name plus ".provider".
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);
                    // The receiving app needs this grant to read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    // Any failure in the copy or URI step closes the streams and gives null, and
                    // createShareChooser then also returns null.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }

                return shareIntent;
            }
        }
        return null;
    }

    /**
     * Creates and returns a chooser intent that will be used to share the photo.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Returns the path of the photo at the specified index.
     */
    private String getPhotoAssetPath(int index) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery224808_photo_files);
        // An index outside the array gives "", and every caller checks for "" before opening the
        // asset.
        return (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index]))
                ? "Gallery224808/gallery_1062740_893159_224808/" + photoFiles[index] : "";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // "material" is passed as given to the helper.
        return navigationHelper.canNavigateToParent(this,
                "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both this position and the next one are brought in line with captionsVisible without
        // animation.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pending item is cleared before the newly selected page's captions are updated.
        pager.pendingItem = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the same ad placement into the same layout as onCreate.
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout),
                AdPlacement.CONTENT);
    }
}
