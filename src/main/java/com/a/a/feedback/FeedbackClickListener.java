package com.a.a.feedback;

import android.view.View;

import com.a.a.sdk.Localizer;
import com.a.a.sdk.NetworkUtils;
import com.a.a.sdk.SendEventTask;

class FeedbackClickListener implements View.OnClickListener {
	final FeedbackHost dialog ;
	FeedbackClickListener(FeedbackHost dialog) {
		this.dialog = dialog ;
	}
	
	public void onClick(View button) {
		(new SendEventTask()).execute(dialog.context, null, "8", false) ;
		
		dialog.switchView(FeedbackMode.FEEDBACK, NetworkUtils.buildUrl(dialog.context, "https://sdk.notify-host.example/ws/sdk/generic/v1/feedback/feedbackForm.php?t=[SDKTOKEN]&did=[DID]", null, 0), Localizer.getInstance(dialog.context).getString("SENDFEEDBACK")) ;
	}
}
