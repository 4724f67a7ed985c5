// Stand-in for the system UI widget library (not served): a tip text.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TipsView extends TextView {
    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
