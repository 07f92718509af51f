package com.a.a.feedback;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final FeedbackHost dialog ;
	ReloadClickListener(FeedbackHost dialog) {
		this.dialog = dialog ;
	}
	
	
	public void onClick(View button) {
		if (AdController.getInstance().markAllRead() == true) {
			AdController.getInstance().getAdapter().notifyDataSetChanged() ;
		}
	}
}
