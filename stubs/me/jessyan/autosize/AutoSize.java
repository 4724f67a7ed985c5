// Stand-in for AndroidAutoSize (not served): applies or cancels the design-size density of a screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSize {
    private AutoSize() {
    }

    /** The activity's own design size when it names one, else the app's 360 dp width. */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        if (activity instanceof CustomAdapt) {
            CustomAdapt adapt = (CustomAdapt) activity;
            AutoSizeCompat.autoConvertDensity(activity.getResources(), adapt.getSizeInDp(), adapt.isBaseOnWidth());
        } else {
            AutoSizeCompat.autoConvertDensity(activity.getResources(), 360, true);
        }
    }

    /** Back to the system's density. */
    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        apply(activity.getResources().getDisplayMetrics(), system.density, system.scaledDensity);
    }

    static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
