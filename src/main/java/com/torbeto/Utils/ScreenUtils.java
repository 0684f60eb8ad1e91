/*
 * Reads the screen size in pixels and the density scale from the Context's display metrics.
 */
package com.torbeto.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int screenWidthPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int screenHeightPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dipToPx(Context context, float dipSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The dip value is scaled by density and truncated, e.g. 1.3 dip at density 1.5 gives
        // 1.95, which becomes 1 px.
        return (int) (dipSize * dm.density);
    }
}
