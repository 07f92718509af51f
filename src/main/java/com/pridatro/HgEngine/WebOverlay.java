/*
 * Full-screen transparent layer that centres a JavaScript-enabled web view of the given size, with
 * an indeterminate spinner over it and a close button near its top-left corner. Page events go to
 * OverlayWebViewClient and confirm dialogs to JsDialogClient, which read glView, context,
 * progressBar and loading back from this overlay. loadUrl sets loading so the client lets the
 * first http navigation through. Back calls CloseView directly on the UI thread, while the close
 * button queues it on the GL thread.
 */
package com.pridatro.HgEngine;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.pridatro.BigMoneySlots.R;

public class WebOverlay extends FrameLayout implements View.OnKeyListener {

    protected WebView webView;
    protected ImageButton closeButton;
    protected OverlayWebViewClient webClient;
    protected JsDialogClient chromeClient;
    protected ProgressBar progressBar;
    HgGLSurfaceView glView;
    Context context;
    /**
     * Set by loadUrl and cleared by the web view client on the first navigation or when the page
     * finishes.
     */
    boolean loading = false;
    boolean closable = true;

    public WebOverlay(Context context, HgGLSurfaceView view, int x, int y, int websiteWidth, int websiteHeight) {
        super(context);

        setBackgroundColor(0x00000000);
        glView = view;
        this.context = context;
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The key listener is set on both this layer and the web view, so Back reaches onKey
        // whichever one has focus.
        this.setOnKeyListener(this);

        webView = new OverlayWebView(this, context);
        LayoutParams layoutParams = new LayoutParams(websiteWidth, websiteHeight);
        layoutParams.gravity = Gravity.CENTER;
        webView.setLayoutParams(layoutParams);
        webView.setOnKeyListener(this);

        webClient = new OverlayWebViewClient(this);
        webView.setWebViewClient(webClient);
        chromeClient = new JsDialogClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // Zoom controls and zoom are off; the web view client also resets the scale to 100
        // whenever it changes.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        addView(webView);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner stays hidden until the client's onPageStarted shows it.
        progressBar.setVisibility(View.GONE);
        LayoutParams pbParams = new LayoutParams(60, 60);
        pbParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(pbParams);
        addView(progressBar);

        closeButton = new ImageButton(context);
        closeButton.setBackgroundColor(0x00000000);
        closeButton.setImageResource(R.drawable.close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.CENTER;
        // Negative margins of half the site size move the centred button toward the web view's
        // top-left: an 800x600 site shifts it 400 left and 300 up.
        closeParams.leftMargin = (0 - websiteWidth) / 2;
        closeParams.topMargin = (0 - websiteHeight) / 2;
        addView(closeButton, closeParams);
    }

    public void loadUrl(String url) {
        DebugLog.log("HgWebView", "loadURL: " + url);
        // Takes focus so key events, Back among them, reach this overlay's onKey.
        requestFocus();
        // Set before loading, so the client treats the page's first navigation as its own load.
        loading = true;
        webView.loadUrl(url);
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed on key down and up alike and closes the view; other keys return false
        // and fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HgGLSurfaceView.CloseView();
            return true;
        }
        return false;
    }
}
