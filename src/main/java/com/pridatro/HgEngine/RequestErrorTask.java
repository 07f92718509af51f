package com.pridatro.HgEngine;

/**
 * Passes the key and response object to requestDidFailWithError when run.
 */
class RequestErrorTask
        implements Runnable
{

    public void run()
    {
        HgGLSurfaceView.requestDidFailWithError(key, response);
    }

    final HgGLSurfaceView surfaceView;
    private final String key;
    private final Object response;

    RequestErrorTask(HgGLSurfaceView view, String s, Object obj)
    {
        surfaceView = view;
        key = s;
        response = obj;
    }
}
