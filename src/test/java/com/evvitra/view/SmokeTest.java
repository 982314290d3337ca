package com.evvitra.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.evvitra.custom.SolitaireView;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test
  public void starts() {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup c = a.findViewById(R.id.gameContainer);
    SolitaireView v = (SolitaireView) c.getChildAt(0);
    System.out.println("SIZE " + v.getWidth() + "x" + v.getHeight() + " " + v.getStatus());
  }
}
