/*
 * Asks the market for the details of the given notification ids, with a fresh nonce from Security,
 * and returns the reply's request id, or NO_REQUEST_ID when the reply has none.
 */
package com.pridatro.Billing;

import android.os.Bundle;
import android.os.RemoteException;

class GetPurchaseInfoRequest extends BillingRequest
{
	final String[] notifyIds;

	public GetPurchaseInfoRequest(BillingService service, int startId, String[] notifyIds)
	{
		super(service, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected long run() throws RemoteException
	{
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", Security.getInstance().newNonce());
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.marketBillingService.sendBillingRequest(request);
		logResponseCode("getPurchaseInformation", response);
		return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
	}
}
