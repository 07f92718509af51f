// Stands in for the store's in-app billing v3 binder interface (com.android.vending.billing.IInAppBillingService),
// which comes from the store's AIDL file and is not shipped here.
package com.android.vending.billing;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	int a(int apiVersion, String packageName, String type) throws RemoteException;

	abstract class Stub extends android.os.Binder implements IInAppBillingService
	{
		public static IInAppBillingService asInterface(IBinder obj)
		{
			// Unlike AIDL, non-local binders give null.
			return obj instanceof IInAppBillingService ? (IInAppBillingService) obj : null;
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
