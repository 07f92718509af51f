/*
 * Drives sign-in through the calls HgGLSurfaceView exposes and checks what reaches the engine,
 * which reports each call by printing "HgEngine: ..." to System.err. setUp sends System.err into a
 * buffer before the activity is built, so no call is lost, and tearDown restores the original
 * stream. await idles the main looper and checks that buffer for up to 500 times 10 ms. saveToken
 * writes a token and expiry to the activity's preferences; the tests call it before openSession,
 * which then finds them.
 */
package com.pridatro.BigMoneySlots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.pridatro.HgEngine.HgGLSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in as the engine reaches it through the view; the sign-in SDK is the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final PrintStream err = System.err;
  private BigMoneySlotsActivity activity;
  private HgGLSurfaceView view;

  @Before
  public void setUp() {
    // Autoflush is on, so each printed line is in the buffer as soon as it is written.
    System.setErr(new PrintStream(out, true));
    activity = Robolectric.buildActivity(BigMoneySlotsActivity.class).setup().get();
    view = activity.glView;
  }

  @After
  public void tearDown() {
    System.setErr(err);
  }

  private void await(String call) throws InterruptedException {
    for (int i = 0; i < 500 && !out.toString().contains("HgEngine: " + call); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(out.toString(), out.toString().contains("HgEngine: " + call));
  }

  private void saveToken(String token, long expires) {
    activity.prefs.edit().putString("access_token", token).putLong("access_expires", expires).commit();
  }

  @Test
  public void savedTokenRestoresTheSession() {
    long expires = System.currentTimeMillis() + 60000;
    saveToken("saved", expires);
    view.openSession("app");

    assertSame(activity.facebook, view.facebook);
    assertEquals("saved", view.facebook.c());
    assertEquals(expires, view.facebook.d());
  }

  @Test
  public void loginWithValidSessionReportsSuccess() throws Exception {
    // With an expiry of 0, the saved session counts as valid: login reports success.
    saveToken("saved", 0);
    view.openSession("app");
    view.login("email");

    await("fbDidLogin()");
  }

  @Test
  public void loginWithExpiredSessionAsksAndFails() throws Exception {
    // The expiry lies one second in the past, so login has to ask again, and here that fails.
    saveToken("old", System.currentTimeMillis() - 1000);
    view.openSession("app");
    view.login("email,user_likes");

    await("fbDidNotLogin(false)");
  }

  @Test
  public void completedLoginSavesTheTokenAndReportsSuccess() throws Exception {
    view.openSession("app");
    view.facebook.a("fresh");
    view.facebook.a(1234L);
    // onComplete with an empty bundle must store the session's values in the preferences and
    // report success to the engine.
    activity.onComplete(new Bundle());

    assertEquals("fresh", activity.prefs.getString("access_token", null));
    assertEquals(1234L, activity.prefs.getLong("access_expires", 0));
    await("fbDidLogin()");
  }

  @Test
  public void cancelReportsTrueAndDialogErrorReportsFalse() throws Exception {
    activity.onCancel();
    await("fbDidNotLogin(true)");
    activity.onError(new com.c.a.e("broken"));
    await("fbDidNotLogin(false)");
  }

  @Test
  public void feedDialogOutcomeReachesEngine() throws Exception {
    view.openSession("app");
    view.showFeedDialog(new Bundle());

    await("dialogDidFailWithError(com.c.a.e: sign-in service unavailable)");
  }

  @Test
  public void failedGraphRequestReachesEngine() throws Exception {
    view.openSession("app");
    view.graphRequest("me", "me/friends", new Bundle());

    // Failures reach the engine with the request name and the exception's string form.
    await("requestDidFailWithError(me, java.io.IOException: sign-in service unavailable)");
  }
}
