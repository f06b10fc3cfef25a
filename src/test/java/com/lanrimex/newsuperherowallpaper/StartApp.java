/*
 * Takes two screenshots with Robolectric's native graphics: the launcher after setup, then the
 * screen built from the intent that tapping row 0 starts. screenshot first idles the main looper
 * so posted work has run. It then draws the decor view into an ARGB_8888 bitmap the size of the
 * window and writes it as a PNG. The qualifiers fix a 360 by 640 dp window at xhdpi, twice the
 * baseline density, so each image is 720 by 1280 pixels.
 */
package com.lanrimex.newsuperherowallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app on Robolectric as Android would, taps the launcher's first entry as a user
 * would, and writes screenshots of both screens to target/. Run it with the README's start
 * command; it asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        screenshot(launcher, "target/launcher.png");

        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> gallery =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The screen is built with the launcher's own intent, so it gets the same component and
        // extras that a device would deliver.
        screenshot(Robolectric.buildActivity(gallery, intent).setup().get(), "target/gallery.png");
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The decor only has a size after layout, which setup and the idle have run; a width or
        // height of zero would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must already exist.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
