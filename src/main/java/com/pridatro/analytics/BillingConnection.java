/*
 * Receives the binding callbacks for the billing service. On connect it stores the interface in
 * GrabTracker.billingService, calls a(3, package name, "inapp") on it and logs whether the reply
 * was zero; on disconnect it clears the field.
 */
package com.pridatro.analytics;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

final class BillingConnection implements ServiceConnection
{
    BillingConnection()
    {
        super();
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
    	GrabTracker.log("Billing onServiceConnected");
    	GrabTracker.billingService = IInAppBillingService.Stub.asInterface(service);
    	GrabTracker.log("Checking for in-app billing 3 support.");

    	// check for in-app billing v3 support
    	int response = 0;
    	try {
    		response = GrabTracker.billingService.a(3, GrabTracker.context.getPackageName(), "inapp");
    	} catch (RemoteException e) {
    		e.printStackTrace();
    	}
    	// Only a nonzero reply counts as unsupported; because response starts at 0, a
    	// RemoteException also leads to the connected message.
    	if (response != 0) {
    		GrabTracker.log("Billing v3 not supported");
    		return;
    	}
    	GrabTracker.log("Billing service connected");
    }
    public final void onServiceDisconnected(ComponentName name)
    {
    	GrabTracker.log("Billing onServiceDisconnected");
    	GrabTracker.billingService = null;
    }
}
