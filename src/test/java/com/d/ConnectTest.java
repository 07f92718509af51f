/*
 * Checks that Connect.start sends a GET to /connect whose query carries the URL-encoded app id,
 * screen density, layout size and device serial, and that the server's reply is logged under the
 * tag "Connect". A local server on a free port records each raw query. The static
 * ConnectCallback.client is swapped for a WebClient that sends the same query to that server. The
 * finally block restores the client and stops the server even when an assertion fails.
 */
package com.d;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
  @Test
  public void connectQueryCarriesDeviceInfoAndReplyReachesCallback() throws Exception {
    BlockingQueue<String> queries = new LinkedBlockingQueue<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/connect", ex -> {
      queries.add(ex.getRequestURI().getRawQuery());
      byte[] out = "connected".getBytes();
      ex.sendResponseHeaders(200, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.start();
    String local = "http://127.0.0.1:" + server.getAddress().getPort() + "/connect?";
    WebClient fixedHost = ConnectCallback.client;
    // ConnectRunnable names a fixed remote host; here the client's own call goes to the local
    // server instead.
    ConnectCallback.client = new WebClient() {
      @Override
      public String get(String url, String query) {
        // The URL passed in is ignored and only the query is forwarded, so the request goes to the
        // local server whatever host the caller names.
        return super.get(local, query);
      }
    };
    try {
      Connect.start(RuntimeEnvironment.getApplication(), "app 1", "secret");
      assertEquals("app_id=app%201&screen_density=160&screen_layout_size=2&device_serial=unknown",
          queries.poll(10, SECONDS));
      String logged = null;
      // Polls the log up to 200 times 50 ms; the inner loop keeps the last message logged under
      // the tag.
      for (int i = 0; i < 200 && logged == null; i++, Thread.sleep(50)) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Connect")) logged = item.msg;
      }
      assertEquals("connect result: connected", logged);
    } finally {
      ConnectCallback.client = fixedHost;
      server.stop(0);
    }
  }
}
