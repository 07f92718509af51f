package com.pridatro.BigMoneySlots;

import android.app.Application;

import com.a.a.feedback.a_2;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity is created.
		a_2.a(this, "YOUR_SDK_KEY"); 
	}
}
