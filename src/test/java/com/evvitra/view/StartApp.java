/*
 * Starts MainActivity under Robolectric from a plain main method and saves a PNG of its window,
 * with any showing dialogs drawn over it. main runs the nested Phone test through JUnit, and
 * launch does the drawing and writing.
 */
package com.evvitra.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone does, through Robolectric, and leaves a picture of the screen in
 * target/screen.png. Run it as the README says.
 */
public class StartApp {
  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    Result result = JUnitCore.runClasses(Phone.class);
    result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    // Any failed test gives exit code 1, so a calling script can tell a failed run from a good
    // one.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Phone {
    @Test
    public void launch() throws Exception {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      // Runs the tasks still queued on the main looper after setup, so posted work is done before
      // the screen is drawn.
      shadowOf(Looper.getMainLooper()).idle();
      View screen = activity.getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      screen.draw(canvas);
      // dialogs have windows of their own: draw each one centred over the activity
      for (Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (dialog.isShowing()) {
          View window = dialog.getWindow().getDecorView();
          // Saving and restoring keeps each dialog's shift from adding to the next one's.
          canvas.save();
          // An 800x480 bitmap with a 600x200 dialog gives an offset of (100, 140).
          canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
          window.draw(canvas);
          canvas.restore();
        }
      }
      // FileOutputStream throws if the target folder does not exist, and that fails the test.
      File file = new File("target/screen.png");
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Screen saved to " + file.getAbsolutePath());
    }
  }
}
