package com.a.a.feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.a.a.a.panel.Animations;
import com.a.a.a.panel.NotificationPanel;
import com.a.a.sdk.EventSender;
import com.a.a.sdk.Localizer;
import com.a.a.sdk.NetworkUtils;
import com.a.a.sdk.SendEventTask;

/**
 * Content switcher child 0 is the notification list and child 1 is the web view.
 */
public class FeedbackHost extends Dialog {
	private Boolean keepWebOpen = false ;
	final NotificationPanel views ;
	final Handler handler = new NotificationsHandler(this);
	final Context context ;
	FeedbackMode mode ;
	
	
	/**
	 * Requires init and a completed fetch first, because the instance and its adapter are
	 * dereferenced directly.
	 */
	public FeedbackHost(Context context) {
		super(context, android.R.style.Theme_Dialog) ;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(0xffffff) ;
		this.context = context ;
		views = new NotificationPanel(context) ;
		setContentView(views);
		setCancelable(true) ;
		
		AdController.getInstance().bindCountView(views.titleView);
		AdController.getInstance().bindReadButton(views.readAllButton);
		AdController.getInstance().getAdapter().setListener(this);
		views.notificationList.setAdapter(AdController.getInstance().getAdapter()) ;
		
		CloseClickListener closeListener = new CloseClickListener(this) ;
		views.closeButton.setOnClickListener(closeListener) ;
		views.backButton.setOnClickListener(closeListener) ;
		
		views.readAllButton.setOnClickListener(new MarkAllReadClickListener(this)) ;
		views.feedbackButton.setOnClickListener(new FeedbackClickListener(this)) ;
		
		views.webView.clearCache(true);
		views.webView.getSettings().setJavaScriptEnabled(true);
		views.webView.setVerticalScrollbarOverlay(true); 
		// Pages reach NotificationsHandler through the JavaScript object named "Android".
		views.webView.addJavascriptInterface(new HandlerHolder(this, handler), "Android");
		views.webView.setWebChromeClient(new ProgressChromeClient(this));
		views.webView.setWebViewClient(new FeedbackWebViewClient(this));
	}
	
	public void showDialog(boolean withWebViewOpen) {
		// Remembered so closing a directly opened form dismisses the whole dialog instead of
		// stepping back to the list.
		keepWebOpen = withWebViewOpen ;
		if (keepWebOpen == true) {
			(new SendEventTask()).execute(context, null, "13", false) ;
		} else {
			(new SendEventTask()).execute(context, null, "4", false) ;
		}	
		
		// Must run before updateBadges, whose updates then do not fade the badges back in while
		// the dialog is open.
		AdController.getInstance().hideBadges() ;
		
		AdController.getInstance().updateBadges(true) ;
		
		showFeedback(withWebViewOpen) ;
		
		super.show() ;
	}
	
	public void showFeedback(boolean withWebViewOpen) {
		if (withWebViewOpen == true) {
			views.progressBar.setVisibility(View.VISIBLE) ;
			views.webView.loadUrl(NetworkUtils.buildUrl(context, "https://sdk.notify-host.example/ws/sdk/generic/v1/feedback/feedbackForm.php?t=[SDKTOKEN]&did=[DID]", null, 0)) ;
			views.buttonSwitcher.setVisibility(View.GONE) ;
			views.contentSwitcher.setDisplayedChild(1) ;
			views.titleView.setText(Localizer.getInstance(context).getString("SENDFEEDBACK")) ;
			mode = FeedbackMode.FEEDBACK ;
		} else {
			views.buttonSwitcher.setVisibility(View.VISIBLE) ;
			views.contentSwitcher.setDisplayedChild(0) ;
			mode = null ;
		}
	}
	
	/**
	 * A null target means return to the previous mode. Child 0 showing means go forward to the web
	 * view, otherwise go back to the list.
	 */
	public void switchView(FeedbackMode target, String url, String titleKey) {
		if (target == null) { //previous
			target = mode ; //this is where we were before
		}
		if (views.contentSwitcher.getDisplayedChild() == 0) {
			views.progressBar.setVisibility(View.VISIBLE) ;
			views.webView.loadUrl(url) ;

			if (target == FeedbackMode.FEEDBACK) {
				views.contentSwitcher.setInAnimation(Animations.slideInFromBottom()) ;
				views.buttonSwitcher.setVisibility(View.GONE) ;
			} else {
				views.contentSwitcher.setInAnimation(Animations.fadeIn(null)) ;
			}
			// The outgoing view pauses exactly as long as the incoming animation, so both finish
			// together.
			views.contentSwitcher.setOutAnimation(Animations.pause(views.contentSwitcher.getInAnimation().getDuration())) ;			
			
			views.contentSwitcher.showNext() ;
			views.buttonSwitcher.showNext() ;
			views.titleView.setText(titleKey) ;
		
			mode = target ;
		} else {
			views.webView.stopLoading() ;
			// Read states may have changed while the page was shown.
			AdController.getInstance().getAdapter().notifyDataSetChanged() ;
			
			if (target == FeedbackMode.FEEDBACK) {
				views.contentSwitcher.setOutAnimation(Animations.slideOutToBottom()) ;
				views.buttonSwitcher.setVisibility(View.VISIBLE) ;
			} else {
				views.contentSwitcher.setOutAnimation(Animations.fadeOut(null)) ;
			}
			views.contentSwitcher.setInAnimation(Animations.pause(views.contentSwitcher.getOutAnimation().getDuration())) ;
			
			AdController.getInstance().bindCountView(views.titleView) ;
			views.contentSwitcher.showPrevious() ;
			views.buttonSwitcher.showPrevious() ;
		}
	}
	
	final void dismissDialog(boolean force) {
		// A full close happens when forced, when opened straight into the web view, or when
		// already on the list. Every full close sends the tracker and resets listeners.
		if (keepWebOpen == true || force == true || views.contentSwitcher.getDisplayedChild() == 0) {
			if (views.contentSwitcher.getDisplayedChild() != 0) {
				switchView(null, null, null) ;
			}
			(new EventSender(context)).execute(AdController.getInstance().getAdapter().getTracker(), AdController.getInstance().appToken) ;
			dismiss() ;
			AdController.getInstance().refreshListeners() ;
		} else {
			switchView(null, null, null) ;
		}
	}
	
	/**
	 * Back is always consumed.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean intercept = false ;
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK :
	        	dismissDialog(false) ;
	        	intercept = true ;
	        	break ;
	    }

	    return intercept ;
	}
}
