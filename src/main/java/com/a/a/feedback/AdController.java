package com.a.a.feedback;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.a.a.a.widgets.BadgeDrawable;
import com.a.a.a.widgets.GradientButton;
import com.a.a.sdk.ImageLoader;
import com.a.a.sdk.Localizer;
import com.a.a.sdk.MarkAllReadTask;
import com.a.a.sdk.NotificationAdapter;
import com.a.a.sdk.NotificationData;
import com.a.a.sdk.NotificationList;
import com.a.a.sdk.ScreenInfo;

import org.device.DeviceIdentity;

import java.util.List;
import java.util.Objects;

/**
 * Process-wide holder for the fetched list, its adapter, the dialog and the badges and listeners
 * showing unread counts. It is created only by init.
 */
public class AdController {
	static AdController instance = null ;
	NotificationList notifications = null ;
	FeedbackHost dialog = null ;
	private List countListeners = null ;
	
	NotificationAdapter adapter = null ;
	private NotificationBadge tabBadge = null ; 
	private NotificationBadge toolbarBadge = null ;
		
	/**
	 * -1 means density has not been read yet. bindReadButton and updateBadges read it lazily.
	 */
	float density = -1 ;
	Context context ;
	public final String appToken ;
	TextView countView = null ;
	GradientButton readButton = null ;
	
	private List listeners = null ;
	
	private AdController(Context context, String appToken) {
		this.appToken = appToken ;
		this.context = context ;
		if (context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
			density = this.context.getResources().getDisplayMetrics().density ;
		}
	}
	
	public void bindCountView(TextView view) {
		this.countView = view ;
		// Uses the plural key only above one unread. For example, 3 unread shows the
		// "NOTIFICATIONS" text followed by " (3)".
		view.setText(Localizer.getInstance(context).getString("NOTIFICATION" + (countUnread(true) > 1 ? "S" : "")) + " (" + countUnread(true) + ")") ;
	}
	
	public void bindReadButton(GradientButton button) {
		this.readButton = button ;
		if (density == -1) {
			density = this.context.getResources().getDisplayMetrics().density ;
		}
		// 20 dp is rounded to pixels, so density 1.5 gives (int)30.5 = 30. The icon, enabled state
		// and text color all follow whether anything is unread.
		ImageLoader.loadTextIcon((int)(20 * density + 0.5f), "http://static.notify-host.example/sdk/android/" + (countUnread(true) == 0 ? "readInactive.png" : "read.png"), readButton, 0, false) ;	
		readButton.setEnabled(countUnread(true) == 0 ? false : true) ;
		readButton.setTextColor(countUnread(true) == 0 ? 0xffaaaaaa : 0xffffffff) ;
	}
	
	/**
	 * Null until init succeeds, yet FeedbackHost dereferences it unchecked.
	 */
	public static AdController getInstance() {
		return instance ;
	}
	
	/**
	 * A Dialog is tied to its context, so a new one is built when the context changes, and the
	 * adapter follows.
	 */
	public void openDialog(Context context, boolean withWebViewOpen) {
		if (dialog == null || context != this.context) {
			dialog = new FeedbackHost(context) ;
		}
		
		this.context = context ;
		if (adapter != null) {
			adapter.setContext(this.context) ;
		}
		
		dialog.showDialog(withWebViewOpen) ;
	}
	
	public void setAdVisible(Context activity, boolean visible) {
		if (visible) {
			openDialog(activity, false) ;
		} else if (dialog != null && dialog.isShowing()) {
			// Forced so it closes even while the web view is showing.
			dialog.dismissDialog(true) ;
		}
	}
	
	public static boolean isSupported() {
		if (ScreenInfo.hasDensityDpi() != true || ScreenInfo.hasScreenLayout() != true) {
			return false ;
		}			
		return true ;
	}
	
	public static void init(Context context, String appToken) {
		if (isSupported() == true) {
			ImageLoader.init(context) ;
			DeviceIdentity.init(context) ;
			
			instance = new AdController(context, appToken) ;
		} else {
			Log.e("af_NotificationsManager", "the SDK isn't supported on 1.5") ;
		}
	}
		
