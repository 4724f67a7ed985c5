// Stand-in for the system UI utilities (not served): unit conversion.
package smartisan.util;

import android.content.Context;

public class Utils {
    public static int dipTopx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
