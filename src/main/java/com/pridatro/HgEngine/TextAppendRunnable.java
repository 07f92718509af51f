/*
 * Appends a line to the console's output view, then scrolls so that the newest text sits at the
 * bottom once the text is taller than the view.
 */
package com.pridatro.HgEngine;

class TextAppendRunnable implements Runnable
{
    final ConsoleView console;
    TextAppendRunnable(ConsoleView view,String text)
    {
        console = view;
        this.text =  text;
    }

    private final String text;
    public final void run()
    {
        console.output.append("\n" + text);
        android.text.Layout layout = console.output.getLayout();
        // Before the view's first layout there is no Layout, and the scroll step is skipped.
        if (layout != null) {
            // The top of the line after the last one is the full text height; for example, 20
            // lines of 30px in a 400px view give 600 - 400 = 200 to scroll.
            int layoutHeightPos = layout.getLineTop(console.output.getLineCount());
            int panelHeight = console.output.getHeight();
            int layoutScrollPos = layoutHeightPos - panelHeight;
            if (layoutScrollPos > 0) {
                console.output.scrollTo( 0, layoutScrollPos);
            }
            else
            {
                console.output.scrollTo( 0, 0);
            }
        }
    }
}
