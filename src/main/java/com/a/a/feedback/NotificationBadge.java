package com.a.a.feedback;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.a.a.a.panel.Animations;

public class NotificationBadge implements View.OnClickListener, NotificationsListener {
	private CheckedTextView label ;
	Context context ;
	
	/**
	 * Visibility used when nothing is unread.
	 */
	int hiddenVisibility ;
	boolean pendingHide ;
	
	public NotificationBadge(Context context, CheckedTextView label, int hiddenVisibility) {
		this.context = context ;
		this.label = label ;
		this.hiddenVisibility = hiddenVisibility ;
	}
	
	public void update(int unreadNotifs, int unreadGroups) {
		label.setText(unreadNotifs + "") ;
		label.setChecked(unreadGroups > 0) ;
		// While pendingHide is set, new unread items do not bring the badge back. Only reset
		// clears it.
		if (unreadGroups > 0 && label.getVisibility() != View.VISIBLE) {
			if (pendingHide == false) {
				label.startAnimation(Animations.fadeIn(null)) ;
				label.setVisibility(View.VISIBLE) ;
			}
		} else if (unreadGroups == 0 && label.getVisibility() != hiddenVisibility) {
			label.startAnimation(Animations.fadeOut(null)) ;
			label.setVisibility(hiddenVisibility) ;
		}
	}
	
	public void hide() {
		if (label.getVisibility() == View.VISIBLE && hiddenVisibility != View.VISIBLE) {
			label.startAnimation(Animations.fadeOut(null)) ;
			label.setVisibility(hiddenVisibility) ;
			pendingHide = true ;
		}
	}
	
	/**
	 * clear is ignored here.
	 */
	public void reset(boolean clear) {
		pendingHide = false ;
	}
	
	public void onClick(View view) {
		AdController.getInstance().openDialog(context, false) ;
	}
}
