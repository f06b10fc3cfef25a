/*
 * Runs every test once for each photo screen through ParameterizedRobolectricTestRunner. Each
 * parameter row gives the screen's simple class name, its launcher row, and its title, file and
 * photo-title resources. Tests reach a screen as a user would: open starts MainActivity, checks
 * the row's title, taps the row and builds the class named by the started intent. It then idles
 * the main looper so that posted work, such as the delayed ad load, has run. The helpers find
 * pages through the pager's adapter, read asset bytes, unpack chooser intents and long-press the
 * current photo.
 */
package com.lanrimex.newsuperherowallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Each feature of the photo screens, run on both screens from the launcher as a user reaches them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The storage permission that the wallpaper flow asks for; tests grant it on the shadow
     * application and pass it back to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        // launcherPosition must equal the screen's index in activity_000_classes, because
        // tapInLauncher clicks that row and checks its title.
        return Arrays.asList(new Object[][]{
                {"Gallery224808", 0, R.string.Gallery224808_activity_title,
                        R.array.Gallery224808_photo_files, R.array.Gallery224808_photo_titles},
                {"Gallery224865", 1, R.string.Gallery224865_activity_title,
                        R.array.Gallery224865_photo_files, R.array.Gallery224865_photo_titles}});
    }

    private final String name;
    private final int launcherPosition;
    private final int titleRes;
    private final int filesRes;
    private final int titlesRes;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, so later steps such as recreate drive the same activity; buildFromLauncher
     * alone leaves it unset.
     */
    private ActivityController<? extends Activity> controller;

    public GalleryTest(String name, int launcherPosition, int titleRes, int filesRes, int titlesRes) {
        this.name = name;
        this.launcherPosition = launcherPosition;
        this.titleRes = titleRes;
        this.filesRes = filesRes;
        this.titlesRes = titlesRes;
    }

    /** Starts the app, taps this screen's entry in the launcher and returns the intent it sent. */
    private Intent tapInLauncher() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets its ListView as the only content view, so it is child 0 of the content
        // frame.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // Passes only if the manifest label for that activity is this title string, which also
        // shows the lookup did not fall back to the class name.
        assertEquals(app.getString(titleRes),
                ((TextView) list.getChildAt(launcherPosition)).getText().toString());
        shadowOf(list).performItemClick(launcherPosition);
        // The shadow records started activities instead of launching them, and the intent is read
        // back to learn which class the row chose.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Builds, without starting it, the screen that the launcher's tap asked for. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> buildFromLauncher() throws ClassNotFoundException {
        Intent intent = tapInLauncher();
        // Loads the class named in the intent, so the test runs whatever the launcher chose rather
        // than a class it picks itself.
        return Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private AndromoActivity open() throws ClassNotFoundException {
        // setup runs create, start, postCreate, resume and visible; the idle after it runs the
        // onDelayedAdLoad that onCreate posted.
        controller = buildFromLauncher().setup();
        idle();
        return (AndromoActivity) controller.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including Runnables posted during onCreate.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PhotoViewerFragment page(Activity activity, int position) {
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        // For positions 0 and 1, both pages are already alive, since ViewPager keeps one page on
        // each side of the current one by default, so the adapter returns the existing fragment.
        return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static int captionVisibility(Activity activity, int position) {
        // getView is null for a page whose view has not been made, so this only works on live
        // pages.
        return page(activity, position).getView().findViewById(R.id.caption_area).getVisibility();
    }

    private String assetPath(int position) {
        // For Gallery224808, substring(7) drops "Gallery" and leaves 224808, so the folder is the
        // name, then the fixed prefix with 224808 appended, then the photo's file name.
        return name + "/gallery_1062740_893159_" + name.substring(7) + "/"
                + app.getResources().getStringArray(filesRes)[position];
    }

    private byte[] assetBytes(int position) throws IOException {
        try (InputStream in = app.getAssets().open(assetPath(position))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later on the test JVM.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static Intent chooserTarget(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        assertEquals("image/*", target.getType());
        return target;
    }

    /** Long-presses the photo of the current page and returns the context menu's dialog. */
    private static android.app.AlertDialog longPressPhoto(Activity activity) {
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        // The idle lets the context menu appear before the newest dialog is fetched; the test
        // expects it as a platform AlertDialog, not the AppCompat one.
        page(activity, pager.getCurrentItem()).getView().findViewById(R.id.photo).performLongClick();
        idle();
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launcherOpensGallery() throws Exception {
        // The opened activity's simple name must equal the parameter, which confirms that this
        // launcher row leads to this screen.
        assertEquals(name, open().getClass().getSimpleName());
    }

    @Test
    public void browsesPhotosWithTitle() throws Exception {
        AndromoActivity activity = open();
        assertEquals(app.getString(titleRes), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        String[] titles = app.getResources().getStringArray(titlesRes);
        // One page for each entry in the photo-title array.
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertNotNull(((ImageView) page(activity, 0).getView().findViewById(R.id.photo)).getDrawable());

        pager.setCurrentItem(1);
        // Runs the page change and anything it posted before the checks below.
        idle();
        assertEquals(1, pager.getCurrentItem());
        View shown = page(activity, 1).getView();
        assertNotNull(((ImageView) shown.findViewById(R.id.photo)).getDrawable());
        assertEquals(titles[1], ((TextView) shown.findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    @Config(shadows = UpClient.class)
    public void upLeadsBackToLauncher() throws Exception {
        // The field is static and outlives a test, so it is cleared before opening.
        UpClient.upIntent = null;
        AndromoActivity activity = open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ImageButton up = null;
        // The loop keeps the last ImageButton among the toolbar's children, which is taken to be
        // the Up arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                up = (ImageButton) toolbar.getChildAt(i);
            }
        }
        // Throws NullPointerException when the toolbar has no ImageButton, so the test fails if Up
        // was never enabled.
        up.performClick();
        assertEquals(MainActivity.class.getName(), UpClient.upIntent.getComponent().getClassName());
    }

    /** Robolectric's host keeps no task stack: Up is caught where AppCompat hands it to the system. */
    @Implements(NavUtils.class)
    public static class UpClient {
        static Intent upIntent;

        @Implementation
        protected static void navigateUpTo(Activity activity, Intent intent) {
            upIntent = intent;
        }
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() throws Exception {
        AndromoActivity activity = open();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The test expects no captions item in the menu, yet below it selects that id directly and
        // requires the activity to handle it.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        assertEquals(View.GONE, captionVisibility(activity, 0));

        // RoboMenuItem carries only the id; true means the activity's own dispatch handled it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));
        // Page 1 changes as well, so the toggle reaches every live page, not only the current one.
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));

        // recreate saves state, destroys the activity and builds a new one; the caption choice
        // must come back on the new pages.
        controller.recreate();
        idle();
        Activity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertEquals(View.VISIBLE, captionVisibility(recreated, 0));
        PhotoViewPager pager = (PhotoViewPager) recreated.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();
        assertEquals(View.VISIBLE, captionVisibility(recreated, 1));

        recreated.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // Turning captions off on the recreated activity hides both pages, so the toggle also
        // reaches the rebuilt fragments.
        assertEquals(View.GONE, captionVisibility(recreated, 0));
        assertEquals(View.GONE, captionVisibility(recreated, 1));
    }

    @Test
    public void longPressShowsContextMenu() throws Exception {
        AndromoActivity activity = open();
        android.app.AlertDialog menu = longPressPhoto(activity);
        // The menu title comes first, then the wallpaper item at position 0 and share at position
        // 1; other tests click these positions.
        assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), menu.getListView().getAdapter().getItem(0).toString());
        assertEquals(app.getString(R.string.photo_context_menu_share), menu.getListView().getAdapter().getItem(1).toString());
    }

    @Test
    public void wallpaperAfterGrantCopiesPhotoAndOffersSetAs() throws Exception {
        AndromoActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Without a grant, Set as wallpaper asks for the permission with request code 2, which
        // Robolectric records as a started ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is applied before the result, so any permission check the activity makes while
        // handling the result passes.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent target = chooserTarget(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        // The app that receives the chooser's target is given read access to its URI.
        assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "New Super Hero Wallpaper");
        // The copy in Pictures/New Super Hero Wallpaper must match the first photo's asset byte
        // for byte.
        assertArrayEquals(assetBytes(0), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        chooserTarget(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        // A second Set as while wallpaper.jpg exists writes wallpaper1.jpg, so the earlier copy is
        // kept.
        assertArrayEquals(assetBytes(0), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void rationaleDialogAsksOnlyFromPositiveButton() throws Exception {
        AndromoActivity activity = open();
        // With the rationale flag set, Set as shows an explanation dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the permission unrequested.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button makes the request, again with code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperFromContextMenuWithNoSetAsAppOpensPicker() throws Exception {
        AndromoActivity activity = open();
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity throw when no activity matches, so only the
        // picker registered below can be started.
        shadowOf(app).checkActivities(true);
        IntentFilter pickerFilter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit intents reach only activities whose filter has CATEGORY_DEFAULT; no activity is
        // registered for ACTION_ATTACH_DATA.
        pickerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, pickerFilter);

        // Item 0 is the wallpaper item; with no handler for Set as, the flow opens the picker
        // instead.
        shadowOf(longPressPhoto(activity)).clickOnItem(0);
        idle();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsPhotoThroughFileProvider() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives each test's own files folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        AndromoActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.share);
        // Sharing runs twice, once from the options menu and once from item 1 of the context menu,
        // so two chooser intents are queued and the loop checks both in order.
        shadowOf(longPressPhoto(activity)).clickOnItem(1);
        idle();
        for (int i = 0; i < 2; i++) {
            Intent target = chooserTarget(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_SEND);
            assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = target.getParcelableExtra(Intent.EXTRA_STREAM);
            // Each must be a content URI under the app's FileProvider authority that reads back as
            // the first photo's bytes.
            assertEquals("content", uri.getScheme());
            assertEquals("com.lanrimex.newsuperherowallpaper.provider", uri.getAuthority());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                assertArrayEquals(assetBytes(0), out.toByteArray());
            }
        }

        // With no room for the temporary copy, the share item starts nothing and the screen stays.
        File files = activity.getFilesDir();
        for (File f : files.listFiles()) {
            f.delete();
        }
        // Putting a plain file where the files folder was makes the temporary copy fail.
        files.delete();
        files.createNewFile();
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adSlotHoldsOneBannerAfterDelayedLoad() throws Exception {
        // create alone runs onCreate but not the posted ad load, so the slot still holds only what
        // was there after onCreate.
        ActivityController<? extends Activity> started = buildFromLauncher().create();
        LinearLayout slot = (LinearLayout) started.get().findViewById(R.id.contentAdLayout);
        assertEquals(1, slot.getChildCount());
        View first = slot.getChildAt(0);

        // After start, resume, visible and an idle, the posted load has run. It replaced the
        // slot's child rather than adding one, leaving one new banner reading "Ad".
        started.start().resume().visible();
        idle();
        assertEquals(1, slot.getChildCount());
        assertNotSame(first, slot.getChildAt(0));
        assertEquals("Ad", ((TextView) slot.getChildAt(0)).getText().toString());
    }
}
