// Stand-in for the system UI widget library (not served): a list row with a check mark at its end.
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ListContentItemCheck extends ListContentItemText {
    private final ImageView mCheckView;
    private boolean mChecked;

    public ListContentItemCheck(Context context) {
        this(context, null);
    }

    public ListContentItemCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckView = new ImageView(context);
        mCheckView.setImageResource(R.drawable.smartisan_list_item_check);
        addEndView(mCheckView);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        mCheckView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public boolean isChecked() {
        return mChecked;
    }
}
