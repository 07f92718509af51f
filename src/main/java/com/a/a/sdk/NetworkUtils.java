/*
 * Static HTTP helpers for the SDK's server calls, built on the Apache HttpClient bundled with
 * Android. buildUrl fills placeholders in event URLs with the app token from AdController and the
 * device id. fetchNotifications assembles polling parameters and sends them through post, while
 * resolveRedirect and get issue GET requests. Each request creates its own client and shuts down
 * its connection manager in a finally block, so no connections are shared between calls. Caught
 * network and protocol errors are logged or printed and become a null return.
 */
package com.a.a.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.a.a.feedback.AdController;
import org.device.DeviceIdentity;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetworkUtils
{

    /**
     * Returns the device identifier.
     */
    public static String getDeviceId(Context ctx)
    {
        return DeviceIdentity.getId();
    }

    /**
     * Generates a query URL for an event.
     *
     * @param ctx the context.
     * @param url the base url, typically including a few placeholders.
     * @param notificationId you can set this parameter to null if you don't want to use it.
     * @param eventType the value that replaces the [TYPE] placeholder.
     */
    public static String buildUrl(Context ctx, String url, Integer notificationId, int eventType)
    {
        // Null in, null out. Placeholders missing from the template are left alone, and [NID]
        // stays unreplaced when notificationId is null. Example: "e?t=[TYPE]&n=[NID]" with
        // eventType 3 and id 42 gives "e?t=3&n=42".
        if(url == null)
            return null;
        // replace fills every occurrence of a placeholder. The app token and device id must be
        // non-null here, because String.replace throws NullPointerException on a null replacement.
        url = url.replace("[SDKTOKEN]", AdController.getInstance().appToken);
        url = url.replace("[DID]", getDeviceId(ctx));
        url = url.replace("[TYPE]", String.valueOf(eventType));
        if(notificationId != null)
            url = url.replace("[NID]", notificationId.toString());
        return url;
    }

    /**
     * Requests the given URL and returns the final host and URI after redirects, or null on error.
     */
    public static String resolveRedirect(Context ctx, String url) {
        HttpClient httpclient = createClient();
        String redirectUrl = null;
        try {
            HttpContext localContext = new BasicHttpContext();
            // The response is discarded; only the context matters. DefaultHttpClient follows GET
            // redirects and updates the context's target host and request attributes on each hop,
            // so afterwards they describe the last request.
            httpclient.execute(new HttpGet(url), localContext);

            HttpHost currentHost = (HttpHost) localContext.getAttribute("http.target_host");
            HttpUriRequest currentReq = (HttpUriRequest) localContext.getAttribute("http.request");

            redirectUrl = currentHost.toString() + currentReq.getURI().toString();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return redirectUrl;
    }

    /**
     * Queries the notifications service.
     * @param ctx the context, required for the device ID.
     * @param sdktoken the SDK token.
     * @param config the config value to send, or null to omit it.
     * @param autoRefresh true to send the autorefresh flag.
     * @param lastTimestamp the last poll's timestamp to send; when negative, a zero timestamp is sent.
     * @return the server response, or null on error.
     */
    public static String fetchNotifications(Context ctx, String sdktoken, String config, boolean autoRefresh, long lastTimestamp)
    {
        String responseString;
        if("POST".equals("GET"))
        {
            String url = "https://sdk.vendor.example/ws/sdk/generic/v1/notifications.php";
            url += "?deviceid=" + getDeviceId(ctx);
            url += "&sdktoken=" + sdktoken;
            if(config != null)
                url += "&config=" + config;
            if(autoRefresh)
                url += "&autorefresh=1";
            if(lastTimestamp < 0)
                url += "&timestamp=0";
            else
                url += "&timestamp=" + lastTimestamp;
            responseString = get(url);
        }
        else
        {
            // post form-encodes these values, so config and the token need no manual escaping
            // here.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("deviceid", getDeviceId(ctx)));
            pairs.add(new BasicNameValuePair("sdktoken", sdktoken));
            if(config != null)
                pairs.add(new BasicNameValuePair("config", config));
            // The autorefresh field is sent only when true; false omits it rather than sending 0.
            if(autoRefresh)
                pairs.add(new BasicNameValuePair("autorefresh", "1"));
            // A negative value, such as the -1 that NotificationResponse.getLastPoll returns when
            // "lastpoll" is absent, is sent as timestamp=0.
            if(lastTimestamp < 0)
                pairs.add(new BasicNameValuePair("timestamp", "0"));
            else
                pairs.add(new BasicNameValuePair("timestamp", String.valueOf(lastTimestamp)));

            responseString = post("https://sdk.vendor.example/ws/sdk/generic/v1/notifications.php", pairs);
        }

        return responseString;
    }

    /**
     * Returns the body decoded as UTF-8 whatever the status code, or null when there is no entity
     * or the request fails. An OutOfMemoryError while reading a large body is caught as well.
     */
    public static String get(String url)
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response = null;
        try {
            response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();

            if (entity != null)
                return EntityUtils.toString(entity, "utf-8");
        } catch (ClientProtocolException e) {
            Log.e("com.vendor.sdk.jar.tools.af_Network", "connect() : protocol error : "+ url + ":" + e);
        } catch (IOException e) {
            Log.e("com.vendor.sdk.jar.tools.af_Network", "connect() : IO error : " + url + ":"  +e);
        } catch (OutOfMemoryError e) {
            Log.e("com.vendor.sdk.jar.tools.af_Network", "connect() : OutOfMemory error : " + url + ":"  + e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    private static HttpParams createParams() {

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset (params, "utf-8");

        // Turning off Expect: 100-continue sends the POST body together with the headers instead
        // of waiting for an interim reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        return params;
    }

    /**
     * BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for status 300
     * or above. This method therefore returns a body only for successful replies, and EventSender
     * compares that body with "ACK".
     */
    static String post(String url,
                       List<NameValuePair> nameValuePairs)
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setParams(createParams());
        HttpPost httpPost = new HttpPost(url);
        try {

            // UrlEncodedFormEntity percent-encodes names and values as UTF-8 and sets the form
            // content type.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

            return httpClient.execute(httpPost, new BasicResponseHandler());
        } catch (ClientProtocolException e) {
            Log.e("com.vendor.sdk.jar.tools.af_Network", "Client protocol " + e);
        } catch (UnsupportedEncodingException e) {
            Log.e("com.vendor.sdk.jar.tools.af_Network", "Error to send data " + e);
        } catch (IOException e) {
            Log.e("com.vendor.sdk.jar.tools.af_Network", "IO error " + e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Builds a client with a thread-safe connection manager and explicit http and https schemes on
     * ports 80 and 443, using the stock SSLSocketFactory. Any setup failure falls back to a
     * default client.
     */
    private static HttpClient createClient()
    {
        DefaultHttpClient client;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }
}
