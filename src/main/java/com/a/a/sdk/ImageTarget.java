package com.a.a.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * ImageView counterpart of ImageLoadHandler: the bitmap is set only while the view's tag is still
 * this URL, and the view, which may start GONE, is then shown.
 */
public class ImageTarget extends Handler {
	private final ImageView view;
	protected final String tag;

	/**
	 * drawBackground and drawUIEdit are taken as ImageLoader.loadImage passes them; they change
	 * nothing here.
	 */
	public ImageTarget(ImageView view, String tag, boolean drawBackground, boolean drawUIEdit) {
		super();
		this.view = view;
		this.tag = tag;
	}

	@Override
	public final void handleMessage(Message inputMessage) {
		// The tag check drops a bitmap whose view has since been given another URL, as with a
		// reused list row. Messages with a what other than 0 are ignored.
		if (inputMessage.what == 0 && tag.equals(view.getTag())) {
			view.setImageBitmap((Bitmap) inputMessage.getData().getParcelable("appbooster:extra_bitmap"));
			view.setVisibility(ImageView.VISIBLE);
		}
	}
}
