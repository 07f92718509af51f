/*
 * Runnable that yields once and then tells the server's callback that its stream is at a loopback
 * URL on the given port.
 */
package com.pridatro.HgEngine;

class AudioServerReadyRunnable implements Runnable {
    private final int port;
    final AudioServer server;

    AudioServerReadyRunnable(AudioServer as, int p) {
        server = as;
        port = p;
    }

    public void run() {
        Thread.yield();
        server.callback.AudioServerReady("http://127.0.0.1:" + port + "/a.mp3");
    }
}
