/*
 * Singleton that supplies UI strings by key for the device locale. Built-in English or French
 * defaults are parsed first. init also loads a downloaded dictionary file for the language-country
 * tag, and starts a DictionaryDownloadTask when that file is missing or unreadable. getString
 * prefers the downloaded strings and falls back to the defaults. The instance keeps the Context
 * passed on first creation.
 */
package com.a.a.sdk;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Localizer {
	private static Localizer instance = null;
	
	final String language;
	final String country;
	final String localeTag;
	
	final Context context;
	
	JSONObject remoteStrings = null;
	JSONObject defaultStrings = null;
	
	
	/**
	 * A key found in neither table makes getString return an empty string, from optString.
	 */
	final String englishStrings = "{" +
	"\t\"NOTIFICATION\" : \"Notification\"," +
	"\t\"NOTIFICATIONS\" : \"Notifications\"," + 
	"\t\"YOUHAVENOTIFICATIONS\" : \"You have new notifications\"," +
	"\t\"YOUHAVEXNOTIFICATIONS\" : \"You have %d new notifications\"," +
	"\t\"YOUDONOTHAVENOTIFICATIONS\" : \"You do not have new notifications\"," +
	"\t\"SENDFEEDBACK\" : \"Send feedback\"," +
	"\t\"POWEREDBY\" : \"powered by\"," +
	"\t\"CLOSE\" : \"Close\"," +
	"\t\"BACK\" : \"Back\"," +
	"\t\"VIEW\" : \"View\"," +
	"\t\"MORE\" : \"More\"," +
	"\t\"ALLREAD\" : \"Mark as Read\"," + 
	"\t\"LOADING\" : \"Loading...\"," +
	"\t\"PROMPT_GO_TO_APPSFIRE\" : \"Visit adserver.example?\"," +
	"\t\"SPONSORED\" : \"Promoted\"" +
	"}";

	final String frenchStrings = "{" +
			"\t\"NOTIFICATION\" : \"Notification\"," +
			"\t\"NOTIFICATIONS\" : \"Notifications\"," +
			"\t\"YOUHAVENOTIFICATIONS\" : \"Vous avez des notifications\"," +
			"\t\"YOUHAVEXNOTIFICATIONS\" : \"Vous avez %d nouvelles notifications\"," +
			"\t\"YOUDONOTHAVENOTIFICATIONS\" : \"Vous n'avez pas de notifications\"," +
			"\t\"SENDFEEDBACK\" : \"Envoyer un Avis\"," +
			"\t\"POWEREDBY\" : \"propuls\u00e9 par \"," +
			"\t\"CLOSE\" : \"Fermer\"," +
			"\t\"BACK\" : \"Retour\"," +
			"\t\"VIEW\" : \"Voir\"," +
			"\t\"MORE\" : \"Plus\"," +
			"\t\"ALLREAD\" : \"Tout lu\"," +
			"\t\"LOADING\" : \"Chargement...\"," +
			"\t\"PROMPT_GO_TO_APPSFIRE\" : \"Ceci vous enverra vers adserver.example. Continuer?\"," +
			"\t\"SPONSORED\" : \"Sponsoris\u00e9\"" +
			"}";
	
	private Localizer(Context context) {
		this.context = context;
		language = Locale.getDefault().getLanguage().toLowerCase(); 
		country = Locale.getDefault().getCountry().toLowerCase();
		// For example, language "fr" and country "ca" give "fr-ca". The tag names both the
		// download URL parameter and the cache file.
		localeTag = language + "-" + country;
	}

	private void loadDefaults() {
		try{
			// Only French has its own table; every other language gets English.
			if(language.equalsIgnoreCase("fr")){
				defaultStrings = new JSONObject(frenchStrings);
			}else{
				defaultStrings = new JSONObject(englishStrings);
			}
		}catch(JSONException e){
			Log.e("af_lang", e.getMessage());
		}
	}
	
	/**
	 * Reads the whole stream as UTF-8 and parses it. It returns the object held under whichever
	 * top-level key the iterator yields first, so the file is expected to hold one object per
	 * language. It returns null on read or parse errors, or when the top level is empty.
	 */
	private JSONObject parseStream(InputStream stream) {
		try {
			InputStreamReader is = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(is);
			String content = new String();
			char[] buffer = new char[1024];
			int result=0;
			
			// The loop ends when read returns -1 at end of stream.
			while ( (result = reader.read(buffer)) > 0) {
				content += String.copyValueOf(buffer, 0, result);
			}
			
			reader.close();
			is.close();
			
			JSONObject json = new JSONObject(content);
			Iterator<String> keys = json.keys();
			if (keys.hasNext()) {
				String lang = keys.next();
				return json.getJSONObject(lang);
			}
			
		}catch(IOException e){
			Log.e("af_lang", e.getMessage());
		} catch (JSONException e) {
			Log.e("af_lang", e.getMessage());
		}
		return null;
	}
	
	/**
	 * Replaces remoteStrings from the cached file. It returns true only if the file exists and
	 * parses into an object.
	 */
	private boolean loadCachedFile() {
		boolean ok=false;
		File cacheDirFile = context.getFilesDir();
		
		if (cacheDirFile != null) {
			try{
				File f = new File(cacheDirFile.getAbsolutePath() + "/af_lang_" + localeTag + ".json");
				if(f.exists()){
					remoteStrings = parseStream(new FileInputStream(f));
					ok=(remoteStrings!=null);
				}
			} catch (FileNotFoundException e) {
				Log.e("af_lang", e.getMessage());
			} catch (SecurityException e) {
				Log.e("af_lang", e.getMessage());
			}
		}
		
		return ok;
	}
	
	/**
	 * Compares the tag with the language code only (for example "fr"), not with localeTag. On a
	 * match, the dictionary for the current localeTag is downloaded again, and remoteStrings is
	 * unchanged until the file is next loaded.
	 */
	public void onLanguageChanged(String tag){
		if(language.equals(tag)){
			new DictionaryDownloadTask( Objects.requireNonNull(instance) ).execute((Void)null);
		}
	}
	
	public String getString(String key) {
		// defaultStrings is null only if parsing failed earlier, so loading is retried here.
		if(defaultStrings == null)
			loadDefaults();
		return (remoteStrings == null)
				? defaultStrings.optString(key)
				: remoteStrings.optString(key, defaultStrings.optString(key));
	}
	
	/**
	 * Creates the instance with defaults only. It neither reads the cached file nor starts a
	 * download, which init does.
	 */
	public static Localizer getInstance(Context context) {
		if (instance == null) {
			instance = new Localizer(context);
			instance.loadDefaults();
		}
		return instance;
	}
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new Localizer(context);
			instance.loadDefaults();
		}
		// Runs on every init call, so a file downloaded since the last call is picked up. The
		// download itself is asynchronous, and its strings become available only after a later
		// init reads the file.
		if (!instance.loadCachedFile() ) {
			new DictionaryDownloadTask( Objects.requireNonNull(instance) ).execute((Void)null);
		}
	}
}
