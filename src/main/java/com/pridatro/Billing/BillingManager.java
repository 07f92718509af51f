/*
 * Routes billing events from the service side to whichever PurchaseObserver is currently
 * registered, held in one static field. setObserver installs it and clearObserver empties it; the
 * three notify methods forward support status, buy intents and purchase results, and drop the
 * event when no observer is set, with startBuyIntent logging that case.
 */
package com.pridatro.Billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pridatro.HgEngine.DebugLog;

public class BillingManager
{
	
	private static PurchaseObserver observer;
	
	public synchronized static void setObserver(PurchaseObserver _observer)
	{
		observer = _observer;
	}
	
	public synchronized static void clearObserver(PurchaseObserver _observer)
	{
		observer = null;
	}
	
	public static void notifyBillingSupported(boolean billingSupported)
	{
		if (observer != null)
		{
			observer.onBillingSupported(billingSupported, "response");
		}
	}
	
	
	
	public static void startBuyIntent(PendingIntent pendingIntent, Intent intent)
	{
		if (observer == null)
		{
			DebugLog.info("HgBillingResponseHandler", "UI is not running");
		}
		else
		{
			observer.startIntent(pendingIntent, "value", intent);
		}
	}
	
	public static void sendPurchaseResult(Context unused_context, PurchaseVerifyRequest request, ResponseCode responseCode)
	{
		
		if (observer != null)
		{
			observer.onPurchaseResult(request, responseCode, "java");
		}
	}
	
}
