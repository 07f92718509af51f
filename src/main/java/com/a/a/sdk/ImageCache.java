/*
 * Caches bitmaps in a memory map and as compressed bytes in an imgs folder under the app cache
 * directory. Both are keyed by the Base64 of the key string's bytes. putBitmap stores to both
 * places, while getBitmap reads the file, decodes it and adds the result to the map. getFromMemory
 * checks only the map. Files older than one day are not read back.
 */
package com.a.a.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	Map memoryCache = new HashMap();
	String cacheDirPath = null;
	
	public ImageCache(Context ctx) {
		File cacheDirFile = ctx.getCacheDir();
		if (cacheDirFile != null ) {
			// If the folder cannot be created, cacheDirPath stays null and only the memory map is
			// used.
			cacheDirPath = cacheDirFile.getAbsolutePath() + "/imgs/";
			File f = new File(cacheDirPath);
			f.mkdir();
			if (!f.exists()) {
				cacheDirPath=null;
			}
		}
	}
	
	public Bitmap getFromMemory(String key) {
		// All three methods encode the key the same way, so one key maps to one map entry and one
		// file name.
		String k = Base64Util.encodeBytes(key.getBytes());
		if (memoryCache.containsKey(k)) {
			return (Bitmap) memoryCache.get(k);
		}
		return null;
	}
	
	public Bitmap getBitmap(String key) {
		Bitmap ret = null;
		String k = Base64Util.encodeBytes(key.getBytes());
		try {
			if (cacheDirPath != null) {
				File f = new File(cacheDirPath + k);
				byte[] buf = readFileBytes(f);
				if (buf != null) {
					// If the bytes cannot be decoded, BitmapFactory returns null, and that null is
					// cached and returned.
					Bitmap bm = BitmapFactory.decodeByteArray(buf, 0, buf.length);
					memoryCache.put(k, bm);
					ret = bm;
				}
			}
		} catch (IOException e) {
			// Ignore cache read failures
			Log.e("af_ImageCache", e.getMessage());
		}
		return ret;
	}
	
	public void putBitmap(String key, byte[] compressed, Bitmap bm) {
		String k = Base64Util.encodeBytes(key.getBytes());
		// The memory entry is set even when the disk write below fails.
		memoryCache.put(k, bm);
		try {
			if (cacheDirPath != null) {
				File f = new File(cacheDirPath + k);
				f.createNewFile();
				BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f), 8192);
				try {
					os.write(compressed);
				} finally {
					os.close();
				}
			}
		} catch (IOException e) {
			Log.e("af_ImageCache", e.getMessage());
		}
	}
	
	private byte[] readFileBytes(File f) throws IOException {
		byte[] buf = null;
		long time=(new Date()).getTime()-f.lastModified();
		// 60*60*1000*24 = 86,400,000 ms, one day. An older file yields null, which getBitmap
		// treats as a miss, and the file is left in place.
		if(time>60L*60L*1000L*24){
			buf=null;
		}else{
			BufferedInputStream reader = new BufferedInputStream(new FileInputStream(f), 8192);
			try {
				long len = f.length();
				if (len > Integer.MAX_VALUE) {
					throw new IOException("Cannot read files larger than " + Integer.MAX_VALUE + " bytes");
				}
				buf = new byte[(int) len];
				reader.read(buf, 0, buf.length);
			} finally {
				reader.close();
			}
		}
		return buf;
	}
	
}
