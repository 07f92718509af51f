/*
 * Starts the activity, reads the GameRenderer out of GLSurfaceView's private mRenderer field and
 * calls its surface callbacks on the test thread at 480x320. It then gives the view window focus
 * and draws five frames, idling the main looper after each, and prints the view tree with sizes to
 * standard output. Nothing is asserted, so the run passes unless a call throws.
 */
package com.pridatro.HgEngine;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and does the device's part: the renderer is driven as the GL
 * thread would drive it. The engine stand-in prints each call it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
  @Test
  public void run() throws Exception {
    BigMoneySlotsActivity activity = Robolectric.buildActivity(BigMoneySlotsActivity.class).setup().get();

    Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
    field.setAccessible(true);
    GameRenderer renderer = (GameRenderer) field.get(activity.glView);
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 480, 320);
    activity.glView.onWindowFocusChanged(true);
    for (int frame = 0; frame < 5; frame++) {
      renderer.onDrawFrame(null);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Gives other threads 200 ms before the tree is printed.
    Thread.sleep(200);
    print(activity.getWindow().getDecorView(), "");
  }

  private static void print(View view, String indent) {
    // One line per view: class name and width x height, indented two spaces per level of depth.
    System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
