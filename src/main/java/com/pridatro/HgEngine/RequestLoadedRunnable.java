/*
 * Holds a key and a response object of any type, and when run delivers both to the static
 * HgGLSurfaceView.requestDidLoad.
 */
package com.pridatro.HgEngine;

class RequestLoadedRunnable implements Runnable
{
    final HgGLSurfaceView surfaceView;
    RequestLoadedRunnable(HgGLSurfaceView view,String key,Object response)
    {
        surfaceView = view;
        this.key =  key;
        this.response =  response;
    }

    private final String key;
    private final Object response;
    public final void run()
    {
        HgGLSurfaceView.requestDidLoad( key, response);
    }
}
