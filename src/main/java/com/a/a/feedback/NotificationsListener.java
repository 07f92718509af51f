package com.a.a.feedback;

/**
 * hide is called when the dialog opens, and reset then update when it closes.
 */
public interface NotificationsListener {
	public void update(int unreadNotifs, int unreadGroups) ;
	public void hide() ;
	public void reset(boolean clear) ;
}
