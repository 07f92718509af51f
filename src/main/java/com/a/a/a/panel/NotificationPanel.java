/*
 * Builds the full-screen notification panel entirely in code: a header with a title and close
 * label at the top, a footer pinned to the bottom, a button switcher just above the footer, and a
 * content switcher filling the space between header and buttons. Callers reach the parts through
 * the public final fields and flip each ViewSwitcher to change mode: the button switcher swaps the
 * read-all and feedback row for the back button, and the content switcher swaps the notification
 * list for the web view frame. Every size is given in dp and turned into pixels with the (int)(dp
 * * density + 0.5f) rounding.
 */
package com.a.a.a.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.a.a.sdk.ImageLoader;
import com.a.a.sdk.Localizer;
import com.a.a.sdk.ScreenInfo;
import com.a.a.a.widgets.GradientButton;

/**
 * Full-screen panel with a header, a footer and two switchers. buttonSwitcher holds the button
 * rows, and contentSwitcher holds the list and the web view frame.
 */
public class NotificationPanel extends RelativeLayout {

	public final TextView closeButton;
    public final ImageView logoView;

    public final GradientButton feedbackButton;
	public final GradientButton readAllButton;
	public final TextView backButton;

	public final ListView notificationList;
	public final ProgressBar progressBar;
	public final WebView webView;

	public final TextView titleView;

	public final ViewSwitcher contentSwitcher;
	public final ViewSwitcher buttonSwitcher;

	/**
	 * RelativeLayout rules below refer to siblings by these ids, so changing one means changing
	 * every rule that names it.
	 */
	final int idHeader = 0xaf010004;
	final int idTitle = 0xaf010005;
	final int idSwitcher = 0xaf010007;
	public final int idClose = 0xaf010008;
	final int idReadAll = 0xaf01000a;
	final int idBottomBar = 0xaf01000b;
	final int idFeedback = 0xaf01000c;
	
	int[] gradientColors={0xff3a3a3a,0xff2e2e2e};
	
	public NotificationPanel(Context context) {
		super(context);

		Localizer loc = Localizer.getInstance(context);

		float density = context.getResources().getDisplayMetrics().density;

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // smallScreen is true when the screen layout size is small, or when the display is taller
        // than wide at the default density. When either ScreenInfo check is unavailable, the
        // screen is treated as small. On small screens the three buttons get no icons.
        boolean smallScreen;
        if (ScreenInfo.hasDensityDpi() && ScreenInfo.hasScreenLayout()) {
            smallScreen=((ScreenInfo.getScreenLayout(getResources().getConfiguration()) & ScreenInfo.screenLayoutSizeMask) == ScreenInfo.screenLayoutSizeSmall)
                    || (display.getHeight()>display.getWidth() && ScreenInfo.getDensityDpi(context.getResources().getDisplayMetrics()) == ScreenInfo.defaultDensityDpi );
        } else {
            smallScreen=true;
        }

		// The +0.5 makes the int cast round to nearest: 10 dp at density 1.5 is 15.5, which
		// becomes 15 px.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		setPadding((int) (10f * density + 0.5f), (int) (2f * density + 0.5f), (int) (10f * density + 0.5f), 0);
		setBackgroundColor(0xf2000000);

		//HEADER
		
		{
			RelativeLayout header = new RelativeLayout(context);
			header.setId(idHeader);
			header.setBackgroundColor(0xff000000);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_TOP,TRUE);
			header.setLayoutParams(lp);
			header.setPadding(0, (int) (2f * density + 0.5f), 0, (int) (2f * density + 0.5f));
			this.addView(header);

			titleView = new TextView(context);
			titleView.setId(idTitle);
			titleView.setTextColor(Color.WHITE);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			// The title starts with a zero count in parentheses after the localized label.
			titleView.setText(loc.getString("NOTIFICATION")+" (0)");
			titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			header.addView(titleView);

			closeButton = new TextView(context);
			closeButton.setId(idClose);
			closeButton.setText(loc.getString("CLOSE"));
			closeButton.setTextColor(Color.WHITE);
			closeButton.setTypeface(Typeface.DEFAULT_BOLD);
			LayoutParams clp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			clp.addRule(ALIGN_PARENT_RIGHT,TRUE);
			// Aligning both top and bottom to the title keeps the close label on the title's line,
			// at the header's right edge.
			clp.addRule(ALIGN_TOP,idTitle);
			clp.addRule(ALIGN_BOTTOM,idTitle);
			closeButton.setLayoutParams(clp);
			closeButton.setCompoundDrawablePadding((int) (2f * density + 0.5f));
			// The icon is requested at 20 dp in pixels, for example 40 px at density 2, for this
			// label.
			ImageLoader.loadTextIcon((int) (20f * density + 0.5f), "http://static.sdk-vendor.example/sdk/android/close.png", closeButton, 2, false);
			header.addView(closeButton);

			logoView = new ImageView(context);
		}

