// Stand-in for the system UI widget library (not served): a list row that holds the views given in XML.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ListContentItemCustom extends FrameLayout {
    public ListContentItemCustom(Context context) {
        this(context, null);
    }

    public ListContentItemCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.smartisan_list_item_height));
    }
}
