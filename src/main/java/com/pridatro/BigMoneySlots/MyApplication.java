/*
 * Initializes AdController with the SDK key when the Application is created, before any activity
 * starts.
 */
package com.pridatro.BigMoneySlots;

import android.app.Application;

import com.a.a.feedback.AdController;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AdController.init(this, "YOUR_SDK_KEY"); 
	}
}
