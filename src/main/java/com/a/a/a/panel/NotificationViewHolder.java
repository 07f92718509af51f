/*
 * Builds one row of the notification list from a NotificationData, fixing its look at construction
 * time. The read state picks the background, text colors and accent visibility. The presence of
 * iconUrl decides how title and subtitle line up with the icon. The sponsored and showMore flags
 * decide which kind of badge, if any, is created. No text or image is set here; the public views
 * are left for the caller to fill.
 */
package com.a.a.a.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.sdk.NotificationData;
import com.a.a.a.widgets.GradientView;

public class NotificationViewHolder extends RelativeLayout {

	public final ImageView icon;
	public final TextView title;
	public final TextView subtitle;
	public final TextView badge;

	final int idTopLine = 0xaf010001;
	final int idIcon = 0xaf010002;
	final int idTitle = 0xaf010003;
	final int idAccent = 0xaf010004;

	final int[] gradientColors={0xfff6f6f6,0xffeeeeee};
	final int[] badgeColors={0xff646464,0xff454545};

	public NotificationViewHolder(Context context, NotificationData data) {
		super(context);

		float density = context.getResources().getDisplayMetrics().density;

		// AbsListView.LayoutParams suits a view handed to a ListView. Height is fixed at 68 dp,
		// for example 136 px at density 2.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int) (68f * density + 0.5f)));
		if (!data.read) {
			// A backgroundColor, when set, replaces the default gradient, and only on unread rows.
			if (data.backgroundColor!=null) {
				this.setBackgroundColor(data.backgroundColor);
			} else {
				this.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,gradientColors));
			}
		} else {
			this.setBackgroundColor(0xffeeeeee);
		}

		LinearLayout topLine = new LinearLayout(context);
		topLine.setBackgroundColor(Color.WHITE); //lighter colour on border top of bar...
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,(int) (1f * density + 0.5f)); //height
		lp.addRule(ALIGN_PARENT_TOP,TRUE);
		topLine.setLayoutParams(lp);
		this.addView(topLine);

		LinearLayout botLine = new LinearLayout(context);
		botLine.setBackgroundColor(0xffaaaaaa); //darker colour on border bottom of bar
		lp = new LayoutParams(LayoutParams.FILL_PARENT,(int) (1f * density + 0.5f)); //height
		lp.addRule(ALIGN_PARENT_BOTTOM,TRUE);
		botLine.setLayoutParams(lp);
		this.addView(botLine);

		// The drawable is bounded at 4 dp by 68 dp while the view is 5 dp wide, so the gradient
		// spans the row height but not the full strip width.
		GradientView accent = new GradientView(context, (int) (4f * density + 0.5f),(int) (68f * density + 0.5f));
		accent.setId(idAccent);
		lp = new LayoutParams((int) (5f * density + 0.5f),LayoutParams.FILL_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT,TRUE);
		lp.setMargins(0, 0, (int) (5f * density + 0.5f), 0);
		accent.setLayoutParams(lp);
		if (data.read) {
			// INVISIBLE, not GONE, so read rows keep the strip's space and their icon and text
			// line up with unread rows.
			accent.setVisibility(View.INVISIBLE);
		}
		this.addView(accent);

		icon = new ImageView(context);
		icon.setId(idIcon);
		lp = new LayoutParams((int) (48f * density + 0.5f),(int) (48f * density + 0.5f));
		lp.addRule(RIGHT_OF,idAccent);
		lp.setMargins(0, (int) (8f * density + 0.5f), (int) (5f * density + 0.5f), 0);
		icon.setLayoutParams(lp);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// The icon starts GONE. While it stays so, RelativeLayout resolves the title's RIGHT_OF
		// rule through the icon's own anchor, which places the title next to the accent.
		icon.setVisibility(ImageView.GONE);
		this.addView(icon);

		title = new TextView(context);
		title.setId(idTitle);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		if (!data.read) {
			title.setTextColor(0xff171717);
		} else {
			title.setTextColor(0xff999999);
		}
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		title.setSingleLine(true);
		title.setCompoundDrawablePadding((int) (2f * density + 0.5f));
		title.setEllipsize(TextUtils.TruncateAt.END);
		lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RIGHT_OF,idIcon);
		// With an icon URL, the title's top aligns with the icon. Without one, the 8 dp top margin
		// matches the icon's own top margin, so the text sits at the same height either way.
		if (data.iconUrl!=null) {
			lp.addRule(ALIGN_TOP,idIcon);
		} else {
			lp.setMargins(0, (int) (8f * density + 0.5f), 0, 0);
		}
		title.setLayoutParams(lp);
		this.addView(title);

		subtitle = new TextView(context);
		if (!data.read) {
			subtitle.setTextColor(0xff171717);
		} else {
			subtitle.setTextColor(0xff999999);
		}
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW,idTitle);
		lp.addRule(ALIGN_LEFT,idTitle);
		// With an icon, the subtitle is pinned to the icon's bottom as well as sitting below the
		// title, so its two lines fill the icon's height.
		if (data.iconUrl!=null) {
			lp.addRule(ALIGN_BOTTOM,idIcon);
		}
		subtitle.setLayoutParams(lp);
		subtitle.setLines(2);
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		this.addView(subtitle);

		// Sponsored takes priority over showMore: a sponsored row always gets the rounded gradient
		// pill in the bottom-right corner.
		if (data.sponsored) {
			badge = new TextView(context);
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,badgeColors);
			drawable.setCornerRadius((int) (4f * density + 0.5f));
			badge.setBackgroundDrawable(drawable);
			badge.setTextColor(Color.WHITE);
			badge.setPadding((int) (4f * density + 0.5f), (int) (1f * density + 0.5f), (int) (4f * density + 0.5f), (int) (1f * density + 0.5f));
			badge.setTypeface(Typeface.DEFAULT_BOLD);
			badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_RIGHT,TRUE);
			lp.addRule(ALIGN_PARENT_BOTTOM,TRUE);
			lp.setMargins(0, 0, (int) (2f * density + 0.5f), (int) (2f * density + 0.5f));
			badge.setLayoutParams(lp);
			this.addView(badge);
		} else {
			if (data.showMore) {
				badge = new TextView(context);
				badge.setTypeface(Typeface.DEFAULT_BOLD);
				if (!data.read) {
					badge.setTextColor(0xff171717);
				} else {
					badge.setTextColor(0xff999999);
				}
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				badge.setCompoundDrawablePadding((int) (2f * density + 0.5f));
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lp.addRule(ALIGN_PARENT_RIGHT,TRUE);
				lp.addRule(ALIGN_PARENT_BOTTOM,TRUE);
				lp.setMargins(0, 0, (int) (1f * density + 0.5f), (int) (1f * density + 0.5f));
				badge.setLayoutParams(lp);
				this.addView(badge);
			} else {
				// With neither flag set the field is null, so callers must check badge before
				// using it.
				badge = null;
			}
		}

	}

}
