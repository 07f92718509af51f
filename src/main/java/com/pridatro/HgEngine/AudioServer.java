/*
 * Serves one byte array once over HTTP on a loopback port, answering a single client with an
 * audio/mpeg response. Because the constructor starts the thread, run opens a server socket on a
 * system-chosen port. When a callback is set, it reports that port through
 * AudioServerReadyRunnable on the UI thread. It then waits for one client, discards the request
 * headers, writes the response headers and the whole array, and closes everything. audioData is
 * dropped afterwards, so each instance answers at most once.
 */
package com.pridatro.HgEngine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AudioServer extends Thread {
  private byte[] audioData;
  AudioServerListener callback;
    
  public AudioServer(byte[] audioData, Context ctx, AudioServerListener callback) {
    this.audioData = audioData;
    this.callback = callback;
    // start() comes last because run begins on the new thread at once and reads both fields.
    this.start();
  }
    
  public void run() {
    ServerSocket server = null;

    try {          
      byte[] bb = new byte[4];
      bb[0] = (byte) 127;
      bb[3] = (byte) 1;
      InetAddress loopbackAddress = InetAddress.getByAddress(bb);
      server = new ServerSocket(0, 50, loopbackAddress);
    } catch (IOException e) {
      DebugLog.log("AudioServer", "error creating server socket, returning: " + e.getLocalizedMessage());
      return;
    } catch (Exception e) {
      DebugLog.log("AudioServer", "error creating server socket, returning: " + e.getLocalizedMessage());
      return;
    }

    OutputStream output = null;
    BufferedReader input = null;
    Socket client = null;
        
    try {
      if (callback != null) {
        final int port = server.getLocalPort();
        // The port is posted before accept blocks, because it is only known once the socket is
        // bound.
        HgGLSurfaceView.get().getActivity().runOnUiThread(
          new Runnable() {    
            @Override
            public void run() {
              new AudioServerReadyRunnable(AudioServer.this, port).run();
            }
          }
        );
      }
          
      client = server.accept();
      DebugLog.log("AudioServer", "client connected");
      InputStream clientInput = client.getInputStream();
      InputStreamReader isr = new InputStreamReader(clientInput);
      input = new BufferedReader(isr, 1024);
      output = client.getOutputStream();
      String s = null;
      // skip the request headers up to the first empty line
      do {  
        // The request line and path are never examined. A null from end of stream also ends the
        // loop, and the full array is sent either way.
        s = input.readLine();
      } while ((s != null) && (s.length() != 0));
        
      StringBuilder headerDataBuilder = new StringBuilder();
      String contentType;

      headerDataBuilder.append("HTTP/1.1 200 OK\r\n");

      // add date
      SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US);
      // The US locale and GMT give the English day and month names and the fixed zone that an HTTP
      // Date header uses.
      formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
      String date = formatter.format(new Date());
        
      headerDataBuilder.append("Date: ").append(date);
      headerDataBuilder.append("\r\n");
       
      contentType = "audio/mpeg";

      headerDataBuilder.append("Content-Type: ").append(contentType); 
      headerDataBuilder.append("\r\n");
      headerDataBuilder.append("Connection: close\r\n");
      headerDataBuilder.append("Accept-Ranges: bytes\r\n");
      // Content-Length equals the full array size, since the body is always the entire array.
      headerDataBuilder.append("Content-Length: " + audioData.length + "\r\n");
      headerDataBuilder.append("\r\n");
        
      String headerData = headerDataBuilder.toString();
      DebugLog.log("AudioServer", "header data: " + headerData);

      // send out HTTP headers
      output.write(headerData.getBytes());
            
      // send the HTTP body (data)
      output.write(audioData);

    } catch (Exception e) {
      DebugLog.log("AudioServer", "Exception in socket serving: " + e);

    } finally {
      try {
        if (output != null) { output.close(); }
        if (client != null) { client.close(); }
        server.close(); 
      } catch (IOException e) {
        DebugLog.log("AudioServer", "Exception in finally: " + e);
      }

      audioData = null;
    }
  }    
}
