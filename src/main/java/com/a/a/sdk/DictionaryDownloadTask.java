/*
 * Fetches the string dictionary for the Localizer's locale tag off the main thread. It writes the
 * response into the app files directory as af_lang_<tag>.json, the same path Localizer reads when
 * loading its cached file, so the new strings appear only after that file is read again.
 */
package com.a.a.sdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class DictionaryDownloadTask extends AsyncTask<Void, Void, Void> {
	final Localizer localizer;
	
	DictionaryDownloadTask(Localizer localizer) {
		super();
		this.localizer = localizer;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File cacheDirFile = localizer.context.getFilesDir();
		if (cacheDirFile != null) {
			String url = "https://sdk.adserver.example/ws/generic/dictionary.php?sets=COMMON,SDK&lang=" + localizer.localeTag;
			String dic = NetworkUtils.get(url);
			// A null or empty response leaves any existing dictionary file as it was.
			if (dic != null && !dic.equals("")) {
				String filepath = cacheDirFile.getAbsolutePath() + "/af_lang_" + localizer.localeTag + ".json";
				File dictFile = new File(filepath);
				FileWriter fw = null;
				try {
					fw = new FileWriter(dictFile);
					fw.write(dic);
					fw.flush();
				} catch (IOException e) {
					Log.e("af_lang", e.getMessage());
				} finally {
					if (fw != null) try { fw.close(); } catch (IOException e) {}
				}
			}
		}
		return null;
	}

}
