/*
 * Hosts the game: onCreate starts the analytics, crash-reporting and offers SDKs, then places an
 * HgGLSurfaceView in a FrameLayout and forwards lifecycle and key events to it. Social sign-in
 * works through the facebook field and prefs: openFacebook builds the session, loginFacebook runs
 * FacebookLoginTask on the UI thread, and the listener callbacks persist the token and queue a
 * result task on the GL thread with queueEvent. onCreate must run before openFacebook, and
 * openFacebook before loginFacebook.
 */
package com.pridatro.BigMoneySlots;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.b.a.g;
import com.c.a.i;
import com.c.a.m;
import com.crittercism.app.Crittercism;
import com.pridatro.HgEngine.DebugLog;
import com.pridatro.HgEngine.HgGLSurfaceView;
import com.pridatro.analytics.AnalyticsTracker;

import org.json.JSONObject;

public class BigMoneySlotsActivity extends Activity implements i
{ 
	private static String logTag = "BigMoneySlotsActivity";
	
	//taps
	private String appKey = "YOUR_APP_KEY";
	private String appSecret = "YOUR_APP_SECRET";

	private String apiKey = "YOUR_API_KEY";
    private String apiSecret = "YOUR_API_SECRET";    
    
	/**
	 * Assigned in onCreate; the lifecycle, key and sign-in callbacks all dereference it.
	 */
	public HgGLSurfaceView glView;
	public FrameLayout rootLayout;	
	
	//facebook
	com.c.a.f facebook = null;
	String ssoPrefsName = "AndroidSSO_data";
	/**
	 * Holds access_token and access_expires, private to this activity; null until onCreate, so
	 * openFacebook and onComplete need onCreate first.
	 */
	public SharedPreferences prefs;
	
    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured. Always followed by onStart(). 
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        AnalyticsTracker.init( this, "YOUR_TRACKER_KEY", 2 );
        
        /*
         * This block of code configures and
         * authorizes in-game access to tapjoy
         */
        com.d.Connect.start(this, appKey, appSecret);

        Crittercism.a( getApplicationContext(), "YOUR_CRITTERCISM_APP_ID" );

    	// Device details for crash reports; any exception from put is swallowed, so whatever was
    	// added, possibly nothing, is still passed on.
    	JSONObject deviceJson = new JSONObject();	
    	try {
			deviceJson.put("device_model", Build.MODEL );
			deviceJson.put("device_androidVersion", Build.VERSION.RELEASE );
		} catch (Exception e) {

		}
		Crittercism.a( deviceJson );
        
	    /*
	     * Configure the SDK with the API credentials
	     */
	    g offersObj = g.a( this );
	    offersObj.a( apiKey );
	    offersObj.b( apiSecret );
	   	offersObj.a();

		com.a.a.feedback.AdController.refreshNotifications( this );
  
		/*
		 * This line of code lets you control volume with the volume buttons
		 */
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// facebook is null at this point, since only openFacebook assigns it, so the view is built
		// without a session.
		glView = new HgGLSurfaceView( this, this.getApplication(), facebook );

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		rootLayout = new FrameLayout( this.getApplication() );
		rootLayout.addView( glView );
	    
		prefs = getPreferences( MODE_PRIVATE );
	    
        setContentView( rootLayout );
    }
    
    @Override
    protected void onNewIntent( Intent newIntent ) 
    {
         super.onNewIntent( newIntent );
    }
	
    /**
     * Creates the session once and reuses it, so later calls ignore appId. A stored token is
     * applied when present, and an expiry only when non-zero, because 0 is the default for none
     * saved; an empty store yields a session with neither set.
     */
    public com.c.a.f openFacebook( String appId ) 
    {
		if( facebook == null )
		{
			facebook = new com.c.a.f( appId );
			
		    String access_token = prefs.getString("access_token", null);
		    long access_expires = prefs.getLong("access_expires", 0);
	        if (access_token != null) {
	            facebook.a(access_token);
	        }
	        if (access_expires != 0) {
	            facebook.a(access_expires);
	        }
		}
		
		return facebook;
    }
    
	/**
	 * Returns the session at once, before the posted task runs; the outcome arrives later through
	 * the callbacks, and facebook must already be non-null.
	 */
	public com.c.a.f loginFacebook( String permissions )
	{
		this.runOnUiThread( new FacebookLoginTask( this, permissions ) );
		
		return facebook;
	}
    
    /**
     * Saves token and expiry before notifying the engine, so a new activity instance can restore
     * them in openFacebook; commit writes synchronously, and the engine call runs on the GL
     * thread.
     */
    @Override
    public void onComplete( Bundle values )
    {		    	
		//persist
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString( "access_token", facebook.c() );
		editor.putLong( "access_expires", facebook.d() );
		editor.commit();		
    	
    	glView.queueEvent( new LoginCompleteTask( this ) );
    }
    
    /**
     * Authorization and dialog errors both end in fbDidNotLogin(false); only onCancel passes true.
     */
    @Override
    public void onFacebookError(m e) 
    {
    	DebugLog.debug(logTag, "error logging into facebook: " + e.getLocalizedMessage() );
    	
    	glView.queueEvent( new LoginFailureTask( this ) );
    }
    
    @Override
    public void onError( com.c.a.e e )
    {
    	DebugLog.debug(logTag, "error with fb dialog: " + e.toString() );
    	
    	glView.queueEvent( new LoginErrorTask( this ) );
    }
   
    @Override
    protected void onStart() 
    {
        super.onStart();
    	glView.onActivityStart();
		AnalyticsTracker.onActivityStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    	glView.onActivityStop();
		AnalyticsTracker.onActivityStop();
    }
	
    //facebook stuff
    @Override
    public void onCancel() 
    {
    	glView.queueEvent( new LoginCancelTask( this ) );
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult( requestCode, resultCode, data );
        
    	// Results that arrive before any session exists are dropped; otherwise the session
    	// receives every request code, not only its own.
    	if (facebook != null) 
    	{
            facebook.a( requestCode, resultCode, data );
        }
    }
    
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	if ( isFinishing() ) 
        {
            DebugLog.info( logTag, "onPause isFinishing" );
        }
    	glView.onPause();
        
    	AnalyticsTracker.onActivityPause();
    }

    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	g.a( this );
    	
    	// Runs only once openFacebook has created a session; the boolean returned by b is ignored.
    	if( facebook != null )
    	{
    		facebook.b( this, null );
    	}
    	
    	this.glView.onResume();

    	AnalyticsTracker.onActivityResume();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) 
    {
        DebugLog.debug( logTag, "onSaveInstanceState" );
        super.onSaveInstanceState( outState );        
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) 
    {
    	

        // ignore orientation/keyboard/size change !
        super.onConfigurationChanged(newConfig);
    }

    
    /**
     * Every key event goes to the GL view, and super is not called, so its return value alone
     * decides whether the event is handled.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
    	return glView.onKeyDown( keyCode, event );
      
    }
    
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {    	
    	return glView.onKeyUp( keyCode, event );
    }

    @Override
    public void onLowMemory() 
    {
        super.onLowMemory();
    }    
}
