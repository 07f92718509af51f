package com.pridatro.Billing;

/**
 * Holds shared billing values; a negative request id is never tracked as pending.
 */
public class BillingConstants {

	/**
	 * Value used in place of a request id when there is none.
	 */
	public static long NO_REQUEST_ID = -1;
	
}
