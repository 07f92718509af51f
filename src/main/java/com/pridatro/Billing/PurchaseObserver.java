package com.pridatro.Billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.pridatro.HgEngine.DebugLog;

import java.lang.reflect.Method;

/**
 * UI-side receiver of billing results. It also starts the purchase activity on the owning
 * activity.
 */
public abstract class PurchaseObserver
{
    
	/**
	 * BillingManager always passes "java" as type, and the code arrives already decoded.
	 */
	public abstract void onPurchaseResult(PurchaseVerifyRequest request, ResponseCode responseCode, String type);
	
	/**
	 * Called when we find out whether in-app billing is supported or not.
	 * 
	 * @param supported true if in-app billing is supported, false if not
	 */
	public abstract void onBillingSupported(boolean supported, String type);

	
	/** The signature of the method we look for. */
    private static final Class[] START_INTENT_SENDER_SIGNATURE = new Class[] {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };
	
	
	
	/**
	 * Target of startIntentSender, and the context for the fallback send.
	 */
	private final Activity activity;
    private final Handler handler;
    
    /** The start intent sender method if we find it. */
    private Method startIntentSenderMethod;

    /**
     * The arguments used to invoke the startIntentSender() method.
     */
    private Object[] invokeArgs = new Object[5];

    public PurchaseObserver(Activity act, Handler handler) {
    	activity = act;
		this.handler = handler;
        // Look up startIntentSender by reflection.
        resolveStartIntentSender();		
	}
	
	/**
	 * Looks up the activity's startIntentSender method and fills the fixed
	 * invoke arguments.
	 */
	private void resolveStartIntentSender() {
	    try {
	        Class activityClass = activity.getClass();
	        startIntentSenderMethod = activityClass.getMethod(
	                "startIntentSender",
	                START_INTENT_SENDER_SIGNATURE);
	        // The last three arguments are always zero; only slots 0 and 1 change per call.
	        invokeArgs[2] = Integer.valueOf(0);
	        invokeArgs[3] = Integer.valueOf(0);
            invokeArgs[4] = Integer.valueOf(0);
	    } catch (SecurityException e) {
	        // Leaving the method null makes startIntent send the pending intent directly.
	        startIntentSenderMethod = null;
	    } catch (NoSuchMethodException e) {
	        startIntentSenderMethod = null;
	    }
	}
	
    /**
     * Starts the activity behind the given pending intent.
     */
    void startIntent(PendingIntent pendingIntent, String intentText, Intent intent) {
        
        if (startIntentSenderMethod != null) {
            try {
                // This implements the method call:
                // activity.startIntentSender(pendingIntent.getIntentSender(),
                //     intent, 0, 0, 0);
                invokeArgs[0] = pendingIntent.getIntentSender();
                invokeArgs[1] = intent;
                startIntentSenderMethod.invoke(activity, invokeArgs);
            } catch (Exception e) {
                // Log the error and go on.
                DebugLog.warn("PurchaseObserver", "error starting activity", e);
            }
        } else {
            // No startIntentSender method; send the pending intent directly.
            try {
            	
               // Code 0 and the given intent are passed to the pending intent as fill-in data.
               pendingIntent.send(activity, 0 /* code */, intent);
               
            } catch (PendingIntent.CanceledException e) {
                DebugLog.warn("PurchaseObserver", "error starting activity", e);
            }
		}
        
    }	
	
}
