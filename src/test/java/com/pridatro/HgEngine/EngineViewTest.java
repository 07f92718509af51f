/*
 * Exercises the engine view as the game activity builds it: the renderer's frame loop across
 * window focus, stop, a lost surface and the back key, then touch and key routing, the console
 * overlay and the web banner overlay. The engine's calls are read as "HgEngine: " lines from
 * stderr, which setUp redirects before the activity is built and tearDown restores. The view hands
 * events to the engine on the GL thread, so tests wait for each call with await instead of
 * checking at once. glField reaches into GLSurfaceView's private fields so the renderer can be
 * driven by hand, and touch builds multi-pointer MotionEvents.
 */
package com.pridatro.HgEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;

import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The engine view as BigMoneySlotsActivity builds it; the engine is the stand-in, its output read from stderr. */
@RunWith(RobolectricTestRunner.class)
public class EngineViewTest {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final PrintStream err = System.err;
  private ActivityController<BigMoneySlotsActivity> controller;
  private BigMoneySlotsActivity activity;
  private HgGLSurfaceView view;

  @Before
  public void setUp() {
    System.setErr(new PrintStream(out, true));
    controller = Robolectric.buildActivity(BigMoneySlotsActivity.class).setup();
    activity = controller.get();
    view = activity.glView;
  }

  @After
  public void tearDown() {
    System.setErr(err);
  }

  /** Waits (bounded) for the engine to have received a call, e.g. from the GL thread. */
  private void await(String call) throws InterruptedException {
    // Up to 300 rounds of 10 ms, about three seconds; it only sleeps and never idles the main
    // looper, so it waits on calls made from other threads.
    for (int i = 0; i < 300 && !out.toString().contains("HgEngine: " + call); i++) Thread.sleep(10);
    assertTrue(out.toString(), out.toString().contains("HgEngine: " + call));
  }

  private Object glField(String name) throws Exception {
    // The renderer is held in a private field of the platform GLSurfaceView, not of the subclass,
    // so it is read by reflection.
    Field f = GLSurfaceView.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(view);
  }

  private static MotionEvent touch(int action, float... xy) {
    // Arguments are x,y pairs, one per pointer, with ids 0, 1, ...; touch(ACTION_MOVE, 12, 22, 55,
    // 66) makes pointer 0 at (12,22) and pointer 1 at (55,66).
    int n = xy.length / 2;
    int[] ids = new int[n];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++) {
      ids[i] = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    // Down and event times 0, x and y precision 1, and device id, edge flags, source and flags all
    // 0.
    return MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void frameLoopInitsStepsResetsAfterLostSurfaceAndQuitsOnBack() throws Exception {
    // Renderer callbacks are called here on the test thread with a null GL object, so each frame
    // happens exactly when the test asks.
    GameRenderer renderer = (GameRenderer) glField("mRenderer");
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 480, 320);
    renderer.onDrawFrame(null);
    // A frame drawn before the window has focus must not start the engine.
    assertFalse("no engine before focus", out.toString().contains("init("));
    view.onWindowFocusChanged(true);
    renderer.onDrawFrame(null);
    renderer.onDrawFrame(null);
    // init gets the size passed to onSurfaceChanged, 480 by 320; a later frame steps the engine.
    await("init(480, 320)");
    await("step()");

    controller.pause().stop();
    // The buffer is cleared so only output after the stop is checked.
    out.reset();
    renderer.onDrawFrame(null);
    assertFalse("stopped activity: no step", out.toString().contains("step()"));
    controller.restart().resume();

    // A lost surface: WindowSurfaceFactory.destroySurface clears these (its EGL can't load here).
    view.active = false;
    view.jniResumed = false;
    // With both flags cleared, the next size change and frame resume the engine.
    renderer.onSurfaceChanged(null, 480, 320);
    renderer.onDrawFrame(null);
    await("Resume()");
    out.reset();
    // The resumed flag is set again off the test thread, so it is polled before drawing; the loop
    // itself never fails, the await on step() does.
    for (int i = 0; i < 300 && !view.jniResumed; i++) Thread.sleep(10);
    renderer.onDrawFrame(null);
    await("step()");

    // The back key is consumed, reaches the engine as keyDown(4), and the next frame destroys the
    // engine, finishing the activity and clearing mJNIRunning.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    await("keyDown(4)");
    renderer.onDrawFrame(null);
    await("Destroy()");
    assertTrue(activity.isFinishing());
    assertFalse(view.mJNIRunning);
  }

