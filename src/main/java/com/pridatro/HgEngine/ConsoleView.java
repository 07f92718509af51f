/*
 * An on-screen console laid over the GL view: a scrolling green-on-black output area above a
 * single-line input field, with a toggle button below them that shows or hides both. Submitted
 * commands are echoed to the output and queued as ConsoleCommandTask events on the GL view's
 * thread. Text reaches the output through appendLine, which hands it to the activity's UI thread.
 * The hidden flag tracks visibility, and setConsoleVisible acts only when the requested state
 * differs from it.
 */
package com.pridatro.HgEngine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConsoleView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, TextView.OnEditorActionListener {
    HgGLSurfaceView glView;
    EditText input;
    TextView output;
    Button toggleButton;
    /**
     * Number of output lines that fit the output area, computed in the constructor as the area's
     * height divided by the output's line height.
     */
    int maxLines;
    Context context;
    ViewGroup parent;
    /**
     * When true, each submitted command is echoed to the output with a '>' prefix.
     */
    boolean echoInput;
    /**
     * True while input and output are GONE; it starts true, so the console opens hidden and only
     * the toggle button shows.
     */
    boolean hidden;

    public ConsoleView(Context context, HgGLSurfaceView view, ViewGroup parent, int width, int height) {
        super(context);
        this.setOrientation(VERTICAL);

        glView = view;
        echoInput = true;
        hidden = true;

        this.context = context;
        this.parent = parent;

        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        this.setBackgroundColor(0x00000000);

        // This 30-pixel strip only fixes ystep, which later sizes the toggle button; the input and
        // output rows are recomputed from the line height.
        Rect subspace = new Rect(0, height - 30, width, height);

        int ystep = subspace.height();

        input = new EditText(context);
        input.setPadding(2, 1, 2, 1);
        int lineHeight = input.getLineHeight();

        // The input takes the row one line height above the bottom: height 800 with line height 40
        // gives top 720 and bottom 760, a 40-pixel row.
        subspace.top = height - (2 * lineHeight);
        subspace.bottom = subspace.top + lineHeight;

        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
        input.setLayoutParams(new LinearLayout.LayoutParams(subspace.width(), subspace.height()));
        input.setBackgroundColor(0xCC333333);
        input.setTextColor(0xffffffff);
        input.setOnEditorActionListener(this);
        input.setOnFocusChangeListener(this);
        input.setVisibility(View.GONE);
        input.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // The output fills everything above the input row, from 0 to height minus two line
        // heights, for example 0 to 720.
        subspace.top = 0;
        subspace.bottom = height - (2 * lineHeight);
        output = new TextView(context);
        output.setLayoutParams(new LinearLayout.LayoutParams(subspace.width(), subspace.height()));
        output.setText("Console ready...");
        output.setBackgroundColor(Color.argb(204, 0, 0, 0));
        output.setTextColor(0xff00ff00);
        lineHeight = output.getLineHeight();
        // The output's own line height is used here: a 720-pixel area with 30-pixel lines gives
        // maxLines 24.
        maxLines = subspace.height() / lineHeight;

        output.setMovementMethod(new ScrollingMovementMethod());
        output.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        output.setVisibility(View.GONE);

        // Left and top are both 0 by now, so the button becomes 2*ystep by ystep pixels, 60 by 30
        // when ystep is 30.
        subspace.right = 2 * ystep;
        subspace.bottom = ystep;
        toggleButton = new Button(context);
        toggleButton.setLayoutParams(new LinearLayout.LayoutParams(subspace.width(), subspace.height()));
        toggleButton.setBackgroundColor(0xCC00ffff);
        toggleButton.setClickable(true);
        toggleButton.setTextColor(0xffff00ff);
        toggleButton.setOnClickListener(this);

        // Key listeners go on both the input and the layout, so Back hides the console whichever
        // of them has focus.
        input.setOnKeyListener(this);
        this.setOnKeyListener(this);

        // Views are added in this order, so the vertical layout stacks output, then input, then
        // button.
        addView(output);
        addView(input);
        addView(toggleButton);
    }

    // handles "does the user press enter"
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Empty input is ignored, but the action is still consumed. Non-empty text is echoed,
        // cleared and queued, so the command itself runs on the GL thread.
        if (v.length() != 0) {
            String string = "" + v.getText();
            if (echoInput) appendLine(">" + string);
            v.setText("");

            glView.queueEvent(new ConsoleCommandTask(this, string));
        }

        return true;
    }

    // show or hide the soft keyboard as the input field gains or loses focus
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gained or lost, clears the input field.
        input.setText("");
        if (!hasFocus) ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        else ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
    }

    public void onClick(View v) {
        // The hidden flag doubles as the new visibility: a tap shows a hidden console and hides a
        // visible one.
        if (v == toggleButton) setConsoleVisible(hidden);
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back hides the console and is consumed; every other key is passed on by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setConsoleVisible(false);
            return true;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same Back handling for key presses delivered to this view's own onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setConsoleVisible(false);
            return true;
        }
        return false;
    }

    public void setConsoleVisible(boolean visible) {
        // visible != !hidden holds only when the requested state differs from the current one, so
        // repeated calls with the same value do nothing.
        if (visible != !hidden) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            input.setVisibility(visibility);
            output.setVisibility(visibility);
            this.requestLayout();

            // Showing the console moves focus to the input, which fires onFocusChange and raises
            // the soft keyboard.
            if (visible) input.requestFocus();
            hidden = !visible;
        }
    }

    public void appendLine(String line) {
        // the text is appended on the UI thread
        glView.getActivity().runOnUiThread(new TextAppendRunnable(this, line));
    }
}
