/*
 * Takes a bitmap delivered in a message and applies it to a TextView, but only if the view's tag
 * still equals the tag given here. The bitmap is set as one compound drawable scaled to a fixed
 * height, optionally turned grayscale first. With makeVisible, the view is then invalidated and
 * shown. The tag check lets a reused view ignore an image meant for an earlier tag.
 */
package com.a.a.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class ImageLoadHandler extends Handler {
	private final TextView view;
	protected final String tag;
	private final int drawablePosition;
	final int drawableSize;
	private final boolean grayscale;
	private final boolean makeVisible;

    /**
     *
     * @param drawableSize drawable height
     * @param view the TextView
     * @param tag to check that the view does not received more than one BitmapDrawable
     * @param drawablePosition L(0), T(1), R(2), B(3)
     * @param grayscale Transform bitmap to grayscale
     * @param makeVisible invalidate() the TextView and set it VISIBLE once the drawable is set
     */
	public ImageLoadHandler(int drawableSize, TextView view, String tag, int drawablePosition, boolean grayscale, boolean makeVisible) {
		super();
		this.view = view;
		this.tag = tag;
		this.drawablePosition = drawablePosition;
		this.drawableSize=drawableSize;
		this.grayscale=grayscale;
		this.makeVisible=makeVisible;
	}
	
	@Override
	public final void handleMessage(Message inputMessage) {
		// Only messages with what == 0 are handled; others are ignored.
		switch (inputMessage.what) {
		case 0:
			onImageMessage(inputMessage);
			break;
		}
	}
	
	protected final void onImageMessage(Message inputMessage) {
		Bundle data = inputMessage.getData();
		Bitmap bm = (Bitmap) data.getParcelable("appbooster:extra_bitmap");
		applyBitmap(bm, inputMessage);
	}
	
	protected boolean applyBitmap(Bitmap bm, Message inputMessage) {
		// The cast requires the view's tag to be a String or null. tag.equals(null) is false, so
		// an untagged view gets no drawable.
		String viewTag = (String) view.getTag();
		
		boolean ret = false;
		if (tag.equals(viewTag)) {
			
			if(grayscale){
				// Draws the source onto a new ARGB_8888 bitmap of the same size through a
				// zero-saturation color matrix, which removes color and keeps alpha.
				Bitmap grayscaleBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
				final Canvas c = new Canvas(grayscaleBitmap);
				final Paint paint = new Paint();
				final ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0.0F);
				final ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				c.drawBitmap(bm, 0.0F, 0.0F, paint);
				bm=grayscaleBitmap;
			}
			BitmapDrawable bd = new BitmapDrawable(bm);
			Drawable drawable = bd.getCurrent();
			// The bounds set by scaleDrawable are needed because setCompoundDrawables uses a
			// drawable's bounds as they stand.
			drawable = scaleDrawable(drawable, drawableSize);
			// A position outside 0..3 sets no drawable, yet the method still returns true.
			switch(drawablePosition){
				case 0:
					view.setCompoundDrawables(drawable, null, null, null); // left
					break;
				case 1:
					view.setCompoundDrawables(null, drawable, null, null); // top
					break;
				case 2:
					view.setCompoundDrawables(null, null, drawable, null); // right
					break;
				case 3:
					view.setCompoundDrawables(null, null, null, drawable); // bottom
					break;
			}
			
			if(makeVisible){
				view.invalidate();
				view.setVisibility(TextView.VISIBLE);
			}
			
			ret = true;
		}
		return ret;
	}

	/**
	 * Keeps the aspect ratio by scaling width by newHeight / intrinsic height, truncated to an
	 * int. For example, 120x80 with newHeight 40 gives ratio 0.5 and bounds 60x40. The same
	 * drawable is changed and returned.
	 */
	public static Drawable scaleDrawable(Drawable imageDrawable, int newHeight) {
		final int w = imageDrawable.getIntrinsicWidth();
		final int h = imageDrawable.getIntrinsicHeight();
		final float ratio = (float) newHeight / (float) h;
		final int iconWidth = (int) (w * ratio);
		imageDrawable.setBounds(new Rect(0, 0, iconWidth, newHeight));
		return imageDrawable;
	}

}
