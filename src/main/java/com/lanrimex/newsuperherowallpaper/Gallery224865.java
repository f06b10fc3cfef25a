/*
 * Shows the photos bundled in the app's assets as a swipeable pager, one PhotoViewerFragment per
 * entry of the photo-files string array, and lets the user set the current photo as wallpaper or
 * share it from the options menu or a context menu. Setting a wallpaper first secures
 * write-storage permission under request code 2. It then either streams the asset straight into
 * WallpaperManager, or copies it into a public Pictures folder, finds or adds its MediaStore row
 * and offers an ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast when a wallpaper change arrives while wallpaperSetPending is
 * set. Caption visibility lives in captionsVisible, survives recreation under the "CaptionState"
 * key, and is pushed into live fragments through the adapter's weak references.
 */
package com.lanrimex.newsuperherowallpaper;

import android.Manifest;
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
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class Gallery224865 extends AndromoActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Static, so one helper is shared by every instance of this activity; only isParentReachable
	 * uses it.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	
	Gallery224865.PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int selectedIndex = -1;
	
	/**
	 * Starts false; onCreate reads the "index_position" intent extra only when this is true.
	 */
	private boolean restoreIndexFromIntent = false;

	/**
	 * Fixed when the activity is constructed; it decides whether wallpaper menu entries appear and
	 * makes setWallpaperFromAsset return at once when false.
	 */
	private boolean wallpaperSupported = !WallpaperPolicy.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = false;
	/**
	 * Carried into the rationale dialog's permission request; onRequestPermissionsResult matches
	 * on the literal 2, so the two must stay equal.
	 */
	private int permissionRequestCode;

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared by the receiver after its toast,
	 * or on an IOException, so the toast only shows while one of these writes is outstanding.
	 */
	private boolean wallpaperSetPending = false;
	
	private AdHelper adHelper = null;
	
	/**
	 * Only the construction-time value; onCreate replaces it from saved state, and the captions
	 * menu item toggles it.
	 */
	private boolean captionsVisible = captionsEnabled;
	
	private Uri saveImageToPictures(int index, boolean forWallpaper) {
        String assetPath = getPhotoAssetPath(index);

        if (assetPath != "") {
            String fileName;
            String fileExtension;
            File destinationFile = null;
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "hero.png" gives ".png".
                fileExtension = fileName.substring(fileName.lastIndexOf("."));

                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File storageDir;
                // The public Pictures directory call exists from API 8; older systems build the
                // same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "New Super Hero Wallpaper");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "New Super Hero Wallpaper");
                }


                if (!storageDir.exists()) {
                    // mkdirs also creates missing parents, so the first save works even on a
                    // device that has no Pictures folder yet.
                    storageDir.mkdirs();
                }

                String directoryPath = storageDir.getAbsolutePath();

                String fileUri = null;
                if (directoryPath != null) {
                    // The name is made unique so an earlier save is never overwritten.
                    fileUri = buildUniqueFileUrl(directoryPath, fileName, fileExtension);
                }
                Uri destinationUri = null;

                if (fileUri != null) {
                    destinationUri = Uri.parse(fileUri);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }

                if (destinationFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the package; otherwise it
                        // throws an IOException, which is caught below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, destinationFile);

                        // The scan makes the copy visible to gallery apps and lets
                        // setWallpaperFromAsset find it in MediaStore. Scanning runs
                        // asynchronously, so that method also inserts a row itself when none is
                        // found yet.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partial copy. destinationUri is still returned, and
                        // setWallpaperFromAsset checks whether the file exists before inserting it
                        // into MediaStore.
                        destinationFile.delete();
                    }
                }
                return destinationUri;
            }
        }
        return null;
    }
	
    private static String buildUniqueFileUrl(String directoryPath, String fileName, String fileExtension) {
        String candidate = fileName + fileExtension;
        int counter = 0;
        File file = new File(directoryPath, candidate);
        while (file.exists()) {
            candidate = fileName + (++counter) + fileExtension;
            file = new File(directoryPath, candidate);
        }
        return "file://" + directoryPath + File.separator + candidate;
    }

    /**
     * With permission already granted it sets the current pager item at once. Otherwise it asks
     * for permission, after a rationale dialog when the system says one is due, and
     * onRequestPermissionsResult continues with the pager's current item after a grant.
     */
    private void requestStoragePermissionThenSet() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the OK button starts the request; Cancel reaches no case, so
                        // nothing happens and no wallpaper is set.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery224865.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                String message = getString(com.lanrimex.newsuperherowallpaper.R.string.file_save_permission_request);
                new android.support.v7.app.AlertDialog.Builder(this).
                        setMessage(message).
                        setPositiveButton(android.R.string.ok, onClickListener).
                        setNegativeButton(android.R.string.cancel, onClickListener).
                        create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaperFromAsset(viewPager.getCurrentItem());
        }

    }
    
    /**
     * An inner class, so it reads and clears the activity's wallpaperSetPending directly.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, com.lanrimex.newsuperherowallpaper.R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();

                wallpaperSetPending = false;
            }
        }
    }

	@Override
	public final void onPageScrollStateChanged(int state) { }
	
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {

		// During a swipe both the page leaving and the page arriving can be seen, so both get the
		// current caption state.
		updateFragmentCaptions(position, captionsVisible, false);
		
		// On the last page position + 1 is out of range, and updateFragmentCaptions ignores it.
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		viewPager.pendingItem = null;
		updateFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(com.lanrimex.newsuperherowallpaper.R.string.Gallery224865_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Turns the two unpinned detail styles into their pinned counterparts; any other style id
		// passes through unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId ==
			com.lanrimex.newsuperherowallpaper.R.style.
				DetailOverrides_UnpinnedWithBackgroundImage) {
			return com.lanrimex.newsuperherowallpaper.R.style.
				DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId ==
			com.lanrimex.newsuperherowallpaper.R.style.
				DetailOverrides_UnpinnedNoImage) {
			return com.lanrimex.newsuperherowallpaper.R.style.
				DetailOverrides_PinnedNoImage;				
		}

		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
        return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(com.lanrimex.newsuperherowallpaper.R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canNavigateToParent(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
        return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = viewPager.getCurrentItem();

        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without action, and groups 1–3 return true even when their feature is off.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperSupported) {
                    requestStoragePermissionThenSet();
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareChooser = createShareChooser(position);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }

                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setToolbarTitle(com.lanrimex.newsuperherowallpaper.R.string.Gallery224865_activity_title);

		// After recreation the saved value is used, defaulting to true if the key is missing; a
		// fresh start uses captionsEnabled.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		adHelper = AdHelper.getInstance(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; both must stay in these callbacks so every
		// registration is matched.
		registerReceiver(wallpaperChangedReceiver, filter);
		
		pagerAdapter = new Gallery224865.PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(com.lanrimex.newsuperherowallpaper.R.id.pager);

        // 16 dp converted to pixels for the screen's density, for example 32 px at a density of
        // 2.0.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);

        // The adapter must be attached before the setCurrentItem jump below, because ViewPager
        // ignores a current-item change when it has no adapter.
        viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            Bundle savedExtras = getIntent().getExtras();
            int index = -1;
            if (savedExtras != null) {
                index = savedExtras.getInt("index_position", -1);
            }

            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }
		
		// The same content ad is loaded again in onDelayedAdLoad.
		AdLoader.loadAd(this, findViewById(com.lanrimex.newsuperherowallpaper.R.id.contentAdLayout),
				com.lanrimex.newsuperherowallpaper.ads.AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(com.lanrimex.newsuperherowallpaper.R.string.photo_context_menu_title);
		if (wallpaperSupported) {
			// Group 1 here and group 3 below are the ids that onContextItemSelected switches on.
			menu.add(1, Menu.NONE, Menu.NONE, com.lanrimex.newsuperherowallpaper.R.string.photo_context_menu_wallpaper);
		}

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, com.lanrimex.newsuperherowallpaper.R.string.photo_context_menu_share);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(com.lanrimex.newsuperherowallpaper.R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // With captionsEnabled false, the captions item is always removed from the inflated
            // menu.
            if (!captionsEnabled) {
                menu.removeItem(com.lanrimex.newsuperherowallpaper.R.id.captions);
            }

            if (!wallpaperSupported) {
                menu.removeItem(com.lanrimex.newsuperherowallpaper.R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code with R.id.share, so onOptionsItemSelected handles it
            // like the inflated items; it is always shown as a toolbar action.
            MenuItem share = menu.add(Menu.NONE, com.lanrimex.newsuperherowallpaper.R.id.share, Menu.NONE,
                    com.lanrimex.newsuperherowallpaper.R.string.options_menu_share);

            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(com.lanrimex.newsuperherowallpaper.R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdLoader.loadAd(this, findViewById(com.lanrimex.newsuperherowallpaper.R.id.contentAdLayout),
				com.lanrimex.newsuperherowallpaper.ads.AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case com.lanrimex.newsuperherowallpaper.R.id.set_as_wallpaper:
				// wallpaperSupported is not checked here because this item is removed when
				// unsupported, and setWallpaperFromAsset returns early anyway.
				requestStoragePermissionThenSet();
				return true;
			case com.lanrimex.newsuperherowallpaper.R.id.captions:
				captionsVisible = !captionsVisible;
				int vpItem = viewPager.getCurrentItem();
				
				// The current page fades its captions; the loop below switches every other live
				// page at once, without a fade.
				updateFragmentCaptions(vpItem, captionsVisible, true);

				for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				    Fragment fragment = null;
				    // Pages whose fragment was destroyed or collected give a null reference or
				    // referent and are skipped.
				    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
				    if (reference != null) {
				        fragment = reference.get();
				    }
				    PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
					
					if (i != vpItem && viewerFragment != null) {
						viewerFragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				
				return true;
			case com.lanrimex.newsuperherowallpaper.R.id.share:
				Intent shareChooser = createShareChooser(this.viewPager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}

				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Pushes caption visibility into one page; out-of-range indexes are ignored. instantiateItem
     * returns the adapter's existing fragment for that position or builds one through getItem, and
     * the override below records it in fragmentRefs.
     */
    private void updateFragmentCaptions(int fragmentIndex, boolean captionsVisible, boolean fadeEffect) {
        if (fragmentIndex >= 0 && fragmentIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, fragmentIndex);
            
            if (viewerFragment != null) {
                viewerFragment.setCaptionsVisible(captionsVisible, fadeEffect);
            }
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Copies the asset through an 8 KB buffer until read returns -1, closes both streams in
	 * finally, and rethrows any IOException so saveImageToPictures can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destination) throws IOException {
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	        final byte[] buffer = new byte[8192];
	        int read;
	        in = new BufferedInputStream(afd.createInputStream());
	        out = new BufferedOutputStream(new FileOutputStream(destination));
	 
	        while ((read = in.read(buffer)) != -1) {
	            out.write(buffer, 0, read);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	        try {
	            if (in != null) in.close();
	            if (out != null) out.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        }
	    }
	}

    /**
     * Copies the asset into the app's private files directory under a millisecond-timestamp name
     * with the asset's extension, for example <millis>.png. It then exposes the copy through
     * FileProvider with a read grant. It returns null when sharing is off, the position has no
     * asset, or any step throws.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("image/*");

        String assetPath = getPhotoAssetPath(position);

        if (assetPath != "") {
            String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + fileExtension;
            File tempFile = new File(getFilesDir(), fileName);
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = getAssets().open(assetPath);

                byte buf[] = new byte[1024];
                int len;
                outputStream = new FileOutputStream(tempFile);
                // The loop stops on -1 at end of stream, and also on a 0-byte read.
                while ((len = inputStream.read(buf, 0, buf.length)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.close();
                inputStream.close();

                // The authority must equal that of a FileProvider declared for this package;
                // otherwise getUriForFile throws, the catch below runs and null is returned.
                Uri contentUri = FileProvider.getUriForFile(
                        getApplicationContext(), getPackageName() + ".provider", tempFile);

                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } catch (Exception e) {
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        } else {
            return null;
        }
        return shareIntent;
    }
	
	/**
	 * Wraps the share intent in a titled chooser; a null from createShareIntent passes through,
	 * and callers then skip startActivity.
	 */
	private Intent createShareChooser(int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent share = createShareIntent(position);

        if (share != null) {
            return Intent.createChooser(share, getString(com.lanrimex.newsuperherowallpaper.R.string.share_using));
        } else {
            return null;
        }
    }
	
	/**
	 * Returns "" for a negative or too-large position or a blank array entry; every caller treats
	 * "" as no photo. The folder prefix must match the one in PhotoPagerAdapter.getItem.
	 */
	private String getPhotoAssetPath(int position) {
		String folderPath = "Gallery224865/gallery_1062740_893159_224865/";

		final String[] photoFileNames = getResources().getStringArray(com.lanrimex.newsuperherowallpaper.R.array.Gallery224865_photo_files);

		if (position < 0 || position >= photoFileNames.length || "".equals(photoFileNames[position])) {
			return "";
		}

        return folderPath + photoFileNames[position];
	}
	
	/**
	 * Takes one of two routes: write the asset directly through WallpaperManager, or save a copy,
	 * resolve it to a MediaStore content Uri and let the user choose an app through
	 * ACTION_ATTACH_DATA.
	 */
	private void setWallpaperFromAsset(int currentPosition) {
        if (!wallpaperSupported) {
            return;
        }

        // The direct route is taken only below Gingerbread when SetAsCompat reports no attach-data
        // support; every other case uses the chooser route.
        boolean setDirectly = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !SetAsCompat.hasAttachDataSupport();

		if (setDirectly) {
			String assetPath = getPhotoAssetPath(currentPosition);
			
			if (assetPath != "") {
				try {
                    // Set before setStream so the receiver shows its toast for the change this
                    // write causes; reset in the catch when the write fails.
                    wallpaperSetPending = true;
					InputStream inputStream = getResources().getAssets().open(assetPath);
					try {
						WallpaperManager.getInstance(this).setStream(inputStream);
					} finally {
						inputStream.close();
					}

                    getActivityTitleForAnalytics();

				} catch (IOException e) {
                    wallpaperSetPending = false;
					Toast.makeText(this, com.lanrimex.newsuperherowallpaper.R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (wallpaperSupported){
            String assetPath = getPhotoAssetPath(currentPosition);
            if (assetPath != "") {

                // forWallpaper is passed wallpaperSupported, which is true on this path, so the
                // copy is saved under the "wallpaper" name.
                Uri imageFileUri = saveImageToPictures(currentPosition, wallpaperSupported);
                File imageFile = new File(imageFileUri.getPath());
                String imageFilePath = imageFile.getAbsolutePath();

                Uri imageContentUri = null;

                ContentResolver cr = Gallery224865.this.getContentResolver();
                // Looks up the MediaStore row whose DATA column equals the copy's absolute path.
                // If the scanner has already indexed it, the row id gives a Uri such as
                // …/images/media/42.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{imageFilePath}, null);

                if (cur != null && cur.moveToFirst()) {
                    int imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
                    imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(imageId));
                } else {
                    // With no row yet, a row holding just the path is inserted. If the file is
                    // missing, for example because the copy failed, a failure toast is shown and
                    // no chooser opens.
                    if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imageFilePath);
                        imageContentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        imageContentUri = null;
                        Toast.makeText(this, com.lanrimex.newsuperherowallpaper.R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                if (cur != null) {
                    cur.close();
                }

                if (imageContentUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with a content Uri lets the user pick an app to use the
                    // image, and the URI grants let that app open it.
                    wallpaperIntent.setDataAndType(imageContentUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(wallpaperIntent,
                            getString(com.lanrimex.newsuperherowallpaper.R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // When no activity can take the intent, SetAsCompat's fallback is used if
                        // present; otherwise the wallpaper is written directly, exactly as on the
                        // first route.
                        if (SetAsCompat.hasFallbackHandler()) {
                            SetAsCompat.openFallback(this);
                        } else {
                            // No app can take the image, so set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, com.lanrimex.newsuperherowallpaper.R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
	}
	
	/**
	 * Builds one PhotoViewerFragment per photo file. It keeps weak references by position so
	 * onOptionsItemSelected can reach live pages without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public final int getCount() {
			// The count comes from the photo-files array, re-read on each call.
			return getResources().getStringArray(
                    com.lanrimex.newsuperherowallpaper.R.array.Gallery224865_photo_files).length;
		}
		
		@Override
		public final Fragment getItem(int position) {
			Resources r = getResources();
			
			if (r != null) {
				String[] photoFiles = r.getStringArray(com.lanrimex.newsuperherowallpaper.R.array.Gallery224865_photo_files);
				String[] photoTitles = r.getStringArray(com.lanrimex.newsuperherowallpaper.R.array.Gallery224865_photo_titles);
				String[] photoCaptions = r.getStringArray(com.lanrimex.newsuperherowallpaper.R.array.Gallery224865_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
				// Titles and captions are read at the same index as files, so both arrays need at
				// least as many entries as the files array.
				return PhotoViewerFragment.newInstance("Gallery224865/gallery_1062740_893159_224865/" + photoFiles[position], photoTitles[position],
						photoCaptions[position], captionsVisible, adHelper);
				}
			}
			
			return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);

			if (object != null) {
				PhotoViewerFragment viewerFragment = (PhotoViewerFragment) object;
				// Any older reference for this position is cleared and replaced, so the map keeps
				// one reference per position.
				WeakReference<Fragment> reference = this.fragmentRefs.get(position);
				
				if (reference != null) {
					reference.clear();
				}
				
				this.fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
			}
			
			return object;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The reference is cleared but the map entry remains, so later lookups get a null
			// referent and skip the page.
			super.destroyItem(container, position, object);
			
			WeakReference<Fragment> reference = this.fragmentRefs.get(position);
			
			if (reference != null) {
				reference.clear();	
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Other request codes go to the superclass. For code 2 the wallpaper is set only when the
        // first result is a grant; a denial does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            setWallpaperFromAsset(viewPager.getCurrentItem());
        }
    }

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
            // Missing key defaults to true, the same default onCreate uses.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back under the same key by onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", this.captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// This layout must hold the views with ids pager and contentAdLayout that onCreate and
		// onDelayedAdLoad look up.
		setContentView(com.lanrimex.newsuperherowallpaper.R.layout.photo_main);
	}
}
