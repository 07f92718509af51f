// Stands in for the device's store (the Android Market app and its billing service), which isn't here.
// It is the binder the store hands out for com.android.vending.billing.MarketBillingService.BIND and
// answers as the store answers a user who does not pay: billing is supported, each request gets a
// request id, and a purchase comes back user-cancelled through the store's RESPONSE_CODE broadcast.
// Only a test's own call to payNextPurchase() makes it report a purchase: IN_APP_NOTIFY, and then
// PURCHASE_STATE_CHANGED with signed data carrying the nonce of GET_PURCHASE_INFORMATION. It
// reports orders only for the notification ids it issued itself.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreStandIn extends IMarketBillingService.Stub
{
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;

	private final Context app;
	private final PrivateKey key;
	private final HashMap<String, String> notifiedProducts = new HashMap<String, String>();
	private long lastId;
	private boolean payNext;

	public StoreStandIn(Context app) throws Exception
	{
		this.app = app;
		// A fresh random key on each start, unlike the store's fixed key for the app. Its
		// signatures will not verify against the public key the store issues.
		key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
	}

	/** The user pays for the next purchase the app requests. */
	public void payNextPurchase()
	{
		payNext = true;
	}

	public Bundle sendBillingRequest(Bundle request)
	{
		String method = request.getString("BILLING_REQUEST");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		if ("CHECK_BILLING_SUPPORTED".equals(method))
		{
			return response;
		}
		long requestId = ++lastId;
		response.putLong("REQUEST_ID", requestId);
		try
		{
			if ("REQUEST_PURCHASE".equals(method))
			{
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, 0,
						new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
				send(broadcast("RESPONSE_CODE").putExtra("request_id", requestId)
						.putExtra("response_code", payNext ? RESULT_OK : RESULT_USER_CANCELED));
				if (payNext)
				{
					payNext = false;
					String notificationId = "notification-" + ++lastId;
					notifiedProducts.put(notificationId, request.getString("ITEM_ID"));
					send(broadcast("IN_APP_NOTIFY").putExtra("notification_id", notificationId));
				}
			}
			else if ("GET_PURCHASE_INFORMATION".equals(method))
			{
				JSONArray orders = new JSONArray();
				for (String notificationId : request.getStringArray("NOTIFY_IDS"))
				{
					if (!notifiedProducts.containsKey(notificationId))
					{
						continue; // not a purchase this store made
					}
					orders.put(new JSONObject().put("notificationId", notificationId)
							.put("orderId", "order-" + ++lastId)
							.put("packageName", request.getString("PACKAGE_NAME"))
							.put("productId", notifiedProducts.get(notificationId))
							.put("purchaseTime", System.currentTimeMillis())
							.put("purchaseState", 0));
				}
				if (orders.length() == 0)
				{
					return response;
				}
				String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(key);
				signer.update(signedData.getBytes("UTF-8"));
				send(broadcast("PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signedData)
						.putExtra("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return response;
	}

	private Intent broadcast(String name)
	{
		return new Intent("com.android.vending.billing." + name).setPackage(app.getPackageName());
	}

	private void send(Intent intent)
	{
		app.sendBroadcast(intent);
	}
}
