/*
 * Holds one order and its signature until the product's price is known.
 */
package com.pridatro.Billing;

import org.json.JSONObject;

public class PendingOrder {
	public String signature;
	public JSONObject order;
	final Security security;
	PendingOrder(Security s, String sig, JSONObject o)
	{
		security = s;
		signature = sig;
		order = o;
	}
}
