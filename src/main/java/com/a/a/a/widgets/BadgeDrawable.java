/*
 * Draws a square badge in three layers: a background fill, then a red disc with a white outline,
 * then a single character centered on it. setText keeps only single characters and calls
 * invalidateSelf so the badge redraws.
 */
package com.a.a.a.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {

    Paint circlePaint;
    Paint backgroundPaint;
    Paint textPaint;
    String text;
    float size;

    @Override
    public void draw(Canvas canvas) {

        canvas.drawRect(0,0,size,size,backgroundPaint);

        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(size/2, size/2, size/2-1, circlePaint);

        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(size/2, size/2, size/2-1, circlePaint);

        // Worked example with ascent -10 and descent 3: y is size/2 + 6.5 - 3, which puts the
        // middle of the glyph box on the center. x is the center, so the text is centered
        // horizontally only if textPaint uses center alignment.
        canvas.drawText(text, size/2, size/2+(textPaint.descent()-textPaint.ascent())/2-textPaint.descent(), textPaint);
    }

    @Override
    public void setAlpha(int arg0) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
        circlePaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setText(String text) {
        // Text longer than one character becomes "!", so "12" shows "!" while "7" stays. The text
        // must be non-null.
        if (text.length()>1) {
            this.text = new String("!");
        } else {
            this.text = text;
        }
        invalidateSelf();
    }

}
