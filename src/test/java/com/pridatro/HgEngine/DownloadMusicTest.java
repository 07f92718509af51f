/*
 * Drives the game activity's engine view through HTTP requests, background music and two
 * broadcasts, and reads what the engine receives as "HgEngine: " lines captured from stderr. Each
 * test gets a fresh activity and a local HTTP server on a free loopback port. setUp redirects
 * stderr before the activity is built, and tearDown restores it and stops the server. waitFor
 * idles the main looper while it polls, so results the view posts back to the main thread get
 * delivered; await is waitFor keyed to one engine call.
 */
package com.pridatro.HgEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;
import com.pridatro.BigMoneySlots.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Engine HTTP requests and background music through the engine view, and GenericReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMusicTest {
  /**
   * Collects everything written to stderr while a test runs; engine calls show up here prefixed
   * with "HgEngine: ".
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  /**
   * Kept so tearDown can put the real stderr back; without that, later tests in the same JVM would
   * write into this buffer.
   */
  private final PrintStream err = System.err;
  private BigMoneySlotsActivity activity;
  private HgGLSurfaceView view;
  private HttpServer server;
  private String base;
  /**
   * Written on the server's handler thread and read on the test thread, hence volatile.
   */
  private volatile String seen;

  @Before
  public void setUp() throws Exception {
    // Autoflush makes each printed line visible in the buffer at once, including output from the
    // activity's creation on the next line.
    System.setErr(new PrintStream(out, true));
    activity = Robolectric.buildActivity(BigMoneySlotsActivity.class).setup().get();
    view = activity.glView;
    // No GL frame is drawn in these tests, so the view's resumed flag is set by hand.
    view.jniResumed = true;
    // Port 0 lets the system pick a free port, which is read back into base below.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void tearDown() {
    System.setErr(err);
    server.stop(0);
  }

  private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    // Up to 500 rounds of 10 ms (about five seconds), idling the main looper each round so posted
    // callbacks run.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The captured stderr is appended to the failure message so a timeout shows what the engine
    // did receive.
    assertTrue(what + "\n" + out, done.getAsBoolean());
  }

  private void await(String call) throws InterruptedException {
    waitFor(call, () -> out.toString().contains("HgEngine: " + call));
  }

  private void reply(String path, int code, String body) {
    server.createContext(path, x -> {
      seen = x.getRequestMethod() + " " + new String(x.getRequestBody().readAllBytes());
      // body.length() equals the byte count only for ASCII bodies, which is all these tests send.
      x.sendResponseHeaders(code, body.length());
      x.getResponseBody().write(body.getBytes());
      x.close();
    });
  }

  @Test
  public void postedRequestReachesEngineAndItsFileIsDeleted() throws Exception {
    reply("/ok", 200, "fine");
    int id = view.httpRequest(base + "/ok?to=a@b.example", "a=1"); // an '@' after the host is no user

    // Only the prefix of the temporary file's path under the cache folder hghttptmp is matched,
    // because the file name varies.
    await("requestFinished(" + id + ", /hghttptmp/req");
    assertEquals("POST a=1", seen);
    assertTrue(out.toString().contains("requestStarted(" + id + ")"));
    // The update value is the fraction received, so 1 means the whole body arrived.
    assertTrue(out.toString().contains("requestUpdate(" + id + ", 1)"));
    File dir = new File(activity.getCacheDir(), "hghttptmp");
    // The file is removed after the engine is told, so its deletion is polled rather than checked
    // once.
    waitFor("file deleted", () -> dir.list().length == 0);
  }

  @Test
  public void httpErrorReachesEngineWithErrorBody() throws Exception {
    reply("/missing", 404, "no such page");
    int id = view.httpRequest(base + "/missing", null);

    // On a 404 the engine gets requestFailed carrying the response body text.
    await("requestFailed(" + id + ", no such page)");
  }

  @Test
  public void cancelledRequestFails() throws Exception {
    CountDownLatch cancelled = new CountDownLatch(1);
    // The handler announces 8 bytes, sends 4, then blocks, so the client has seen half the body
    // when the test cancels.
    server.createContext("/slow", x -> {
      x.sendResponseHeaders(200, 8);
      x.getResponseBody().write("half".getBytes());
      x.getResponseBody().flush();
      try {
        cancelled.await();
      } catch (InterruptedException e) {
      }
      x.getResponseBody().write("rest".getBytes());
      x.close();
    });
    int id = view.httpRequest(base + "/slow", null);
    // 4 of 8 announced bytes gives a progress of 0.5.
    await("requestUpdate(" + id + ", 0.5)");
    view.cancelRequest(id);
    // Released only after the cancel, so the reported failure comes from the cancel and not from
    // the handler ending early.
    cancelled.countDown();

    await("requestFailed(" + id + ", Download cancelled)");
  }

  @Test
  public void musicIsServedOnceToThePlayerAndReportsToEngine() throws Exception {
    // Every data source reports a 1000 ms duration, so preparing and playing can complete under
    // the shadow player.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    byte[] song = "ID3 not really a song".getBytes();
    view.loadMusic(song);
    waitFor("player", () -> HgGLSurfaceView.bgmPlayer != null);
    // The player was given a URL, not the bytes; its data source is read through the shadow to
    // find the host and port that serve the song.
    String url = ReflectionHelpers.getField(shadowOf(HgGLSurfaceView.bgmPlayer).getDataSource(), "dataSource");
    Uri uri = Uri.parse(url);

    byte[] got;
    try (Socket s = new Socket(uri.getHost(), uri.getPort())) {
      // A raw request written by hand so the response bytes, headers included, can be checked
      // exactly.
      s.getOutputStream().write("GET /a.mp3 HTTP/1.1\r\n\r\n".getBytes());
      got = s.getInputStream().readAllBytes();
    }
    String text = new String(got);
    // The body begins after the first blank line; the +4 skips the "\r\n\r\n" itself.
    int bodyAt = text.indexOf("\r\n\r\n") + 4;
    assertTrue(text, text.startsWith("HTTP/1.1 200 OK\r\n") && text.contains("Content-Type: audio/mpeg\r\n"));
    assertTrue(text, text.contains("Content-Length: " + song.length + "\r\n"));
    assertArrayEquals(song, Arrays.copyOfRange(got, bodyAt, got.length));
    // The song is served to one client only; later connects fail with ConnectException, while any
    // other exception returns false and keeps polling.
    waitFor("second client refused", () -> {
      try (Socket s = new Socket(uri.getHost(), uri.getPort())) {
        return false;
      } catch (Exception e) {
        return e instanceof ConnectException;
      }
    });
    await("OnBGMPreloadCompleteCB()");

    view.playMusic();
    // Advances the main looper's clock two seconds, past the 1000 ms duration set above, so
    // playback finishes and its completion reaches the engine.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    await("OnBGMCompleteCB()");
    view.unloadMusic();
    // Unloading takes effect once the main looper runs, after which the static player field is
    // null.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(HgGLSurfaceView.bgmPlayer);
  }

  @Test
  public void alarmPostsNotificationOne() {
    activity.sendBroadcast(new Intent("com.pridatro.BonusAlarm").putExtra("title", "Bonus!").putExtra("sfx", "Coins"));
    // Broadcasts are delivered to the app's receiver only when the main looper idles.
    shadowOf(Looper.getMainLooper()).idle();

    // The alarm posts notification id 1: the title is the app name, the text is the broadcast's
    // title, and the sound is the raw resource named by the sfx extra in lower case ("Coins"
    // becomes "coins").
    Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    assertEquals("Big Money Slots", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Bonus!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(R.drawable.notification_img, n.icon);
    assertEquals(Uri.parse("android.resource://com.pridatro.BigMoneySlots/raw/coins"), n.sound);
    assertEquals(BigMoneySlotsActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void referrerIsKeptTheFirstTimeOnly() {
    activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "first"));
    activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "second"));
    // Both queued broadcasts are delivered in order here; the stored value staying "first" shows a
    // later referrer does not overwrite it.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("first", activity.getSharedPreferences("referrer", Context.MODE_PRIVATE).getString("referrer", null));
  }
}
