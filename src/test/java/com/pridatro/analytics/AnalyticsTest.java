/*
 * Checks the analytics tracker against a local HTTP server that queues every request body and
 * answers with a settable JSON reply. startServer points the tracker's static URL and context at
 * that server and the test application. stopServer restores the URL and clears the static secret,
 * post-install id and referral code, which would otherwise carry over into the next test. One test
 * covers the post-install exchange at launch and how its results are stored and read back; the
 * other covers when an event is held back and the exact form body once it is sent.
 */
package com.pridatro.analytics;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;
import com.pridatro.HgEngine.GenericReceiver;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.device.DeviceIdentity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
  /**
   * Read when the test instance is built, before startServer overwrites the static, so stopServer
   * can restore it.
   */
  private final String placeholderUrl = GrabTracker.url;
  /**
   * Filled on the server's thread and taken on the test thread, so a blocking queue with timed
   * poll is used.
   */
  private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
  private volatile String reply = "{}";
  private HttpServer server;

  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
      byte[] out = reply.getBytes("UTF-8");
      ex.sendResponseHeaders(200, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.start();
    GrabTracker.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    GrabTracker.context = RuntimeEnvironment.getApplication();
  }

  @After
  public void stopServer() {
    server.stop(0);
    GrabTracker.url = placeholderUrl;
    GrabTracker.secret = GrabTracker.postInstallId = GrabTracker.refCode = "";
  }

  @Test
  public void launchStoresPostInstallReplyAndNullRefCodeBecomesEmpty() throws Exception {
    reply = "{\"postInstallId\":\"p1\",\"refCode\":\"null\"}";
    Robolectric.buildActivity(BigMoneySlotsActivity.class).setup();

    // The first request a launch sends is the post-install request; only the start of its body is
    // checked.
    assertTrue(bodies.poll(10, SECONDS).startsWith("target=referral&action=postInstall&secret=YOUR_TRACKER_KEY&"));
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GrabTracker.context);
    // The reply is stored off the main thread, so the preferences are polled for up to about ten
    // seconds.
    for (int i = 0; i < 200 && !prefs.contains("grabRefCode"); i++) Thread.sleep(50);
    assertEquals("p1", prefs.getString("gaPostInstallId", null));
    // A refCode reply of the string "null" is stored as "empty".
    assertEquals("empty", prefs.getString("grabRefCode", null));

    // The next launch reads both back instead of asking again.
    GrabTracker.postInstallId = GrabTracker.refCode = "";
    // Only create() is run, which reads both values back from preferences without a new request
    // being checked.
    Robolectric.buildActivity(BigMoneySlotsActivity.class).create();
    assertEquals("p1", GrabTracker.postInstallId);
    assertEquals("empty", GrabTracker.refCode);
  }

  @Test
  public void eventIsSentOnlyOnceSecretPostInstallIdAndRefCodeAreSet() throws Exception {
    // The referrer "src1" given here is what later appears as refId in the event body.
    new GenericReceiver().onReceive(GrabTracker.context,
        new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "src1"));
    GrabTracker.secret = "k";
    GrabTracker.postInstallId = "p1";
    GrabTracker.refCode = ""; // an earlier launch may have read one
    new AnalyticsRunnable(new GrabTracker(), "pause", null, null).run();
    // With refCode empty the synchronous run sends nothing, so an untimed poll finds the queue
    // empty.
    assertNull(bodies.poll());

    GrabTracker.refCode = "r1";
    shadowOf(GrabTracker.context.getSystemService(TelephonyManager.class)).setDeviceId("A1000012345678");
    AnalyticsTracker.onActivityPause();
    // In the form body the quotes of the batch JSON are written as %22 while braces and colons
    // stay as they are; the device id set above appears as meid.
    assertEquals("target=analytic&secret=k&platform=android&androidId=" + GrabTracker.androidId()
        + "&meid=A1000012345678&oudid=" + DeviceIdentity.getId() + "&refId=src1&device=" + Build.MODEL
        + "&batch={%22key%22:{%22type%22:%22pause%22,%22data%22:{},%22tags%22:"
        + GrabTracker.tags().toString().replace("\"", "%22") + "}}", bodies.poll(10, SECONDS));
  }
}
