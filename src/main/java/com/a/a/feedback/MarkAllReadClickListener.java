package com.a.a.feedback;

import android.view.View;

/**
 * Click listener for the mark-all-read button; the dialog is held but not used by onClick.
 */
class MarkAllReadClickListener implements View.OnClickListener {
	final FeedbackHost dialog ;
	MarkAllReadClickListener(FeedbackHost dialog) {
		this.dialog = dialog ;
	}
	
	
	public void onClick(View button) {
		// Redraws the list only when markAllRead returns true, so nothing is redrawn when the call
		// reports no change.
		if (AdController.getInstance().markAllRead() == true) {
			AdController.getInstance().getAdapter().notifyDataSetChanged() ;
		}
	}
}
