/*
 * Starts downloads on their own threads and turns their status messages into DownloadListener
 * callbacks. Each download gets the next integer id, which keys its task in tasks. DownloadTask
 * sends code 0 on start, 3 for progress, 1 for success and 2 for failure. Because it delivers them
 * with dispatchMessage, handleMessage runs them directly on the download thread, not on a looper.
 */
package com.pridatro.HgEngine;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

public class DownloadManager extends Handler {

    /**
     * Maps ids to DownloadTask objects; entries stay until remove, so getFilePath and cancel still
     * find a task after its download ends.
     */
    SparseArray tasks = new SparseArray();

    private int nextId = 0;

    public int download(String url, String filePath, DownloadListener listener) {
        DownloadTask task = new DownloadTask(this, url, null, nextId, filePath, listener, this);
        tasks.put(nextId, task);
        // Only GET downloads lower the thread priority to 3; downloadPost keeps the default
        // priority.
        task.setPriority(3);
        task.start();

        // Returns the current id, then advances nextId, so the next download gets the following
        // number.
        return nextId++;
    }

    public int downloadPost(String url, String post, String filePath, DownloadListener listener) {
        DownloadTask task = new DownloadTask(this, url, post, nextId, filePath, listener, this);
        tasks.put(nextId, task);
        task.start();

        return nextId++;
    }

    public String getFilePath(int id) {
        DownloadTask task = (DownloadTask) tasks.get(id);
        // An unknown id yields an empty string, not null.
        return task == null ? "" : task.filePath;
    }

    public void remove(int id) {
        // Cancels before forgetting the task, so a running download stops reading at its next loop
        // check.
        cancel(id);
        tasks.remove(id);
    }

    public void cancel(int id) {
        DownloadTask task = (DownloadTask) tasks.get(id);
        if (task == null) return;
        task.cancel();
    }

    @Override
    public void handleMessage(Message msg) {
        final int code = msg.what;
        DownloadTask task = (DownloadTask) msg.obj;

        switch (code) {
        case 0:
            task.listener.onStart(task.id);
            break;
        case 1:
            task.listener.onSuccess(task.id);
            break;
        case 2:
            task.listener.onFailure(task.id, task.error);
            break;
        case 3:
            // progress is sent as a fraction scaled by 32768
            float progress = msg.arg1 / 32768.0f;
            task.listener.onUpdate(task.id, progress);
            break;
        }
    }

}
