/*
 * Reads the display density and screen-size class once, in the constructor, so both getters return
 * values fixed at that moment.
 */
package com.d;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayInfo
{
    private DisplayMetrics metrics;
    private Configuration configuration;
    
    private Context context;
    
    public DisplayInfo(Context context)
    {
        this.context = context;
        
        metrics = new DisplayMetrics();
        ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        
        configuration = this.context.getResources().getConfiguration();
    }
    
    public int densityDpi()
    {
        return metrics.densityDpi;
    }
    
    public int screenLayoutSize()
    {
        // Masks screenLayout down to its size bits, one of the SCREENLAYOUT_SIZE_ constants,
        // dropping the other flags packed into the same field.
        return configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;    
    }
}