		//READ ALL + PUSHER
		
		{
			// pusher is never added to the panel directly. It is reached later through
			// readAllButton.getParent() and placed in buttonSwitcher.
			final LinearLayout pusher = new LinearLayout(context);
			LayoutParams plp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			pusher.setLayoutParams(plp);

			readAllButton = new GradientButton(context,false);
			readAllButton.setId(idReadAll);
			readAllButton.setText(loc.getString("ALLREAD"));
			readAllButton.setShadowLayer(1, 0, -1, 0xff444444);
			readAllButton.setGravity(Gravity.CENTER);
			// Width 0 with weight 10 splits the row by weight: read-all 10, spacer 1 and feedback
			// 10, out of 21, so a 420 px row gives 200, 20 and 200 px. Height is 35 dp when the
			// display is taller than wide and 30 dp otherwise, for example 70 px at density 2.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,(int) ((display.getHeight()>display.getWidth() ? 35 : 30) * density + 0.5f),10);
			if (!smallScreen) {
				readAllButton.setCompoundDrawablePadding((int) (2f * density + 0.5f));
	            ImageLoader.loadTextIcon((int) (20f * density + 0.5f), "http://static.sdk-vendor.example/sdk/android/read.png", readAllButton, 0, false);
			}
			readAllButton.setLayoutParams(lp2);
			readAllButton.setPadding((int) (5f * density + 0.5f), (int) (5f * density + 0.5f), (int) (5f * density + 0.5f), (int) (5f * density + 0.5f));
			pusher.addView(readAllButton);
			
			View blank = new View(context);
			LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(0,0,1);
			blank.setLayoutParams(blp);
			pusher.addView(blank);
			
			feedbackButton = new GradientButton(context,true);
			feedbackButton.setId(idFeedback);
			feedbackButton.setText(loc.getString("SENDFEEDBACK"));
			feedbackButton.setTextColor(Color.WHITE);
			feedbackButton.setShadowLayer(1, 0, -1, 0xff444444);
			// A single line keeps a long localized label from growing the button's height.
			feedbackButton.setLines(1);
			feedbackButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			feedbackButton.setScrollContainer(false);
			feedbackButton.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0,(int) ((display.getHeight()>display.getWidth() ? 35 : 30) * density + 0.5f),10);
			if (!smallScreen) {
				feedbackButton.setCompoundDrawablePadding((int) (2f * density + 0.5f));
	            ImageLoader.loadTextIcon((int) (20f * density + 0.5f), "http://static.sdk-vendor.example/sdk/android/feedback.png", feedbackButton, 0, false);
			}
			feedbackButton.setLayoutParams(lp3);
			feedbackButton.setPadding((int) (5f * density + 0.5f), (int) (5f * density + 0.5f), (int) (5f * density + 0.5f), (int) (5f * density + 0.5f));
			pusher.addView(feedbackButton);

