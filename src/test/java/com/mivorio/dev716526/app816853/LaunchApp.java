/*
 * Needs the window laid out before drawing, which AppFlow.startDashboard provides by making the
 * activity visible: the decor view's size fixes the bitmap's size, and native graphics mode is
 * what makes the draw produce real pixels instead of an empty image.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher would: resolves the manifest's launcher activity, starts it, prints
 * its title and the entries it lists, and saves a picture of its window as target/launch.png.
 * Run it with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        final Activity activity = AppFlow.startDashboard();

        System.out.println("Screen: " + activity.getTitle());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        // Only rows laid out as children are printed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  entry: " + ((TextView) list.getChildAt(i)).getText());
        }

        final View window = activity.getWindow().getDecorView();
        // A zero width or height would make createBitmap throw, so the window must be laid out
        // first.
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory, so the target folder must already exist there or the
        // stream fails to open.
        final File png = new File("target/launch.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
