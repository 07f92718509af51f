package com.a.a.feedback;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final FeedbackHost dialog ;
	CloseClickListener(FeedbackHost dialog) {
		this.dialog = dialog ;
	}
	
	public void onClick(View button) {
		// Only the close button forces dismissal. Back may just return to the list.
		dialog.dismissDialog(button.getId() == dialog.views.idClose) ;
	}
}
