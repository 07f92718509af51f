package com.a.a.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One Runnable per request. init() must run first, or enqueue() silently drops every request.
 */
public class ImageLoader implements Runnable
{

    private String url;
    private Handler handler;
    private static ThreadPoolExecutor executor;
    private static ImageCache cache;
    private static int maxAttempts = 3;

    private ImageLoader(String url, Handler handler)
    {
        this.url = url;
        this.handler = handler;
    }

    /**
     * Initialize the asynchronous ImageLoader.
     *
     * @param context  the context used to create the image cache.
     */

    public static synchronized void init(Context context)
    {
        // Repeated init() calls keep the first pool of 10 threads and the first cache.
        if(executor == null)
        {
            executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(10);
        }
        if(cache == null)
        {
            cache = new ImageCache(context);
        }
    }

    /**
     * Retrieves an image from the network and loads it in the given ImageView.
     *
     * @param url the URL of the image to retrieve.
     * @param imageView the imageview to load the image into.
     * @param drawBackground passed on to the image target.
     * @param drawUIEdit passed on to the image target.
     */
    public static void loadImage(String url, ImageView imageView, boolean drawBackground, boolean drawUIEdit)
    {
        enqueue(url, imageView, new ImageTarget(imageView, url, drawBackground, drawUIEdit));
    }

    
    /**
     * Retrieves an image from the network and loads it in the given TextView as an icon.
     *
     * @param size the size of the icon.
     * @param url the URL of the image to retrieve.
     * @param textView the textView to load the icon into.
     * @param drawablePosition passed on to the load handler.
     * @param grayscale passed on to the load handler.
     */
    public static void loadTextIcon(int size, String url, TextView textView, int drawablePosition, boolean grayscale)
    {
        enqueue(url, textView, new ImageLoadHandler(size, textView, url, drawablePosition, grayscale, true));
    }

    /**
     * Same as loadTextIcon, but leaves the view's visibility as it is.
     *
     * @param size the size of the icon.
     * @param url the URL of the image to retrieve.
     * @param textView the textView to load the icon into.
     * @param drawablePosition passed on to the load handler.
     * @param grayscale passed on to the load handler.
     */
    public static void loadTextIconKeepVisibility(int size, String url, TextView textView, int drawablePosition, boolean grayscale)
    {
        enqueue(url, textView, new ImageLoadHandler(size, textView, url, drawablePosition, grayscale, false));
    }

    /**
     * Put the given url and Handler in the queue, in order to query it asynchronously.
     *
     * @param url the URL to query.
     * @param view the target View. The method will first check if it already has this URL
     *     associated to it; in this case, the url will simply be ignored. If this is not the case, the
     *     url parameter will be associated to the View before querying the URL.
     * @param handler the handler to target on query ending.
     */
    private static void enqueue(String url, View view, Handler handler)
    {
        if(executor != null && cache != null)
        {
            if(view != null)
            {
                // A view whose tag already equals url gets no second request. The tag is set
                // before the task is queued. url must be non-null here.
                if(url.equals((String)view.getTag()))
                    return;
                view.setTag(url);
            }
            executor.execute(new ImageLoader(url, handler));
        }
    }

    @Override
    public void run()
    {
        // Lookup order is memory, then cache.getBitmap, then network. If all three yield null,
        // nothing is delivered and the handler never hears back.
        Bitmap bitmap = cache.getFromMemory(url);
        if(bitmap == null)
        {
            bitmap = cache.getBitmap(url);
            if(bitmap == null)
                bitmap = downloadBitmap();
        }
        if(bitmap != null)
            deliverBitmap(url, bitmap);
    }

    protected Bitmap downloadBitmap()
    {
        // Up to maxAttempts tries, with a one-second sleep after every failure, including the
        // last. Throwable is caught, so OutOfMemoryError also counts as a failed attempt.
        int attemptCount = 1;
        while(attemptCount <= maxAttempts) {
            try {
                byte buffer[] = downloadBytes();
                // decodeByteArray returns null for undecodable data. That null is cached and
                // returned without another attempt.
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

                cache.putBitmap(url, buffer, bitmap);
                return bitmap;
            } catch (Throwable t) {
                Log.w("com.vendor.sdk.tools.af_ImageLoader",
                        "download for " + url + " failed (attempt " + attemptCount + ")");
                t.printStackTrace();
                SystemClock.sleep(1000);
            }
            attemptCount++;
        }
        return null;
    }

    protected byte[] downloadBytes() throws IOException {
        URL url = new URL(this.url);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            int size = urlConnection.getContentLength();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            try {
                if (size < 0) { // no length given, as with chunked replies: read to the end
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte chunk[] = new byte[8192];
                    for (int n; (n = in.read(chunk)) != -1; )
                        out.write(chunk, 0, n);
                    return out.toByteArray();
                }
                // With a known Content-Length the buffer is sized exactly, and reads continue
                // until it is full or the stream ends.
                byte buffer[] = new byte[size];
                int read = 0;
                int offset = 0;
                while (read != -1 && offset < size) {
                    read = in.read(buffer, offset, size - offset);
                    offset += read;
                }
                return buffer;
            } finally {
                in.close();
            }
        } finally {
            urlConnection.disconnect();
        }
    }

    /**
     * Runs on the pool thread; the Handler moves delivery to its own looper thread. Receivers must
     * read the two bundle keys used here.
     */
    public void deliverBitmap(String url, Bitmap b)
    {
        Message message = new Message();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("appbooster:extra_image_url", url);
        bundle.putParcelable("appbooster:extra_bitmap", b);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }
}
