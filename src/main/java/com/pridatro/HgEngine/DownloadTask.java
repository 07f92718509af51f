/*
 * Runs one HTTP or HTTPS request on its own thread, saves the response to a file or keeps it in
 * memory, and reports through the handler. It sends code 0 at start and code 3 with progress while
 * reading, and ends with code 1 on success or code 2 on failure. The constructor strips
 * user:password@ credentials from the URL for DownloadAuthenticator and parses the rest; a
 * malformed URL leaves connectUrl null, which run reports as a failure. After connecting, the
 * thread spins until the GL view reports jniResumed before it sends the final result. On an I/O
 * error, the server's error body, when there is one, becomes the error text.
 */
package com.pridatro.HgEngine;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends Thread {

    /**
     * Parsed URL without embedded credentials; it is null when parsing failed.
     */
    public URL connectUrl;
    /**
     * Failure text passed to onFailure, set either by the constructor or by run.
     */
    public String error;
    /**
     * Response bytes, filled only when an in-memory download succeeds.
     */
    public byte[] data = null;
    public String filePath;
    public String url;
    public String postBody;
    public int id;
    public DownloadListener listener;
    final DownloadManager owner;
    Handler handler;
    /**
     * False when filePath is null or empty; the body is then kept in data.
     */
    boolean saveToFile;

    /**
     * Set by cancel from another thread and checked before each read in run.
     */
    boolean cancelled;

    /**
     * Credentials taken from the URL; both stay null unless the URL's authority holds an '@'.
     */
    String user;
    String password;

    public DownloadTask(DownloadManager manager, String url, String post, int id, String filePath, DownloadListener listener, Handler handler) {
        super();
        owner = manager;
        this.filePath = filePath;
        this.url = url;
        this.postBody = post;
        this.id = id;
        this.listener = listener;
        this.handler = handler;
        saveToFile = true;
        cancelled = false;
        user = null;
        password = null;

        if (filePath == null || filePath.equals(""))
            saveToFile = false;

        try {
            // if the URL has a username/password embedded in it, extract it; an '@' after the
            // host, in the path, query or fragment, is not one
            int userStartIndex = url.indexOf('/') + 2;
            int atIndex = url.substring(userStartIndex).split("[/?#]", 2)[0].indexOf('@');
            if (atIndex != -1) {
                // The index is made absolute: 3 + 7 = 10.
                atIndex += userStartIndex;
                String userPass = url.substring(userStartIndex, atIndex);
                int colonIndex = userPass.indexOf(':');
                // Text before the first ':' is the user and the rest is the password: u and p.
                user = userPass.substring(0, colonIndex);
                password = userPass.substring(colonIndex + 1);

                url = url.substring(0, userStartIndex) + url.substring(atIndex + 1);
            }

            connectUrl = new URL(url);
        } catch (MalformedURLException e) {
            DebugLog.log("HgHttpRequest", "error making url from (" + url + "): " + e);
            error = e.toString();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        // This is a no-op, since no Runnable was given to the Thread constructor.
        super.run();

        // dispatchMessage calls handleMessage directly, so listener callbacks run on this download
        // thread.
        Message msg = Message.obtain(handler, 0, this);
        handler.dispatchMessage(msg);
        // A URL that failed to parse is reported as a failure right after start, with the error
        // the constructor set.
        if (connectUrl == null) {
            msg = Message.obtain(handler, 2, this);
            handler.dispatchMessage(msg);
            return;
        }

        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream inStream = null;
        int len;
        OutputStream outStream = null;

        try {
            if (user != null) {
                // Authenticator.setDefault is process-wide; the installed authenticator answers
                // with this task's credentials.
                Authenticator.setDefault(new DownloadAuthenticator(this));
            }
            if (connectUrl.getProtocol().equals("http")) {
                connection = (HttpURLConnection) connectUrl.openConnection();
            }
            else if (connectUrl.getProtocol().equals("https")) {
                connection = (HttpsURLConnection) connectUrl.openConnection();
            }

            // A non-null post body turns the request into a POST by enabling output and writing
            // the body before the response is read.
            if (postBody != null) {
                connection.setDoOutput(true);
                outStream = new BufferedOutputStream(connection.getOutputStream());
                outStream.write(postBody.getBytes());
                outStream.flush();
            }

            inStream = connection.getInputStream();

            len = connection.getContentLength();
            // An unknown length (-1) falls back to 2048, which sizes the in-memory buffer and also
            // serves as the progress divisor.
            if (len == -1) len = 2048;
            if (!saveToFile) {
                output = new ByteArrayOutputStream(len);
            } else {
                // Opened with append false, so an existing file is truncated.
                output = new FileOutputStream(filePath, false);
            }

            byte[] buffer = new byte[16384];
            int bytesRead = 0;
            int totalBytes = 0;
            // Cancellation is checked before each read, so it takes effect within one 16 KB
            // buffer.
            while ((!cancelled) && ((bytesRead = inStream.read(buffer)) != -1)) {
                totalBytes += bytesRead;
                output.write(buffer, 0, bytesRead);

                // Progress is scaled by 32768 in long arithmetic so the product cannot overflow an
                // int: 8192 of 16384 bytes gives 16384, which handleMessage turns into 0.5.
                int completionFraction = (int) (((long) totalBytes * 32768L) / (long) len);
                msg = Message.obtain(handler, 3, completionFraction, 0, this);
                handler.dispatchMessage(msg);
            }

            // A cancelled download closes and deletes its partial file and reports failure with a
            // fixed message.
            if (cancelled) {
                output.close();
                if (saveToFile) {
                    File file = new File(filePath);
                    file.delete();
                }
                error = "Download cancelled";

                // wait until the GL view is resumed before reporting the failure
                HgGLSurfaceView glView = HgGLSurfaceView.get();
                while (!glView.jniResumed) {
                    Thread.yield();
                }

                msg = Message.obtain(handler, 2, this);
            } else {
                // Only in-memory downloads copy the buffer into data; file downloads leave it
                // null.
                if (!saveToFile) data = ((ByteArrayOutputStream) output).toByteArray();

                // wait until the GL view is resumed before reporting the success
                HgGLSurfaceView glView = HgGLSurfaceView.get();
                while (!glView.jniResumed) {
                    Thread.yield();
                }

                msg = Message.obtain(handler, 1, this);
            }
            // A single dispatch sends whichever result, success or cancellation, the branch above
            // chose.
            handler.dispatchMessage(msg);
        }
        catch (IOException e) {
            // getLocalizedMessage may return null; the check below turns that into an empty
            // string.
            error = e.getLocalizedMessage();

            // getErrorStream gives the body of an HTTP error response or null. Reading a null
            // stream throws, which the catch below swallows, leaving the exception message as the
            // error.
            inStream = connection.getErrorStream();

            try {
                // a file being downloaded into is closed and its partial data deleted
                if (output != null) output.close();
                if (saveToFile) new File(filePath).delete();
                // The output is replaced by an in-memory buffer so the error body can be
                // collected; any file stream was closed just above.
                output = new ByteArrayOutputStream(2048);
                byte[] buffer = new byte[16384];
                int totalBytes = 0;
                int bytesRead = 0;
                while ((!cancelled) && ((bytesRead = inStream.read(buffer)) != -1)) {
                    totalBytes += bytesRead;
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e1) {
                // eat it
            } catch (Exception e2) {
                // eat it
            }

            // the server's error body, when it sends one, replaces the exception's message
            if (output instanceof ByteArrayOutputStream && ((ByteArrayOutputStream) output).size() > 0) {
                error = new String(((ByteArrayOutputStream) output).toByteArray());
            }
            // A null error becomes an empty string, so onFailure never receives null.
            if ((error == null) || error.equals("")) error = "";

            // wait until the GL view is resumed before reporting the failure
            HgGLSurfaceView glView = HgGLSurfaceView.get();
            while (!glView.jniResumed) {
                Thread.yield();
            }

            msg = Message.obtain(handler, 2, this);
            handler.dispatchMessage(msg);

            // The finally block still runs after this return.
            return;
        }
        finally {
            // Runs on every path, including both failure paths, closing the streams and
            // disconnecting; output may already be closed, which close tolerates.
            if (outStream != null) {
                try { outStream.close(); } catch (IOException e1) {}
            }

            if (output != null) {
                try { output.close(); } catch (IOException e2) {}
            }

            if (inStream != null) {
                try { inStream.close(); } catch (IOException e3) {}
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
