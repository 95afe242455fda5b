/*
 * Stand-in for the one member of trinea-android-common's SystemUtils that this app calls; the
 * library is not served by the registries here. Written from its callers.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * The screen size in pixels: {width, height}.
     */
    public static int[] getSystemDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }
}
