/*
 * Sends one analytics event as a form-encoded POST through GrabTracker.request. The type, data,
 * current tags and extra fields are concatenated into a JSON-like batch value, which is
 * percent-encoded piecemeal and placed after the device-identifier fields.
 */
package com.pridatro.analytics;

import org.json.JSONArray;
import org.json.JSONObject;

class AnalyticsRunnable implements Runnable
{
    private String type;
 
    private JSONObject data;
   
    private JSONObject extra;
   
    final GrabTracker owner;

    private JSONObject tags;
   
    public void run() {
    	
    	// If any of the three is empty, run() does nothing; PostInstallRunnable fills
    	// postInstallId and refCode, and it stores "empty" for a blank refCode so that this check
    	// can pass.
    	if( !GrabTracker.secret.equalsIgnoreCase("") &&
    		!GrabTracker.postInstallId.equalsIgnoreCase("") &&
    		!GrabTracker.refCode.equalsIgnoreCase("")){
	    	tags = GrabTracker.tags();
	        
	    	// A null or empty object becomes "{}", so the concatenated JSON stays well formed.
	    	String data_s = data!=null&&data.length()>0 ? data.toString() : "{}";
	    	String tags_s = tags!=null&&tags.length()>0 ? tags.toString() : "{}";
	    	
	    	String androidId = GrabTracker.androidId();
	    	String meid = GrabTracker.meid();
	    	String oudid= GrabTracker.oudid();
	    	String refId = GrabTracker.refId();
	    	String device = GrabTracker.device();
	    	
	    	String temp_data = "batch={\"key\":{\"type\":\""+type+"\",\"data\":"+data_s+",\"tags\":"+tags_s;
		    if (extra != null){
		    	try{
			    	JSONArray keys = this.extra.names();
			    	for (int i = 0; i < keys.length(); ++i) {
			    		String key = keys.getString(i); // Here's your key
			    		Object value = this.extra.get(key); // Here's your value
			    		// Non-empty nested objects are inserted as raw JSON; every other value is
			    		// stringified and quoted, so {"level":3} adds ,"level":"3".
			    		if((value instanceof JSONObject) && (((JSONObject) value).names()!=null)){
			    			temp_data += ",\""+key+"\":"+this.extra.get(key).toString();
			    		}else{
			    			temp_data += ",\""+key+"\":"+JSONObject.quote(this.extra.get(key).toString());
			    		}
			    	}
		    	}catch(Exception err){
		    		
		    	}
		    }
		    
		    // Closes the "key" object and the outer batch object, then encodes the characters that
		    // a form body would read as its own: %, + and &.
		    temp_data += "}}";
		    // The % must be replaced first, or the %2B and %26 it adds would be encoded again as
		    // %252B and %2526.
		    temp_data = temp_data.replace("%", "%25").replace("+", "%2B").replace("&", "%26");
		    temp_data = "target=analytic&secret="+GrabTracker.secret+
		    	"&platform=android&androidId="+androidId+
		    	"&meid="+meid+"&oudid="+oudid+
		    	"&refId="+refId+"&device="+device+
		    	"&"+temp_data;
		    // Every double quote is encoded as %22 for the form body.
		    temp_data = temp_data.replaceAll("\"", "%22");
	    	
	    	String url = GrabTracker.url;
	    	
	    	// the secret is masked in the log output only
	    	GrabTracker.log("Grab sending analytic with post data: "+temp_data.replace("&secret="+GrabTracker.secret, "&secret=***")+"\n");
	    	GrabTracker.request(url, temp_data);
	    	
    	}
    	
    	
    }
	AnalyticsRunnable(GrabTracker tracker, String type, JSONObject data, JSONObject extra) {
		owner = tracker;
		this.type = type;
		this.data = data;
		this.extra = extra;
	}
}
