/*
 * Test that starts the app inside Robolectric much as on a device and records the main screen in
 * two ways: its visible texts are printed to the console and its window is saved as a PNG picture.
 */
package com.ixrotor.ecodrivefree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric (see README): the launcher's activity opens, its main
 * looper runs for a moment, the texts of the main screen are printed and a picture of the window
 * is written to target/main-screen.png. Left out of the test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        agreedBefore();
        ActivityMain main = launchMain();
        // The real-time sleep lets the activity's own threads post their work, and idle() then
        // runs that work on the main looper before the screen is read.
        Thread.sleep(300);
        idle();
        View window = main.getWindow().getDecorView();
        print(window);
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and skips an invisible view together with its whole subtree.
     * Each TextView with text is printed with the entry name of its resource id as its label.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
