/*
 * Reads Configuration.screenLayout and DisplayMetrics.densityDpi by reflection, looking up both
 * fields once in a static initializer. The has methods report whether a lookup succeeded. The get
 * methods return the field's value, or a default when the field is missing or reading it fails.
 */
package com.a.a.sdk;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

public class ScreenInfo {
	
	private static  Field screenLayoutField = null;
	private static Field densityDpiField = null;
	
	public static int screenLayoutSizeMask = 0xF;
	public static int screenLayoutSizeSmall = 0x1;
	
	public static int defaultDensityDpi = 120;

	/**
	 * Each lookup has its own try, so a missing screenLayout field does not stop the densityDpi
	 * lookup; a failed lookup leaves its field null.
	 */
	private static void initFields() {
		try {
			screenLayoutField = Configuration.class.getDeclaredField("screenLayout");
		} catch (SecurityException | NoSuchFieldException e) {
		}
		try {
			densityDpiField = DisplayMetrics.class.getDeclaredField("densityDpi");
		} catch (SecurityException | NoSuchFieldException e) {
		}
	}
	
	static {
		initFields();
	}
		
	public static boolean hasScreenLayout() {
		return screenLayoutField != null;
	}
	
	public static int getScreenLayout(Configuration config) {
		// Returns screenLayoutSizeSmall when the field is absent or the read throws; a null config
		// lands in the NullPointerException catch.
		int value = screenLayoutSizeSmall;
		
		if (screenLayoutField != null) {
			try {
				value = screenLayoutField.getInt(config);
			} catch (IllegalArgumentException e) {
				Log.e("af_Reflect", "screenLayout not supported");
			} catch (IllegalAccessException e) {
				Log.e("af_Reflect", "screenLayout not supported");
			} catch (NullPointerException e) {
				Log.e("af_Reflect", "screenLayout not supported");
			}
		} else {
			Log.d("af_Reflect", "screenLayout not supported");
		}

		return value;
	}
	
	public static boolean hasDensityDpi() {
		return densityDpiField != null;
	}
	
	public static int getDensityDpi(DisplayMetrics metrics) {
		// Returns 120 under the same fallback rules as getScreenLayout.
		int value = defaultDensityDpi;

		if (densityDpiField != null) {
			try {
				value = densityDpiField.getInt(metrics);
			} catch (IllegalArgumentException e) {
				Log.e("af_Reflect", "densityDpi not supported");
			} catch (IllegalAccessException e) {
				Log.e("af_Reflect", "densityDpi not supported");
			} catch (NullPointerException e) {
				Log.e("af_Reflect", "densityDpi not supported");
			}
		} else {
			Log.d("af_Reflect", "densityDpi not supported");
		}
		
		return value;
	}
	
}
