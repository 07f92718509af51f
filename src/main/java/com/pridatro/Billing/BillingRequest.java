/*
 * Base of the billing requests: each subclass builds a bundle with makeRequestBundle and sends it
 * in run. runRequest adds the request to the service's shared pending queue and takes it back off
 * when the service cannot execute pending requests.
 */
package com.pridatro.Billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.pridatro.HgEngine.DebugLog;

abstract class BillingRequest
{
	private final BillingService service;
	private final int startId;
	protected long requestId;

	public BillingRequest(BillingService service, int startId)
	{
		this.service = service;
		this.startId = startId;
	}

	public int getStartId()
	{
		return startId;
	}

	public boolean runRequest()
	{
		BillingService.pendingQueue.add(this);
		if (!service.executePendingRequests())
		{
			BillingService.pendingQueue.remove(this);
			return false;
		}
		return true;
	}

	protected abstract long run() throws RemoteException;

	protected void onRemoteException(RemoteException e)
	{
		DebugLog.warn("BillingService", "remote billing service crashed");
		// Clearing the shared binding keeps later requests from using the crashed service.
		BillingService.marketBillingService = null;
	}

	protected void responseCodeReceived(ResponseCode responseCode)
	{
	}

	protected Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	protected void logResponseCode(String method, Bundle response)
	{
		ResponseCode responseCode = ResponseCode.fromCode(response.getInt("RESPONSE_CODE") ^ 0x233d);
		DebugLog.info("BillingService", method + " received " + responseCode);
	}
}
