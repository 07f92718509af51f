/*
 * Drives in-app billing through the engine view against StoreStandIn and checks what reaches the
 * engine (lines printed to System.err), the log and the analytics tracker. Robolectric hands
 * StoreStandIn to the app when it binds the store's BIND intent. openBilling registers that
 * binding and clears the static service reference. It then starts a local tracker server, points
 * GrabTracker.url at it, seeds the install and referral preferences, captures System.err, builds
 * the activity, opens billing and runs the service starts that queued; restore undoes the stream,
 * the URL and the server. Robolectric only records startService, so runStartedServices creates
 * each BillingService and delivers its intent, idling the main looper after each.
 */
package com.pridatro.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vending.billing.StoreStandIn;
import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;
import com.pridatro.HgEngine.HgGLSurfaceView;
import com.pridatro.analytics.GrabTracker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
  private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
  private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<String>();
  private final PrintStream err = System.err;
  /**
   * GrabTracker.url is static, so the old value is kept here and put back in restore.
   */
  private final String trackerUrl = GrabTracker.url;
  private Application app;
  private HttpServer tracker;
  private StoreStandIn store;
  private HgGLSurfaceView view;
  private int startId;

  @Before
  public void openBilling() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The store, as the device's store would answer its BIND intent.
    store = new StoreStandIn(app);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
        new ComponentName("com.android.vending", "MarketBillingService"), store);
    BillingService.marketBillingService = null; // a static: the last test's store is gone
    // The analytics tracker posts to a local server once it has its ids.
    tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    tracker.createContext("/", exchange -> {
      posts.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
      // The declared length 2 matches the "{}" body.
      exchange.sendResponseHeaders(200, 2);
      exchange.getResponseBody().write("{}".getBytes());
      exchange.close();
    });
    tracker.start();
    GrabTracker.url = "http://127.0.0.1:" + tracker.getAddress().getPort() + "/";
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("gaPostInstallId", "p").putString("grabRefCode", "r").commit();
    System.setErr(new PrintStream(engine, true));
    view = Robolectric.buildActivity(BigMoneySlotsActivity.class).setup().get().glView;
    view.openInAppBilling();
    runStartedServices();
  }

  @After
  public void restore() {
    System.setErr(err);
    GrabTracker.url = trackerUrl;
    tracker.stop(0);
  }

  /** Robolectric records startService without running it: run each as the device would. */
  private void runStartedServices() {
    shadowOf(Looper.getMainLooper()).idle();
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
      // Each start gets the next start id, rising across the whole test.
      Robolectric.buildService(BillingService.class, intent).create().startCommand(0, ++startId);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private void awaitEngine(String call) throws InterruptedException {
    // Waits up to 100 times 50 ms for the engine line.
    for (int i = 0; i < 100 && !engine.toString().contains(call); i++) {
      Thread.sleep(50);
    }
    assertTrue(engine.toString(), engine.toString().contains(call));
  }

  private void awaitPurchasePost(String amount) throws InterruptedException {
    // Each poll waits up to 5 seconds, and non-purchase posts are skipped. The body is not
    // decoded, so quotes appear as %22, and the amount is the price without its symbol: "$0.99" is
    // checked as 0.99.
    for (String post; (post = posts.poll(5, TimeUnit.SECONDS)) != null; ) {
      if (post.contains("%22type%22:%22purchase%22")) {
        assertTrue(post, post.contains("%22amount%22:%22" + amount + "%22"));
        return;
      }
    }
    throw new AssertionError("no purchase tracked");
  }

  private boolean logged(String tag, String message) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
  }

  @Test
  public void supportedReachesTheObserver() {
    // openBilling alone has to have logged that billing is supported.
    assertTrue(logged(HgGLSurfaceView.logTag, "supported: true"));
  }

  @Test
  public void unpaidPurchaseReachesTheEngineAsCancelled() throws Exception {
    view.requestPurchase("coins_unpaid");
    runStartedServices();
    awaitEngine("HgEngine: purchaseFailed(coins_unpaid, 0, true)");
  }

  @Test
  public void purchaseThatCannotReachAStoreFails() throws Exception {
    BillingService.marketBillingService = null;
    // No service is held and the BIND intent cannot be bound, so the request cannot reach any
    // store.
    shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
    view.requestPurchase("coins_nostore");
    awaitEngine("HgEngine: purchaseFailed(coins_nostore, 0, false)");
  }

  @Test
  public void paidPurchaseIsVerifiedAndTrackedWithItsPrice() throws Exception {
    HgGLSurfaceView.m_priceCatalog.put("coins_paid", "$0.99");
    view.mJNIRunning = true;
    // Marks the next purchase as paid, so the flow goes on to receipt checking.
    store.payNextPurchase();
    view.requestPurchase("coins_paid");
    runStartedServices();
    awaitEngine("HgEngine: verifyReceipt(");
    assertTrue(engine.toString().contains("coins_paid"));
    awaitPurchasePost("0.99");
  }

  @Test
  public void purchaseWithoutPriceIsTrackedWhenThePriceArrives() throws Exception {
    view.mJNIRunning = true;
    store.payNextPurchase();
    view.requestPurchase("coins_later");
    runStartedServices();
    awaitEngine("HgEngine: verifyReceipt(");
    // The price arrives only after verification; the purchase post must follow with that price.
    view.setProductPrices(new String[] {"coins_later"}, new String[] {"$4.99"});
    awaitPurchasePost("4.99");
  }

  @Test
  public void unknownNonceIsRefused() {
    view.mJNIRunning = true;
    // A nonce that no request of this app issued; it must be refused in the log and never reach
    // verifyReceipt.
    app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
        .putExtra("inapp_signed_data", "{\"nonce\":1,\"orders\":[]}").putExtra("inapp_signature", "s"));
    runStartedServices();
    assertTrue(logged("Security", "Nonce not found: 1"));
    assertFalse(engine.toString().contains("verifyReceipt("));
  }

  @Test
  public void receiverRelaysEachStoreBroadcastToTheService() {
    app.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n1"));
    app.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
        .putExtra("request_id", 7L).putExtra("response_code", 1));
    app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
        .putExtra("inapp_signed_data", "d").putExtra("inapp_signature", "s"));
    // The broadcasts are delivered on the main looper, and the receiver relays each one as a
    // service start, in the order they were sent.
    shadowOf(Looper.getMainLooper()).idle();
    Intent notify = shadowOf(app).getNextStartedService();
    Intent code = shadowOf(app).getNextStartedService();
    Intent state = shadowOf(app).getNextStartedService();
    for (Intent intent : new Intent[] {notify, code, state}) {
      assertEquals(BillingService.class.getName(), intent.getComponent().getClassName());
    }
    assertEquals("n1", notify.getStringExtra("notification_id"));
    assertEquals(7L, code.getLongExtra("request_id", 0));
    assertEquals(1, code.getIntExtra("response_code", 0));
    assertEquals("d", state.getStringExtra("inapp_signed_data"));
    assertEquals("s", state.getStringExtra("inapp_signature"));
  }
}
