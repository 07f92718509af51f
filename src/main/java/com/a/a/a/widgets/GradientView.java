/*
 * A plain View that draws one top-to-bottom GradientDrawable whose bounds are fixed in the
 * constructor. It paints that width and height regardless of the view's own size. getDrawable
 * returns that same instance, so changes to it show when the view next draws.
 */
package com.a.a.a.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class GradientView extends View {

    private final GradientDrawable gradient;
    final int[] gradientColors={0xfff16311,0xfffe1818};

    public GradientView(Context context, int width, int height) {
        super(context);
        gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,gradientColors);
        gradient.setBounds(0,0,width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        gradient.draw(canvas);
    }

    public GradientDrawable getDrawable() {
        return gradient;
    }

}
