/*
 * Registers the install with the referral target: posts device identifiers, OS, app version,
 * locale and language through GrabTracker.request, then keeps the returned postInstallId and
 * refCode in GrabTracker's static fields and passes them to GrabTracker.save. AnalyticsRunnable
 * sends nothing until both fields are non-empty.
 */
package com.pridatro.analytics;

import org.json.JSONObject;

final class PostInstallRunnable implements Runnable
{
    public void run()
    {
    	String androidId = GrabTracker.androidId();
    	String meid = GrabTracker.meid();
    	String oudid = GrabTracker.oudid();
    	String refId = GrabTracker.refId();
    	String os = android.os.Build.VERSION.RELEASE;
    	String device = GrabTracker.device();
    	String locale = GrabTracker.locale();
    	String language = GrabTracker.language();
    	String appVersion = GrabTracker.appVersion();
    	String data = "target=referral&action=postInstall&secret="+GrabTracker.secret+
    	"&platform=android&androidId="+androidId+
    	"&meid="+meid+"&oudid="+oudid+
    	"&refId="+refId+"&os="+os+"&device="+device+
    	"&appVersion="+appVersion+
    	"&locale="+locale+
    	"&language="+language;
    	
    	
    	// refCode is sent only when one is already known.
    	if(!GrabTracker.refCode.equalsIgnoreCase("")){
    		data+="&refCode="+GrabTracker.refCode;
    	}
    	
    	JSONObject ret = GrabTracker.request(GrabTracker.url,data);

    	try{
    		GrabTracker.postInstallId = ret.getString("postInstallId");
    		GrabTracker.save("gaPostInstallId", GrabTracker.postInstallId);
    		GrabTracker.log("pIId: "+GrabTracker.postInstallId);
    		
    	}catch(Exception err){
    		GrabTracker.log("exception when getting post install id: "+err.toString());
    		
    	}
    	
    	
    	// A separate try means a missing postInstallId does not skip this step; a null ret makes
    	// both steps fail and be logged.
    	try{
    		GrabTracker.refCode = ret.getString("refCode");
    		// A blank, absent or literal "null" code is stored as "empty", a non-empty marker that
    		// also satisfies AnalyticsRunnable's check.
    		if(GrabTracker.refCode == null || GrabTracker.refCode.equals("") ||GrabTracker.refCode.equalsIgnoreCase("null")){
    			GrabTracker.refCode = "empty";
    		}
    		GrabTracker.save("grabRefCode", GrabTracker.refCode);
    		GrabTracker.log("refCode: "+GrabTracker.refCode);
    		
    	}catch(Exception err){
    		GrabTracker.log("exception when getting refCode id: "+err.toString());
    		
    	}
    	
    }

}
