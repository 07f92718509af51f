/*
 * Checks purchase notifications against locally issued nonces and hands signed purchase data to
 * the native verifyReceipt. One lazily created instance holds the nonce set: newNonce adds a
 * random value, and verifyPurchase goes on only if the data's nonce is still in the set. Orders
 * whose price is missing from HgGLSurfaceView's price catalog are queued in a static list, which
 * sendPendingOrders later tracks and clears.
 */
package com.pridatro.Billing;

import android.text.TextUtils;

import com.pridatro.HgEngine.DebugLog;
import com.pridatro.HgEngine.HgGLSurfaceView;
import com.pridatro.analytics.PurchaseTracker;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Security {
    
    /** Orders whose price was not yet known when they were verified. */
    private static Vector<PendingOrder> pendingOrders = new Vector<PendingOrder>();
    private static Security sInstance = null;
    public static Security getInstance() {
        if (sInstance == null) {
            sInstance = new Security();
        }
        return sInstance;
    }
    
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * Nonces issued by newNonce and not yet removed by forgetNonce; isNonceKnown checks membership
     * here.
     */
    private HashSet<Long> mNonces = new HashSet<Long>();
    
    
    private Security()
    {
    }
    
    public long newNonce() {
        long nonce = mRandom.nextLong();
        mNonces.add(nonce);
        return nonce;
    }
    
    public void forgetNonce(long nonce) {
        mNonces.remove(nonce);
    }
    
    public boolean isNonceKnown(long nonce) {
        return mNonces.contains(nonce);
    }
    
    public boolean verifyPurchase(int startId, String signedData, String signature) {
        if (signedData == null) {
            DebugLog.error("Security", "data is null");
            return false;
        }
        DebugLog.debug("Security", "signedData: " + signedData);
        boolean verified = false;
        JSONObject jObject;
        try {
            jObject = new JSONObject(signedData);
            
            
            // Packaging data to post as a JSON
            JSONObject finalPost = new JSONObject();
            
            
            // optLong gives 0 when "nonce" is absent or not numeric, so such data passes only if 0
            // is in the set.
            long nonce = jObject.optLong("nonce");
            
            if (!isNonceKnown(nonce)) {
            	
                DebugLog.warn("Security", "Nonce not found: " + nonce);
                return verified;
            }
        
            // A null or empty signature skips the native call and returns false; true is returned
            // only when the GL view exists and its JNI flag is set, otherwise the data is dropped
            // with false.
            if (!TextUtils.isEmpty(signature)) {
            	
                finalPost.put("signature", signature);
                finalPost.put("signedData", signedData);
                
                String finalPostString = finalPost.toString();
                
                DebugLog.warn("Security", "sending to jni verifyReceipt: " + finalPostString);
                
            	HgGLSurfaceView marketView = HgGLSurfaceView.get();
            	
                if (marketView != null && marketView.mJNIRunning)
                {

                   try {
                       // signedData is parsed again for the analytics pass; any failure inside it
                       // is logged and does not stop verifyReceipt below.
                       JSONObject root = new JSONObject(signedData);
                       JSONArray	jarray = root.getJSONArray("orders");
                       for (int loop = 0; loop < jarray.length(); loop ++ )
                       {
                           JSONObject order = jarray.getJSONObject(loop);
                           String pid = order.getString("productId");
                           String amount = (String) HgGLSurfaceView.m_priceCatalog.get(pid);
                           if (amount != null)
                           {
                               // substring(1) drops the first character of the catalog price, so a
                               // stored value such as "$1.99" is tracked as "1.99".
                               PurchaseTracker.trackPurchase(signature, order, amount.substring(1));                               
                           }
                           else
                           {
                               // Orders whose product has no catalog price yet are kept with their
                               // signature for sendPendingOrders.
                               pendingOrders.add(new PendingOrder(this, signature, order));
                           }
                       }

                   } catch (Exception e)
                   {
                       DebugLog.warn("Security", "Exception doing tomato IAP analytic: " + e.toString());
                   }
                   
                    verifyReceipt(finalPostString);
                    
                   
                    verified = true;
                }               
            }
            
        } catch (JSONException e) {
        }
        
        return verified;
    }
    
    public static void sendPendingOrders()
    {
    	// Tracks each queued order with its price looked up now; an exception for one order skips
    	// only that order, and the list is cleared afterwards either way.
    	for (int i = 0; i < pendingOrders.size(); i++)
    	{
    		try {
    			DebugLog.warn("Security", "sending a pending order receipt");
    			PendingOrder po = pendingOrders.elementAt(i);
    			JSONObject order = po.order;
    			String pid = order.getString("productId");
        		String amount = (String) HgGLSurfaceView.m_priceCatalog.get(pid);
              
    			PurchaseTracker.trackPurchase(po.signature, order, amount.substring(1));
    		} catch (Exception e)
    		{
    		}
    	}
    	pendingOrders.clear();
    }

/**
 * Implemented natively; receives the JSON text holding "signature" and "signedData".
 */
public static native void verifyReceipt(String q);
   
}
