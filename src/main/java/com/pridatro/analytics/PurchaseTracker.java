package com.pridatro.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one purchase event with the order and amount, and the store signature in extra.
 */
public class PurchaseTracker
{
	/**
	 * The signature goes in extra, kept apart from the order and amount in the event's data.
	 */
	public static void trackPurchase(String signature, JSONObject order, String amount) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("order", order);
		data.put("amount", amount);
		JSONObject extra = new JSONObject();
		extra.put("signature", signature);
		AnalyticsTracker.send("purchase", data, extra);
	}
}
