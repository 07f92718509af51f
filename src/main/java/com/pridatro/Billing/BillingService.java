/*
 * Runs billing work in an Android service: commands arrive as started intents, are dispatched by
 * action to request objects or to Security, and requests run against a bound billing interface.
 * State is static and shared across instances: pendingQueue holds requests awaiting a connection,
 * pendingRequests maps returned request ids to requests awaiting a response code, and
 * marketBillingService is the bound interface. executePendingRequests binds on demand, and
 * onServiceConnected re-enters it once the binding is live.
 */
package com.pridatro.Billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.pridatro.HgEngine.DebugLog;

import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection
{

	public void attachContext(Context a_base)
	{
		super.attachBaseContext(a_base);
	}

	/**
	 * Keyed by the long request id from run(); notifyResponse removes the entry once a response
	 * code for that id arrives.
	 */
	static HashMap pendingRequests = new HashMap();

	/**
	 * A request leaves the head only after its run() returns normally.
	 */
	static LinkedList pendingQueue = new LinkedList();

	static IMarketBillingService marketBillingService;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		if (intent != null)
		{
			handleCommand2(intent, startId);
		}
	}

	public void handleCommand2(Intent intent, int startId)
	{
		boolean handled = false;
		if (intent != null)
		{
			// As in BillingReceiver, the suffix on both sides makes each comparison equivalent to
			// matching the bare action.
			String action = intent.getAction() + "nizor";
			boolean result = handled;
			DebugLog.debug("BillingService", "handleCommand() action: " + action);

			// Actions are tried in turn, and handled/result let each later test run only if no
			// earlier one matched, so at most one branch runs per intent.
			if ("com.pridatro.Billing.CONFIRM_NOTIFICATIONnizor".equals(action))
			{
				confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
				result = true;
			}

			handled = result;

			if (!handled)
			{
				result = handled;
				if ("com.pridatro.Billing.GET_PURCHASE_INFORMATIONnizor".equals(action))
				{
					getPurchaseInformation(startId, new String[] { intent.getStringExtra("notification_id") });
					result = true;
				}

				handled = result;

				if (!handled)
				{
					result = handled;

					if ("com.android.vending.billing.PURCHASE_STATE_CHANGEDnizor".equals(action))
					{
						handlePurchaseStateChanged(startId, intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
						result = true;
					}

					handled = result;

					if (!handled)
					{
						result = handled;
						if ("com.android.vending.billing.RESPONSE_CODEnizor".equals(action))
						{
							// The raw code is XORed here and again inside fromCode, which cancels,
							// so the intent's value indexes ResponseCode directly; a code of 1
							// gives RESULT_USER_CANCELED and an out-of-range value gives
							// RESULT_ERROR.
							notifyResponse(intent.getLongExtra("request_id", -1), ResponseCode.fromCode(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()) ^ 0x233d));
							handled = true;
						}
					}
				}
			}
		}
	}

	public boolean checkBillingSupported()
	{
		return new CheckBillingSupportedRequest(this).runRequest();
	}

	public boolean sendPurchaseVerification(String a_purchaseSignedData, String signature)
	{
		return new PurchaseVerifyRequest(this, a_purchaseSignedData, signature).runRequest();
	}

	public boolean confirmNotifications(int startId, String[] notifyIds)
	{
		return new ConfirmNotificationsRequest(this, startId, notifyIds).runRequest();
	}

	private boolean getPurchaseInformation(int startId, String[] notifyIds)
	{
		return new GetPurchaseInfoRequest(this, startId, notifyIds).runRequest();
	}

	private void handlePurchaseStateChanged(int startId, String signedData, String signature)
	{
		Security.getInstance().verifyPurchase(startId, signedData, signature);
	}

	private void notifyResponse(long requestId, ResponseCode responseCode)
	{
		// Unknown ids, including -1, yield null and are only removed; removal happens in every
		// case so an id is answered once.
		BillingRequest request = (BillingRequest) pendingRequests.get(requestId);
		if (request != null)
		{
			DebugLog.info("BillingService", request.getClass().getSimpleName() + ": " + responseCode);
			request.responseCodeReceived(responseCode);
		}
		pendingRequests.remove(requestId);
	}

	boolean executePendingRequests()
	{
		// Holds the highest start id among requests that ran, so stopSelf(maxStartId) stops the
		// service only if no later start has arrived.
		int maxStartId = -1;
		BillingRequest request;

		while ((request = (BillingRequest) pendingQueue.peek()) != null)
		{
			DebugLog.info("BillingService", this.getClass().getSimpleName());

			// With no bound interface the method starts a bind and returns true at once, leaving
			// the queue intact for onServiceConnected to drain by calling this method again; false
			// means the bind failed and the requests stay queued.
			if (marketBillingService == null)
			{
					try
					{
						DebugLog.debug("BillingService", "binding to Market billing service");

						boolean result = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
						if (!(result))
						{
							DebugLog.error("BillingService", "Could not bind to service.");
							return false;
						}
					}
					catch (SecurityException e)
					{
						DebugLog.error("BillingService", "Security exception: " + e);
						return false;
					}

				return true;
			}
			
			else
			{
				try
				{
					request.requestId = request.run();
					DebugLog.info("BillingService", "request id: " + request.requestId);
					// Only non-negative ids are tracked; requests returning NO_REQUEST_ID, such as
					// CheckBillingSupportedRequest, expect no later response code.
					if (request.requestId >= 0)
					{
						pendingRequests.put(request.requestId, request);
					}
					pendingQueue.remove();
					if (maxStartId < request.getStartId())
					{
						maxStartId = request.getStartId();
					}
				}
				catch (RemoteException e)
				{
					request.onRemoteException(e);
				}
			}
			
		}
		if (maxStartId >= 0)
		{
			DebugLog.debug("BillingService", "stopping service, startId: " + maxStartId);
			stopSelf(maxStartId);
		}
		return true;
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		DebugLog.info("BillingService", "Billing service connected");
		marketBillingService = IMarketBillingService.Stub.asInterface(service);
		executePendingRequests();
	}

	public void onServiceDisconnected(ComponentName name)
	{
		DebugLog.warn("BillingService", "Billing service disconnected");
		marketBillingService = null;
	}

	public void unbindMarketService()
	{
		try
		{
			unbindService(this);
		}
		catch (IllegalArgumentException e)
		{
			// Service was not bound
		}
	}

}
