// Stands in for the Android Market's billing binder interface (com.android.vending.billing.IMarketBillingService),
// which comes from the store's AIDL file and is not shipped here.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface
{
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends android.os.Binder implements IMarketBillingService
	{
		public static IMarketBillingService asInterface(IBinder obj)
		{
			// Unlike AIDL, non-local binders give null here.
			return obj instanceof IMarketBillingService ? (IMarketBillingService) obj : null;
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
