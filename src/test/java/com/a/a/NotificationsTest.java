/*
 * Runs the notification SDK end to end under Robolectric against local servers. An http server and
 * an https server share one handler. The handler answers the notification fetch with the JSON in
 * reply, records event uploads from this run in sent and answers them with ack, serves a small PNG
 * and answers a redirect. Each test sets reply or ack, launches the game activity (which fetches
 * notifications), opens the SDK dialog through the engine view, then checks the panel, the event
 * database and the recorded requests. reset runs before each test: it starts the https server
 * once, drains AsyncTasks left from the earlier test and releases every open hold on the shared
 * EventDatabase. Helpers advance background tasks and the main looper, and read the database and
 * release it again.
 */
package com.a.a;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Adapter;

import com.a.a.a.panel.NotificationPanel;
import com.a.a.a.panel.NotificationViewHolder;
import com.a.a.feedback.AdController;
import com.a.a.feedback.FeedbackHost;
import com.a.a.sdk.EventDatabase;
import com.a.a.sdk.ImageCache;
import com.a.a.sdk.Localizer;
import com.a.a.sdk.NotificationData;
import com.pridatro.BigMoneySlots.BigMoneySlotsActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.device.DeviceIdentity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK's hosts are mapped to 127.0.0.1 by src/test/resources/hosts; these servers stand in for
 * them on port 80 for their http URLs, and on 443 for https, with the certificate of the trust
 * store that surefire names (src/test/tls.p12).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
  /**
   * Unix time in seconds, fixed when the class loads, so the lastpoll, release and expiry values
   * in the replies and the timestamp checks all agree within one run.
   */
  static final long NOW = System.currentTimeMillis() / 1000;
  static HttpServer server;
  static HttpHandler handler;
  static HttpsServer tls;
  static byte[] png;
  /**
   * Body returned for notifications.php; null makes the handler answer 500 with no body, which the
   * first test uses as the offline case where the list comes from the database.
   */
  static volatile String reply;
  /**
   * Decoded body of the last notifications request that passed the device-id and https checks; any
   * other request leaves the old value in place.
   */
  static volatile String fetched;
  /**
   * Body sent back for every setevents.php call whether or not the upload is recorded; reset sets
   * it to ACK before each test.
   */
  static volatile String ack;
  /**
   * A copy-on-write list, because the server threads append to it while the test thread reads it.
   */
  static final List<String> sent = new CopyOnWriteArrayList<>();

  @BeforeClass
  public static void serve() throws Exception {
    ByteArrayOutputStream image = new ByteArrayOutputStream();
    // A blank 4x4 RGB image encoded once; it is served for any .png path and used directly by the
    // image-cache test.
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
    png = image.toByteArray();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    handler = ex -> {
      String path = ex.getRequestURI().getPath();
      // The whole body is URL-decoded, so assertions can match parameters and JSON fragments such
      // as events=[{"e":4, literally rather than percent-escaped.
      String body = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8);
      byte[] out = new byte[0];
      int code = 200;
      // Only requests that pass both checks update fetched or sent; requests that fail them are
      // still answered normally.
      boolean ours = body.contains("deviceid=" + DeviceIdentity.getId() + "&"); // not another test run's
      ours &= ex instanceof HttpsExchange; // the SDK's calls with its ids go over https
      if (path.endsWith("notifications.php")) {
        fetched = ours ? body : fetched;
        code = reply == null ? 500 : 200;
        out = reply == null ? out : reply.getBytes(UTF_8);
      } else if (path.endsWith("setevents.php")) {
        if (ours) sent.add(body);
        out = ack.getBytes(UTF_8);
      } else if (path.endsWith(".png")) {
        ex.sendResponseHeaders(200, 0); // chunked, with no length
        ex.getResponseBody().write(png);
        // Returns here so the shared send at the end does not write a second set of headers for
        // the image.
        ex.close();
        return;
      } else if (path.equals("/go")) {
        // /go answers 302 to the final page, so the redirect click in
        // aClickActsByTheNotificationsType can check which URL the browser finally gets.
        ex.getResponseHeaders().add("Location", "http://sdk.vendor.example/final");
        code = 302;
      }
      // A length of -1 means no body, so a 200 for an unknown path, or a 500 with no reply, sends
      // only headers.
      ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
      ex.getResponseBody().write(out);
      ex.close();
    };
    server.createContext("/", handler);
    server.start();
  }

  /** Serves https with the provider the app's connections use, which Robolectric installs with the app. */
  static void serveTls() throws Exception {
    // The key material is the same PKCS12 store the JVM's trust store properties name, so the
    // certificate the server presents is one the client already trusts.
    char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
      keys.load(in, password);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, password);
    SSLContext context = SSLContext.getInstance("TLS");
    // Null trust managers and random source take the defaults; the server asks no certificate of
    // the client.
    context.init(keyManagers.getKeyManagers(), null, null);
    tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    tls.setHttpsConfigurator(new HttpsConfigurator(context));
    tls.createContext("/", handler);
    tls.start();
  }

  @AfterClass
  public static void stop() {
    server.stop(0);
    tls.stop(0);
    tls = null;
  }

  @Before
  public void reset() throws Exception {
    // serveTls runs here rather than in serve because, as its doc says, it needs the provider
    // Robolectric installs with the app, which exists only once a test's environment is up; stop
    // sets tls back to null so a later class run starts it again.
    if (tls == null) serveTls();
    drain(); // tasks left from an earlier test (what they post runs once this test's app is up)
    // the SDK's shared database outlives a test's app (EventSender keeps its references): close it
    Field refs = EventDatabase.class.getDeclaredField("refCount");
    refs.setAccessible(true);
    while (refs.getInt(null) > 0) EventDatabase.release();
    reply = fetched = null;
    ack = "ACK";
    sent.clear();
  }

  /**
   * Builds one notification object; title and content are "T" and "C" plus the id, and more is
   * appended raw, so it must start with a comma. Example: n(4, 2, "") gives
   * {"id":4,"type":2,"title":"T4","content":"C4"}.
   */
  static String n(int id, int type, String more) {
    return "{\"id\":" + id + ",\"type\":" + type + ",\"title\":\"T" + id + "\",\"content\":\"C" + id + "\"" + more + "}";
  }

  /**
   * Wraps the notifications in a reply with lastpoll NOW and deviceInfoOK 1; more adds further
   * top-level fields and must also start with a comma.
   */
  static String reply(String more, String... notifications) {
    return "{\"lastpoll\":" + NOW + ",\"deviceInfoOK\":1" + more + ",\"notifications\":[" + String.join(",", notifications) + "]}";
  }

  /** Lets the AsyncTasks queued so far finish. */
  static void drain() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    // SERIAL_EXECUTOR runs tasks one at a time in queue order, so the latch counts down only after
    // every task queued before it has finished; the 30 second wait fails the test instead of
    // hanging.
    AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
    assertTrue(done.await(30, TimeUnit.SECONDS));
  }

  /** Also runs what the tasks post to the UI thread, and the tasks that starts. */
  static void settle() throws Exception {
    // Three rounds, because idling the main looper can start new tasks whose results post back to
    // the looper again; a chain longer than three rounds is not waited for.
    for (int i = 0; i < 3; i++) {
      drain();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static BigMoneySlotsActivity launch() throws Exception {
    // setup takes the activity through create, start and resume; launching is what sends the
    // notification fetch that the tests then read from fetched.
    BigMoneySlotsActivity activity = Robolectric.buildActivity(BigMoneySlotsActivity.class).setup().get();
    settle();
    return activity;
  }

  static NotificationPanel open(BigMoneySlotsActivity activity) throws Exception {
    activity.glView.showAd();
    settle();
    // The view with this id sits two levels below the NotificationPanel in the dialog, so the cast
    // holds only while the layout keeps that nesting.
    return (NotificationPanel) ShadowDialog.getLatestDialog().findViewById(0xaf010005).getParent().getParent();
  }

  static String ids(List<?> list, boolean sort) {
    List<Integer> ids = new ArrayList<>();
    // Each element is cast to NotificationData; pass sort as true when order does not matter
    // (database reads) and false to check the order the SDK lists them in.
    for (Object n : list) ids.add(((NotificationData) n).id);
    if (sort) Collections.sort(ids);
    return ids.toString();
  }

  static List<?> stored(boolean unreadOnly) {
    Context app = RuntimeEnvironment.getApplication();
    List<?> list = EventDatabase.getInstance(app).getNotifications(app, unreadOnly);
    // Each getInstance is paired with a release, so the helpers leave the reference count as they
    // found it.
    EventDatabase.release();
    return list;
  }

  static int storedEvents() {
    int count = EventDatabase.getInstance(RuntimeEnvironment.getApplication()).getEvents().size();
    EventDatabase.release();
    return count;
  }

  static NotificationViewHolder row(NotificationPanel panel, int id) {
    Adapter adapter = panel.notificationList.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // getView with a null convertView builds a fresh row, and the row is cast to
      // NotificationViewHolder; building a row also counts as showing it (see
      // closeSendsTheStoredAndQueuedEventsAndClearsThemOnAck).
      if (((NotificationData) adapter.getItem(i)).id == id) return (NotificationViewHolder) adapter.getView(i, null, panel.notificationList);
    }
    throw new AssertionError("no row " + id);
  }

  @Test
  public void fetchStoresAndListsNotificationsWithItsRulesAndOfflineListsTheDatabase() throws Exception {
    // Five notifications: 1 of type 3 may be shown once, 2 is already expired, 3 and 4 are of type
    // 2 with 3 given priority, and 5 is released 1000 seconds in the future.
    reply = reply(",\"setTypeLimits\":[{\"id\":2,\"max\":1},{\"id\":3,\"min\":3}]",
        n(1, 3, ",\"maxRepeatCount\":1"), n(2, 3, ",\"expiration_date\":" + (NOW - 10)),
        n(3, 2, ",\"priority\":1"), n(4, 2, ""), n(5, 3, ",\"release_date\":" + (NOW + 1000)));
    AdController.init(RuntimeEnvironment.getApplication(), "YOUR_SDK_KEY");
    AdController.getInstance().updateBadges(true); // before a dialog has bound its views
    launch();

    // The first fetch carries the device id, the SDK key and the device config, and timestamp=0
    // because no poll has been stored yet.
    assertTrue(fetched, fetched.contains("deviceid=" + DeviceIdentity.getId() + "&sdktoken=YOUR_SDK_KEY&config={"));
    assertTrue(fetched, fetched.endsWith("&timestamp=0"));
    // expired 2, unreleased 5 and 4, past type 2's limit of one, are not listed; type 3's minimum
    // of three lists 1 only once
    List<?> listed = AdController.getInstance().getNotifications();
    assertEquals("[3, 1]", ids(listed, false));
    // Comparing an item with itself must give 0.
    assertEquals(0, ((NotificationData) listed.get(0)).compareTo(listed.get(0)));
    // all but the expired one stay in the database
    assertEquals("[1, 3, 4, 5]", ids(stored(false), true));

    reply = null; // offline: the list comes from the database; 1 has been shown its one time
    launch();
    // The second fetch sends the lastpoll of the earlier reply as its timestamp.
    assertTrue(fetched, fetched.endsWith("&timestamp=" + NOW));
    assertEquals("[3, 4]", ids(AdController.getInstance().getNotifications(), false));
  }

  @Test
  public void dialogShowsTheRowsAndMarkAllReadMarksThemReadAndWritesItsEvent() throws Exception {
    // Type 6 with an icon URL and type 3 without one; the row checks below expect the badges
    // "Promoted" and "More".
    reply = reply("", n(1, 6, ",\"icon_url\":\"http://static.sdk-vendor.example/i1.png\""), n(2, 3, ""));
    NotificationPanel panel = open(launch());

    // The title shows the unread count.
    assertEquals("Notifications (2)", panel.titleView.getText().toString());
    // the list and its rows lay out between the header and the button row
    View list = panel.notificationList;
    assertTrue(list.getHeight() > 0 && ((ViewGroup) list).getChildAt(0).getHeight() > 0);
    assertTrue(panel.contentSwitcher.getTop() >= ((View) panel.titleView.getParent()).getBottom());
    assertTrue(panel.contentSwitcher.getBottom() <= panel.buttonSwitcher.getTop());
    NotificationViewHolder row = row(panel, 1);
    assertEquals("T1 C1 Promoted", row.title.getText() + " " + row.subtitle.getText() + " " + row.badge.getText());
    assertEquals("More", row(panel, 2).badge.getText().toString());
    // The icon loads in the background from the local PNG; this polls up to 100 times 50 ms,
    // idling the main looper each time so the loaded image can be applied.
    for (int i = 0; i < 100 && row.icon.getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(View.VISIBLE, row.icon.getVisibility());

    int events = storedEvents();
    panel.readAllButton.performClick();
    settle();
    assertEquals("Notification (0)", panel.titleView.getText().toString());
    assertEquals(0, stored(true).size());
    // Marking all read adds exactly one stored event.
    assertEquals(events + 1, storedEvents());
    panel.closeButton.performClick();
    settle();
    // Closing uploads the events; the first recorded upload must hold an "e":2 event.
    assertTrue(sent.get(0).contains("{\"e\":2,"));
  }

  @Test
  public void aClickActsByTheNotificationsType() throws Exception {
    // One notification per click action: type 3 with an [NID] placeholder in its URL, type 2, type
    // 8, type 10, and type 1 whose URL redirects.
    reply = reply("", n(1, 3, ",\"url\":\"http://sdk.vendor.example/p?n=[NID]\""),
        n(2, 2, ",\"url\":\"http://sdk.vendor.example/w\""), n(3, 8, ""), n(4, 10, ""),
        n(5, 1, ",\"url\":\"http://sdk.vendor.example/go\""));
    BigMoneySlotsActivity activity = launch();
    NotificationPanel panel = open(activity);
    Dialog dialog = ShadowDialog.getLatestDialog();
    View list = panel.notificationList;

    row(panel, 1).performClick(); // browser
    // [NID] is replaced by the notification's id, 1, in the URL the browser gets.
    assertEquals("http://sdk.vendor.example/p?n=1", shadowOf(activity).getNextStartedActivity().getDataString());

    row(panel, 2).performClick(); // web view, with the title; Back steps back to the list
    assertEquals("T2 http://sdk.vendor.example/w", panel.titleView.getText() + " " + shadowOf(panel.webView).getLastLoadedUrl());
    assertTrue(panel.webView.isShown() && panel.backButton.isShown() && !list.isShown());
    panel.backButton.performClick();
    assertTrue(list.isShown() && panel.readAllButton.isShown() && !panel.webView.isShown());
    assertTrue(dialog.isShowing());

    row(panel, 3).performClick(); // feedback form; Close shuts the dialog from there
    // The form URL carries the SDK key and the device id.
    assertEquals("https://sdk.adserver.example/ws/sdk/generic/v1/feedback/feedbackForm.php?t=YOUR_SDK_KEY&did="
        + DeviceIdentity.getId(), shadowOf(panel.webView).getLastLoadedUrl());
    assertTrue(panel.webView.isShown() && !panel.readAllButton.isShown() && !panel.backButton.isShown());
    // the form's own links load in the view; another host's page, or the store, opens outside it
    WebViewClient client = shadowOf(panel.webView).getWebViewClient();
    // false means the web view loads the page itself; true means the client handled it, here by
    // starting an activity.
    assertFalse(client.shouldOverrideUrlLoading(panel.webView, "https://sdk.adserver.example/ws/sent.php"));
    assertTrue(client.shouldOverrideUrlLoading(panel.webView, "http://elsewhere.example/"));
    assertEquals("http://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    // With activity checks on, starting an activity that nothing resolves throws; the store link
    // must still return true, so that case has to be handled.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app here
    assertTrue(client.shouldOverrideUrlLoading(panel.webView, "market://details?id=x"));
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    panel.closeButton.performClick();
    assertFalse(dialog.isShowing());

    // A one-element array, so the anonymous observer can change the count.
    int[] changes = {0};
    panel.notificationList.getAdapter().registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        changes[0]++;
      }
    });
    row(panel, 4).performClick(); // refresh
    // The refresh click must notify the adapter exactly once.
    assertEquals(1, changes[0]);

    row(panel, 5).performClick(); // the URL's redirect is resolved, then opened in the browser
    // Resolving the redirect takes a round trip to the local server, so the tasks and their posts
    // must run before the started activity is read.
    settle();
    assertEquals("http://sdk.vendor.example/final", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void closeSendsTheStoredAndQueuedEventsAndClearsThemOnAck() throws Exception {
    reply = reply("", n(7, 3, ""));
    BigMoneySlotsActivity activity = launch();
    NotificationPanel panel = open(activity);
    // The return value is unused; the call only builds the row.
    row(panel, 7); // a shown row queues its event

    // With any answer other than ACK, the upload is not taken as received, so the stored event
    // count must stay the same.
    ack = "NO";
    int events = storedEvents();
    panel.closeButton.performClick();
    settle();
    // The first upload carries the device id, the SDK key and an events array that starts with an
    // "e":4 event and includes notification 7's "e":3 event.
    assertTrue(sent.get(0), sent.get(0).contains("deviceid=" + DeviceIdentity.getId() + "&sdktoken=YOUR_SDK_KEY&events=[{\"e\":4,"));
    assertTrue(sent.get(0).contains("{\"id\":7,\"e\":3,"));
    assertEquals(events, storedEvents());

    ack = "ACK";
    open(activity);
    // Clicking this view on the reopened dialog causes a second upload; with ACK, the stored
    // events and the adapter's tracker end up empty.
    ShadowDialog.getLatestDialog().findViewById(0xaf010008).performClick();
    settle();
    assertEquals(2, sent.size());
    assertEquals(0, storedEvents());
    assertTrue(AdController.getInstance().getAdapter().getTracker().isEmpty());
  }

  @Test
  public void localizerFallsBackToItsDefaults() throws Exception {
    NotificationPanel panel = open(launch()); // no dictionary is cached, and its download fails
    assertEquals("Close Back Mark as Read", panel.closeButton.getText() + " " + panel.backButton.getText() + " " + panel.readAllButton.getText());
    // The same fallback text appears as the row badge in the dialog test.
    assertEquals("Promoted", Localizer.getInstance(panel.getContext()).getString("SPONSORED"));
  }

  @Test
  public void imagesAreCachedOnDiskUnderFileSafeNames() {
    Context app = RuntimeEnvironment.getApplication();
    String url = "http://static.sdk-vendor.example/i.png???"; // its plain Base64 form holds a '/'
    // The bitmap is read back through a second ImageCache instance, so it has to be found under
    // the file name the first one wrote.
    new ImageCache(app).putBitmap(url, png, BitmapFactory.decodeByteArray(png, 0, png.length));
    assertNotNull(new ImageCache(app).getBitmap(url));
  }

  @Test
  public void adShowOpensTheSdkDialogOnTheActivityAndAdHideClosesIt() throws Exception {
    BigMoneySlotsActivity activity = launch();
    activity.glView.showAd();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof FeedbackHost && dialog.isShowing());
    // The dialog's context is a wrapper whose base is the activity itself.
    assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());

    activity.glView.hideAd();
    assertFalse(dialog.isShowing());
    // Lets the tasks the dialog started finish, so they do not run into the next test.
    settle();
  }
}