			backButton = new GradientButton(context,false);
			backButton.setText(loc.getString("BACK"));
			backButton.setTextColor(Color.WHITE);
			backButton.setShadowLayer(1, 0, -1, 0xff444444);
			backButton.setGravity(Gravity.CENTER);
			if (!smallScreen) {
				backButton.setCompoundDrawablePadding((int) (5f * density + 0.5f));
				ImageLoader.loadTextIconKeepVisibility((int) (20f * density + 0.5f), "http://static.sdk-vendor.example/sdk/android/back.png", backButton, 0, false);
			}
			// Not added to the row above. It becomes the second child of buttonSwitcher.
			backButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int) ((display.getHeight()>display.getWidth() ? 35 : 30) * density + 0.5f)));
			backButton.setPadding((int) (5f * density + 0.5f), (int) (5f * density + 0.5f), (int) (10f * density + 0.5f), (int) (5f * density + 0.5f));
			
		}

		//BOTTOM BAR
		
		{
			RelativeLayout footer = new RelativeLayout(context);
			footer.setId(idBottomBar);
			footer.setBackgroundColor(0xff000000);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_BOTTOM,TRUE);
			footer.setLayoutParams(lp);
			this.addView(footer);

			final TextView powered = new TextView(context);
			powered.setTextColor(Color.WHITE);
			powered.setText(loc.getString("POWEREDBY"));
			powered.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			powered.setPadding(0, 0, 0, (int) (2f * density + 0.5f));
			LayoutParams plplp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			plplp.addRule(ALIGN_PARENT_RIGHT,TRUE);
			powered.setCompoundDrawablePadding((int) (2f * density + 0.5f));
			ImageLoader.loadTextIcon((int) (14f * density + 0.5f), "http://static.sdk-vendor.example/sdk/android/vendor_logo.png", powered, 2, false);
			powered.setLayoutParams(plplp);
			// INVISIBLE rather than GONE, so the label still takes its space and keeps the
			// footer's height.
			powered.setVisibility(View.INVISIBLE);
			footer.addView(powered);

			// One result listener serves both dialog buttons. The click listener only shows the
			// dialog and hands each choice to it.
			DialogInterface.OnClickListener promptResultListener = new PromptResultListener(this,context);
			powered.setOnClickListener(new PromptClickListener(this,context,promptResultListener));

		}
		
		//FILLERS
		
		{
			
			buttonSwitcher = new ViewSwitcher(context);
			buttonSwitcher.setId(idSwitcher);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			// Sits above the footer. Its id anchors contentSwitcher, which is placed above it.
			lp.addRule(ABOVE,idBottomBar);
			buttonSwitcher.setLayoutParams(lp);
			buttonSwitcher.setPadding(0, (int) (5f * density + 0.5f), 0, (int) (5f * density + 0.5f));
			buttonSwitcher.setBackgroundColor(0xff000000);
			// getParent() returns the pusher row, since readAllButton was only added there. The
			// row becomes child 0 and shows first, with backButton as child 1.
			buttonSwitcher.addView((View) readAllButton.getParent());
			buttonSwitcher.addView(backButton);
			this.addView(buttonSwitcher);
			
			contentSwitcher = new ViewSwitcher(context);
			lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			// Placed below the header and above the button switcher, contentSwitcher takes
			// whatever height remains between them.
			lp.addRule(BELOW,idHeader);
			lp.addRule(ABOVE,idSwitcher);
			contentSwitcher.setLayoutParams(lp);
			this.addView(contentSwitcher);
			
			//NOTIFICATION LIST
			
			notificationList = new ListView(context);
			LayoutParams nlp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			notificationList.setBackgroundColor(Color.WHITE);
			notificationList.setLayoutParams(nlp);
			notificationList.setVerticalScrollBarEnabled(false);
			notificationList.setDividerHeight(0);
			// The list is child 0 and shows first; the web frame added below is child 1.
			contentSwitcher.addView(notificationList);

			//LINK VIEW in FRAME
			
			{
				FrameLayout layout = new FrameLayout(context);
				layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				progressBar = new ProgressBar(context);
				progressBar.setIndeterminate(true);
				progressBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				webView = new WebView(context);
				webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT));
				layout.addView(webView);
				// Added after the web view, the progress bar draws over it, centered in the frame.
				layout.addView(progressBar);
				contentSwitcher.addView(layout);
			}
			
		}

	}

}
