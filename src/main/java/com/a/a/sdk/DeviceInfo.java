/*
 * Builds a JSON description of the device and app. It also keeps one string under the "config" key
 * of the default shared preferences, so callers can save it, read it back and test whether a new
 * value differs.
 */
package com.a.a.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo{
	public static String buildDeviceJson(Context context){
		String ret=null;
		JSONObject json=new JSONObject();
		try{
			// The one-argument URLEncoder.encode uses the platform default encoding for the OS
			// release and model.
			json.put("deviceos", URLEncoder.encode(Build.VERSION.RELEASE));
			json.put("devicetype", URLEncoder.encode(Build.MODEL));
			json.put("sdkVersion", "1");
			json.put("locale", Locale.getDefault().getLanguage().toLowerCase());
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
			json.put("appversion", versionCode);
		}catch(JSONException e){
			// A JSON error returns null rather than a partly filled object.
			return ret;
		} catch (PackageManager.NameNotFoundException e) {
			// The JSON is still returned, only without "appversion"
		}
		ret=json.toString();
		return ret;
	}
	public static boolean isConfigChanged(Context context, String config){
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		String cur_config=prefs.getString("config", null);
		// With nothing saved yet, any config counts as changed.
		if(cur_config==null)return true;
		
		// config must not be null, since compareTo is called on it. An equal string gives false.
		return (config.compareTo(cur_config)==0)?false:true;
	}
	public static String getSavedConfig(Context context){
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("config", null);
	}
	public static void saveConfig(Context context, String config){
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit=prefs.edit();
		edit.putString("config", config);
		// commit writes synchronously, so the value is stored when this returns.
		edit.commit();
	}
}
