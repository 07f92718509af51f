/*
 * Callbacks for one download's lifecycle, each keyed by the id DownloadManager returned; progress
 * arrives as a fraction.
 */
package com.pridatro.HgEngine;

public interface DownloadListener {
    public void onStart(int downloadId);
    public void onUpdate(int downloadId, float completionFraction);
    public void onSuccess(int downloadId);
    public void onFailure(int downloadId, String error);
}
