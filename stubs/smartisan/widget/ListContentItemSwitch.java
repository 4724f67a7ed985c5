// Stand-in for the system UI widget library (not served): a list row with a switch at its end; tapping the row flips it.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class ListContentItemSwitch extends ListContentItemText {
    private final Switch mSwitch;
    private boolean mSetByCode;

    public ListContentItemSwitch(Context context) {
        this(context, null);
    }

    public ListContentItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwitch = new Switch(context);
        mSwitch.setId(R.id.smartisan_switch);
        addEndView(mSwitch);
        setOnClickListener(v -> {
            if (mSwitch.isEnabled()) mSwitch.toggle();
        });
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    /** Sets the state without telling the listener: it hears only the user's toggles. */
    public void setChecked(boolean checked) {
        mSetByCode = true;
        mSwitch.setChecked(checked);
        mSetByCode = false;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener == null ? null : (button, checked) -> {
            if (!mSetByCode) listener.onCheckedChanged(button, checked);
        });
    }
}
