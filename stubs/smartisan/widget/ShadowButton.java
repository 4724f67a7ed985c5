// Stand-in for the system UI widget library (not served): a button with the library's raised look.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ShadowButton extends Button {
    public ShadowButton(Context context) {
        this(context, null);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundResource(R.drawable.smartisan_shadow_button_bg);
        }
        setAllCaps(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
