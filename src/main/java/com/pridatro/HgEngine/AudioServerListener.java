/*
 * Callback interface that receives the URL an audio server serves once it is ready.
 */
package com.pridatro.HgEngine;

public interface AudioServerListener {
    public void AudioServerReady(String url);
}