  @Test
  public void touchesAndKeysReachEngineOnGlThread() throws Exception {
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
    // POINTER_DOWN with index 1 shifted into the action bits means the second pointer went down.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 50, 60));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 12, 22, 55, 66));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 12, 22, 55, 66));
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 13, 23));
    // The last three numbers of each touch call keep the values from that pointer's down event
    // (10, 10, 20 for pointer 0) through move, end and cancel.
    await("touchBegan(0, 10, 20, 10, 10, 20)");
    await("touchBegan(1, 50, 60, 50, 50, 60)");
    await("touchMoved(0, 12, 22, 10, 10, 20)");
    await("touchMoved(1, 55, 66, 50, 50, 60)");
    await("touchEnded(1, 55, 66, 50, 50, 60)");
    await("touchCancelled(0, 13, 23, 10, 10, 20)");
    // A cancel ends pointer 0 as touchCancelled, never as touchEnded.
    assertFalse(out.toString().contains("touchEnded(0"));

    // Keys come through the window as a device delivers them; each reaches the engine once.
    for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SPACE}) {
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
    // Volume keys return false so the system still handles them, yet the engine is given
    // keyDown(24) as well.
    assertFalse("other keys are not the game's", activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    await("keyDown(24)");
    for (String key : new String[] {"keyDown(4)", "keyDown(82)", "keyDown(62)"}) {
      // With limit -1 split keeps trailing empty pieces, so piece count minus one is the exact
      // number of occurrences; each key must appear once despite its down and up events.
      assertEquals(key, 1, out.toString().split(Pattern.quote(key), -1).length - 1);
    }
  }

  @Test
  public void consoleShowsAndTypedCommandReachesEngine() throws Exception {
    // The console is attached to the activity's root layout with its output hidden; the toggle
    // button shows the input field.
    view.addConsole(300, 200);
    ConsoleView console = view.consoleView;
    assertEquals(activity.rootLayout, console.getParent());
    assertEquals(View.GONE, console.output.getVisibility());
    console.toggleButton.performClick();
    assertEquals(View.VISIBLE, console.input.getVisibility());

    console.input.setText("spin 5");
    // The GO action submits the text: it reaches the engine as consoleCommand and is echoed into
    // the output on a new line after ">".
    console.input.onEditorAction(EditorInfo.IME_ACTION_GO);
    await("consoleCommand(spin 5)");
    assertTrue(console.output.getText().toString().endsWith("\n>spin 5"));
  }

  @Test
  public void bannerLoadsRoutesDeepLinkClosesAndIsRemoved() throws Exception {
    // The banner is attached to the root layout, and showBanner loads the URL into its WebView.
    view.addBanner(0, 0, 300, 200);
    WebOverlay banner = view.banner;
    assertEquals(activity.rootLayout, banner.getParent());
    view.showBanner("http://localhost/offer.html");
    assertEquals("http://localhost/offer.html", shadowOf(banner.webView).getLastLoadedUrl());

    // http URLs return false so the WebView loads them itself; a custom scheme returns true and
    // reaches the engine as HandleDeepLink(scheme, host, query).
    assertFalse("the page's own load stays in the view", banner.webClient.handleUrl("http://localhost/offer.html"));
    assertTrue(banner.webClient.handleUrl("game://host?x=1"));
    await("HandleDeepLink(game, host, x=1)");
    JsResult confirm = new JsResult(null); // a confirm backed out of is cancelled, so the page's script goes on
    // Returning true means the app shows its own dialog, whose cancel then cancels the JsResult.
    assertTrue(banner.chromeClient.onJsConfirm(banner.webView, "", "Sure?", confirm));
    ShadowDialog.getLatestDialog().cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(confirm).wasCancelled());
    // A load error (code -2 here) reaches the engine as OnViewLoadError.
    banner.webClient.onReceivedError(banner.webView, -2, "offline", "http://localhost/offer.html");
    await("OnViewLoadError()");

    // The close button only tells the engine CloseView; the banner stays attached until
    // removeBanner detaches it and clears the field.
    banner.closeButton.performClick();
    await("CloseView()");
    view.removeBanner();
    assertNull(banner.getParent());
    assertNull(view.banner);
  }
}
