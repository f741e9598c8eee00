/*
 * A single test that works as a launcher. It lays out IndexActivity on a 360×640 dp xxhdpi screen
 * in native graphics mode, so real pixels can be drawn, and captures the window into a bitmap. A
 * showing dialog is drawn on top, centred over a dimmed layer, because it has its own window that
 * the activity's decor view does not contain. The backend is stopped in finally, even when drawing
 * or saving fails.
 */
package com.lz.localgamexgw;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lz.localgamexgw.activity.Index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;

/**
 * The start: does the host's part and no more. Starts the backend stand-in, points the app at it,
 * starts IndexActivity, waits for the first screen to settle, saves it to target/screens/launch.png
 * and prints the texts shown. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer server = AppSandbox.startBackend();
        try {
            ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
            // Three seconds of looper time let startup requests and delayed posts run before the
            // capture.
            AppSandbox.idleFor(3000);
            View decor = controller.get().getWindow().getDecorView();
            // At xxhdpi the 360×640 dp screen gives a decor view of about 1080×1920 px.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap starts transparent, so it is filled white first and a
            // transparent window background does not show through as empty pixels.
            canvas.drawColor(Color.WHITE);
            decor.draw(canvas);
            System.out.println("Screen texts: " + AppSandbox.texts(decor));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                // 0x80000000 is black at half alpha, which dims the screen behind the dialog.
                canvas.drawColor(0x80000000);
                canvas.save();
                // Centres the dialog. For example, a 1080 px wide screen and a 900 px wide dialog
                // shift it right by 90 px.
                canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
                System.out.println("Dialog texts: " + AppSandbox.texts(dialogView));
            }
            File out = new File("target/screens/launch.png");
            // mkdirs creates target/screens on a first run, without which FileOutputStream would
            // fail.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Saved " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
