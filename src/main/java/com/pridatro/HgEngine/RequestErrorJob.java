package com.pridatro.HgEngine;

/**
 * Passes the key and response object to requestDidFailWithError when run.
 */
class RequestErrorJob
        implements Runnable
{

    public void run()
    {
        HgGLSurfaceView.requestDidFailWithError(key, response);
    }

    final HgGLSurfaceView surfaceView;
    private final String key;
    private final Object response;

    RequestErrorJob(HgGLSurfaceView view, String s, Object obj)
    {
        surfaceView = view;
        key = s;
        response = obj;
    }
}
