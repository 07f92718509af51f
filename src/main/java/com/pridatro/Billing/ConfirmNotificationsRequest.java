/*
 * Sends a CONFIRM_NOTIFICATIONS request for the given notification ids and returns the request id
 * from the response, or NO_REQUEST_ID when the bundle lacks one. A RemoteException from the call
 * propagates to executePendingRequests, which passes it to onRemoteException.
 */
package com.pridatro.Billing;

import android.os.Bundle;
import android.os.RemoteException;

class ConfirmNotificationsRequest extends BillingRequest
{
    final BillingService service;
    final String[] notificationIds;

    public ConfirmNotificationsRequest(BillingService service, int startId, String[] notificationIds)
    {
        super(service, startId);
        this.service = service;
        this.notificationIds = notificationIds;
    }

    @Override
    protected long run() throws RemoteException
    {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = BillingService.marketBillingService.sendBillingRequest(request);
        logResponseCode("confirmNotifications", response);
        return response.getLong("REQUEST_ID",
                BillingConstants.NO_REQUEST_ID);
    }
}
