/*
 * A Button that paints its own rounded gradient body under the normal label. It uses a red color
 * set when highlighted and a grey set otherwise, and switches to another grey set while pressed.
 */
package com.a.a.a.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.Button;

public class GradientButton extends Button {

    boolean highlighted = false;
    final float density;

    public GradientButton(Context context, boolean highlight) {
        super(context);
        this.highlighted = highlight;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width=getWidth();
        int height=getHeight();
        int[] colors=null;
        int[] gray=new int[] {0xff333333,0xff646464,0xff757575,0xff646464,0xff757575};
        int[] grayClic=new int[] {0xff131313,0xff444444,0xff555555,0xff444444,0xff555555};
        int[] red=new int[] {0xff333333,0xffff5b00,0xffff4f00,0xfff93300,0xfff93300};
        // The stops at 0.49 and 0.5 sit almost together, so the color changes nearly sharply
        // across the middle of the button.
        float[] positions=new float[] {0,0.04f,0.49f,0.5f,1};


        // pressed state looks the same for both button kinds
        if (isPressed()) {
            colors=grayClic;
        } else {
            if (highlighted) colors=red;
            else colors=gray;
        }

        LinearGradient gradient = new LinearGradient(0, 0, 0, height,colors,positions,Shader.TileMode.MIRROR);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(gradient);
        // Example: 5 dp at density 2 gives a 10 px corner radius.
        float radius = (int) (5f * density + 0.5f);
        canvas.drawRoundRect(new RectF(0, 0,width,height),radius,radius,paint);

        // super.onDraw runs last so the label and any icons draw over the gradient; calling it
        // first would leave them hidden underneath.
        super.onDraw(canvas);
    }
}
