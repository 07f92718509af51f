/*
 * Sends a purchase request for one product, hands the purchase intent from the reply to
 * BillingManager to start, and passes the response code it later receives to BillingManager along
 * with itself.
 */
package com.pridatro.Billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

public class PurchaseVerifyRequest extends BillingRequest
{
	/**
	 * Kept here as well because the base class's service field is private.
	 */
	final BillingService service;
	public final String productId;
	final String developerPayload;

	public PurchaseVerifyRequest(BillingService service, String productId, String developerPayload)
	{
		super(service, -1);
		this.service = service;
		this.productId = productId;
		this.developerPayload = developerPayload;
	}

	@Override
	protected long run() throws RemoteException
	{
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		// With no payload the key is left out of the bundle entirely.
		if (developerPayload != null)
		{
			request.putString("DEVELOPER_PAYLOAD", developerPayload);
		}
		Bundle response = BillingService.marketBillingService.sendBillingRequest(request);
		PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
		BillingManager.startBuyIntent(pendingIntent, new Intent());
		return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
	}

	@Override
	protected void responseCodeReceived(ResponseCode responseCode)
	{
		BillingManager.sendPurchaseResult(service, this, responseCode);
	}
}
