/*
 * Finds the launch activity by name from the launcher intent rather than naming a class in code,
 * so the output follows whatever the manifest declares. NATIVE graphics mode is needed for drawing
 * to produce real pixels in the PNG.
 */
package com.rallelin.ideacon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import conference.ConferenceServer;

/** Not a test: starts the app as its launcher does, writes target/start.png and prints the texts on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConferenceServer.start();
        // getLaunchIntentForPackage returns null when no activity in the package declares the
        // launcher category, and the next line would then throw.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.rallelin.ideacon");
        Class<?> main = Class.forName(launcher.getComponent().getClassName());
        // The unchecked cast assumes the launcher class is an Activity; setup takes it through
        // create, start, resume and visible before the decor view is read.
        View screen = Robolectric.buildActivity((Class<Activity>) main, launcher).setup().get().getWindow().getDecorView();
        // The bitmap takes the decor view's current size; a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value 100 is ignored; the target folder must already
        // exist or FileOutputStream throws.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
        print(screen);
    }

    /**
     * Walks the view tree depth-first, printing a TextView's text before its children's; for a
     * view that is not a ViewGroup the loop ends at once.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