	/**
	 * Logs and returns before init. Nothing is queued for later.
	 */
	public static void refreshNotifications(Context context) {
		if (instance == null) {
			Log.e("af_NotificationsManager", "the SDK isn't init") ;
			return ;
		}
		FetchNotificationsTask task = new FetchNotificationsTask(Objects.requireNonNull(instance), false, null) ;
		task.execute() ;
	}
	
	public static void refreshWebView(WebView webView) {
		if (instance == null) {
			Log.e("af_NotificationsManager", "the SDK isn't init") ;
			return ;
		}
		FetchNotificationsTask task = new FetchNotificationsTask(Objects.requireNonNull(instance), true, webView) ;
		task.execute() ;
	}
	
	public List getNotifications() {
		return notifications ;
	}
	
	public void updateBadges(boolean unreadOnly) {	
		notifyCountChanged(countUnread(true), countUnread(false)) ;
		
		// the count view and read button are left alone until the dialog binds them
		if (unreadOnly == true && countView != null) {
			countView.setText(Localizer.getInstance(context).getString("NOTIFICATION" + (countUnread(true) > 1 ? "S" : "")) + " (" + countUnread(true) + ")") ;
		}
		
		if (density == -1) {
			density = this.context.getResources().getDisplayMetrics().density ;
		}
		
		if (readButton == null) {
			return ;
		}
		ImageLoader.loadTextIcon((int)(20 * density + 0.5f), "http://static.notify-host.example/sdk/android/" + (countUnread(true) == 0 ? "readInactive.png" : "read.png"), readButton, 0, false) ;
		readButton.setEnabled(countUnread(true) == 0 ? false : true) ;
		readButton.setTextColor(countUnread(true) == 0 ? 0xffaaaaaa : 0xffffffff) ;
	}
	
	/**
	 * Returns false and sends nothing when nothing is unread. Items are flagged read locally first
	 * so badges update at once.
	 */
	public boolean markAllRead() {
		boolean hasMarked = false ;
		int count = countUnread(true) ;
		if (count > 0) {
			hasMarked = true ;
			if (notifications != null) {
				for (NotificationData n : notifications) {
					n.read = true ;
				}
			}
			(new MarkAllReadTask()).execute(context) ;
			updateBadges(true) ;
		}
		
		return hasMarked ;
	}
	
	/**
	 * true counts unread items, false sums their count fields. Two unread items with counts 3 and
	 * 2 give 2 and 5.
	 */
	final int countUnread(boolean perNotif) {
		int count = 0 ;
		if (notifications != null) {
			for (NotificationData n : notifications) {
				if (!n.read) {
					count += (perNotif ? 1 : n.count) ;
				}
			}
		}
		
		return count ;
	}
		
	void notifyCountChanged(int unread, int unreadGroups) {
		if (toolbarBadge != null) {
			toolbarBadge.update(unread, unreadGroups) ;
		}
		
		if (tabBadge != null) {
			tabBadge.update(unread, unreadGroups) ;
		}
		
		if (countListeners != null) {
			// Entries are cast unchecked, so each list must hold only that type.
			for (Object o : countListeners) {
				BadgeDrawable badge = (BadgeDrawable)o ;
				badge.setText(String.valueOf(unread));
			}
		}
		
		if (listeners != null) {
			for (Object o : listeners) {
				NotificationsListener listener =(NotificationsListener)o ;
				listener.update(unread, unreadGroups) ;
			}
		}
	}
	
	public void hideBadges() {
		if (listeners != null) {
			for (Object o : listeners) {
				NotificationsListener listener =(NotificationsListener)o ;
				listener.hide() ;
			}
		}
	}
	
	/**
	 * Clears the pending hide before pushing counts, so badges hidden while the dialog was open
	 * can show again.
	 */
	public void refreshListeners() {
		if (listeners != null) {
			for (Object o : listeners) {
				NotificationsListener listener =(NotificationsListener)o ;
				listener.reset(false) ;
				listener.update(countUnread(true), countUnread(false)) ;
			}
		}
	}
	
	public NotificationAdapter getAdapter() {
		return adapter ;
	}
}
