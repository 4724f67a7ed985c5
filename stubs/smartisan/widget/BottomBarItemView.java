// Stand-in for the system UI widget library (not served): one checkable tab of a bottom bar, an icon over a text.
package smartisan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItemView extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(BottomBarItemView buttonView, boolean isChecked);
    }

    private final ImageView mIconView;
    private final TextView mTextView;
    private boolean mChecked;
    private boolean mScaleable;
    private OnCheckedChangeListener mListener;

    public BottomBarItemView(Context context) {
        this(context, null);
    }

    public BottomBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIconView = new ImageView(context);
        mIconView.setDuplicateParentStateEnabled(true);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setDuplicateParentStateEnabled(true);
        mTextView.setVisibility(GONE);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setScaleable(boolean scaleable) {
        mScaleable = scaleable;
    }

    public void setDrawableResource(int resId) {
        mIconView.setImageResource(resId);
    }

    public void setDrawableResource(int resId, String contentDescription) {
        mIconView.setImageResource(resId);
        setContentDescription(contentDescription);
    }

    public void setDrawableColorList(int colorStateListRes) {
        mIconView.setImageTintList(getResources().getColorStateList(colorStateListRes, getContext().getTheme()));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setTextColor(ColorStateList colors) {
        if (colors != null) mTextView.setTextColor(colors);
    }

    public void setTextSize(float sizeSp) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) return;
        mChecked = checked;
        setSelected(checked);
        if (mScaleable) {
            setScaleX(checked ? 1.1f : 1f);
            setScaleY(checked ? 1.1f : 1f);
        }
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }
}
