/*
 * Drives the app from its launcher entry to its first real screen and dumps it. The launcher
 * activity is found through the package manager, the main looper's clock is moved five seconds so
 * that a delayed start of the next screen fires, and the intent it started is built into the next
 * activity. That screen's texts are printed and its view tree is drawn into a PNG. NATIVE graphics
 * mode makes drawing produce real pixels; the qualifiers fix a 360 by 640 dp screen at xhdpi,
 * which at twice density is 720 by 1280 pixels.
 */
package com.beldezo.chatlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part under Robolectric. It opens the launcher activity that the
 * manifest names, lets the splash run out, opens the screen that the app asked for, prints its
 * texts and saves it as target/screen.png. Run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Null when the manifest declares no MAIN/LAUNCHER activity, and the next line then fails
        // with a NullPointerException.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // idleFor advances the paused looper's clock and runs every task due within five seconds;
        // a splash that waits longer leaves next null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the captured intent so that its extras reach the screen, since Robolectric
        // itself starts nothing.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(root)) {
            System.out.println("  " + text);
        }
        // 720 by 1280 is the pixel size of the configured screen; laying out by hand gives every
        // view a size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
