package com.d;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class e
{
    private DisplayMetrics c;
    private Configuration b;
    
    private Context a;
    
    public e(Context context)
    {
        this.a = context;
        
        // Display metrics are captured once here, so later density reads do not follow display
        // changes.
        c = new DisplayMetrics();
        ((WindowManager)this.a.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(c);
        
        b = this.a.getResources().getConfiguration();
    }
    
    public int a()
    {
        return c.densityDpi;
    }
    
    public int b()
    {
        // Masking keeps only the screen size bits of the layout field, dropping the long and
        // layout-direction flags.
        return b.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;    
    }
}
