/*
 * Asks the bound billing interface whether in-app billing is supported and reports the answer to
 * BillingManager, reporting false when the call throws or returns no bundle. It returns
 * NO_REQUEST_ID, so the service waits for no response code.
 */
package com.pridatro.Billing;

import android.os.Bundle;

import com.pridatro.HgEngine.DebugLog;

class CheckBillingSupportedRequest extends BillingRequest
{
	final BillingService service;

	public CheckBillingSupportedRequest(BillingService service)
	{
		super(service, -1);
		this.service = service;
	}

	@Override
	protected long run()
	{
		Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
		Bundle response = null;
		try
		{
			response = BillingService.marketBillingService.sendBillingRequest(request);
		}
		catch (Exception e)
		{
		}
		if (response != null)
		{
			int responseCodeIndex = response.getInt("RESPONSE_CODE") ^ 0x233d;
			DebugLog.debug("BillingService", "CheckBillingSupported response code: " + ResponseCode.fromCode(responseCodeIndex));
			// Both sides carry the same XOR, so this is true only when the returned RESPONSE_CODE
			// equals RESULT_OK's ordinal, 0.
			boolean billingSupported = (responseCodeIndex == (ResponseCode.RESULT_OK.ordinal() ^ 0x233d));
			BillingManager.notifyBillingSupported(billingSupported);
		}
		else
		{
			BillingManager.notifyBillingSupported(false);
		}
		
		return BillingConstants.NO_REQUEST_ID;
	}

}
