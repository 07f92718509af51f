/*
 * Reports a finished request to the engine as a path starting at "/hghttptmp/", then deletes the
 * file; a file name without that folder is reported as a failed request instead.
 */
package com.pridatro.HgEngine;

class RequestFinishedRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestFinishedRunnable(HgGLSurfaceView view,String fileName,int request)
    {
        surfaceView = view;
        this.fileName =  fileName;
        this.request =  request;
    }

    private final String fileName;
    private final int request;
    public final void run()
    {
        String gamePath;
        DebugLog.log (HgGLSurfaceView.logTag,"call requestFinished");
        int cacheIdx = fileName.indexOf("/hghttptmp/");
        if (cacheIdx == -1) {
            DebugLog.log(HgGLSurfaceView.logTag,  "hghttp onsuccess fileName contains no path, failing");
            HgGLSurfaceView.requestFailed( request, "request deleted before finished");
        }
        else
        {
            // The cut keeps the leading slash, so "/x/cache/hghttptmp/a.bin" yields
            // "/hghttptmp/a.bin".
            gamePath = fileName.substring(cacheIdx);
            HgGLSurfaceView.requestFinished(request,gamePath);
            DebugLog.log(HgGLSurfaceView.logTag,"after call requestFinished");
            // The delete runs only after requestFinished returns, so the file stays on disk for
            // the whole of that call; the result of delete is ignored.
            new java.io.File(fileName).delete();
            DebugLog.log(HgGLSurfaceView.logTag,"delete after call requestFinished");
        }
    }
}
