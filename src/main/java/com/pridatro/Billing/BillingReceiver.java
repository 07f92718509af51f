/*
 * Converts incoming billing broadcasts into explicit start requests for BillingService. onReceive
 * matches the action against three known actions, copies the extras each one carries into a new
 * intent aimed at BillingService, and starts the service with it; unmatched actions are only
 * logged.
 */
package com.pridatro.Billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridatro.HgEngine.DebugLog;

public class BillingReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		if (intent == null)
        {
            DebugLog.warn("BillingReceiver", "BillingReceiver::onReceive - null intent");
            return;
        }
		
        // The same suffix is appended here and to each constant below, so each test matches only
        // when the bare action equals the constant without it; a null action becomes "null" plus
        // the suffix and ends at the warning.
        String action = intent.getAction() + "nizor";
        boolean handled = false;

        if ("com.android.vending.billing.PURCHASE_STATE_CHANGEDnizor".equals(action))
        {
        	
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            
            // Cutting the suffix length off the end yields the bare action name, which
            // BillingService suffixes again before its own comparison.
            String intentName = "com.android.vending.billing.PURCHASE_STATE_CHANGEDnizor".substring(0, "com.android.vending.billing.PURCHASE_STATE_CHANGEDnizor".length() - "nizor".length());
            
            
            Intent intentFixed = new Intent(intentName);
            intentFixed.setClass(context, BillingService.class);
            intentFixed.putExtra("inapp_signed_data", signedData);
            intentFixed.putExtra("inapp_signature", signature);
            
            context.startService(intentFixed);
            
            handled = true;
        }
       
        
        if (!handled && "com.android.vending.billing.IN_APP_NOTIFYnizor".equals(action))
        {
            String notifyId = intent.getStringExtra("notification_id");
            DebugLog.debug("BillingReceiver", "notifyId: " + notifyId);
            
            
            // The notification id is passed on under a different action, GET_PURCHASE_INFORMATION,
            // so the service fetches the purchase details for it instead of handling the notify
            // directly.
            String intentName = "com.pridatro.Billing.GET_PURCHASE_INFORMATIONnizor".substring(0, "com.pridatro.Billing.GET_PURCHASE_INFORMATIONnizor".length() - "nizor".length());
            
            Intent intentFixed = new Intent(intentName);
            intentFixed.setClass(context, BillingService.class);
            intentFixed.putExtra("notification_id", notifyId);
            
            context.startService(intentFixed);
            
            
            handled = true;
        }
        if (!handled && "com.android.vending.billing.RESPONSE_CODEnizor".equals(action))
        {
            long requestId = intent.getLongExtra("request_id", -1);
            // Missing extras fall back to -1 and RESULT_ERROR's ordinal; the service then XORs the
            // code and ResponseCode.fromCode XORs it back before indexing.
            int responseCodeIndex = intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal());
           
            
            String intentName = "com.android.vending.billing.RESPONSE_CODEnizor".substring(0, "com.android.vending.billing.RESPONSE_CODEnizor".length() - "nizor".length());
            
            Intent intentFixed = new Intent(intentName);
            intentFixed.setClass(context, BillingService.class);
            intentFixed.putExtra("request_id", requestId);
            intentFixed.putExtra("response_code", responseCodeIndex);
            
            context.startService(intentFixed);
            
            handled = true;
        }
        if (!handled)
        {
            DebugLog.warn("BillingReceiver", "unexpected action: " + action);
        }
		
	}

}
