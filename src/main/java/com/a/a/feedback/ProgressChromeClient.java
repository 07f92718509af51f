package com.a.a.feedback;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final FeedbackHost dialog ;
	ProgressChromeClient(FeedbackHost dialog) {
		this.dialog = dialog ;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	  // The progress bar is shown before each load and hidden only when progress reaches 100.
	  if (newProgress == 100) {
		  dialog.views.progressBar.setVisibility(View.GONE) ;
	  }
	}
}
