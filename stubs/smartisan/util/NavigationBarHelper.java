// Stand-in for the system UI utilities (not served): tells a view when the navigation bar switches between buttons and gestures (the host never switches here).
package smartisan.util;

import android.view.View;

public class NavigationBarHelper {
    public interface NavigationBarStatusListener {
        void onApplyNavigationBarStatusChange(boolean gestureMode);
    }

    public static void setAutoAdapterNavigationBarEnabled(View view, boolean enabled) {
        view.setTag(smartisan.widget.R.id.smartisan_nav_auto_adapter, enabled);
    }
}
