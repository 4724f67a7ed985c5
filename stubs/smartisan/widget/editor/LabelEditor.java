// Stand-in for the system UI widget library (not served): a text field with a label on its left and a label or icon on its right.
package smartisan.widget.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import smartisan.widget.R;

public class LabelEditor extends SimpleEditor {
    private TextView mLeftLabel;
    private TextView mRightLabel;
    private ImageView mRightIcon;
    private boolean mShowRightWidget = true;

    public LabelEditor(Context context) {
        this(context, null);
    }

    public LabelEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.label});
        CharSequence label = a.getText(0);
        a.recycle();
        setLeftLabel(label);
    }

    @Override
    protected void onAddEditText() {
        Context context = getContext();
        mLeftLabel = new TextView(context);
        mLeftLabel.setId(R.id.label);
        mLeftLabel.setVisibility(GONE);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.smartisan_list_item_padding));
        addView(mLeftLabel, labelParams);
        super.onAddEditText();
        mRightLabel = new TextView(context);
        mRightLabel.setId(R.id.smartisan_right_label);
        mRightLabel.setVisibility(GONE);
        addView(mRightLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRightIcon = new ImageView(context);
        mRightIcon.setId(R.id.smartisan_right_icon);
        mRightIcon.setVisibility(GONE);
        addView(mRightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditor() {
        return mEditText;
    }

    public void setText(int resId) {
        mEditText.setText(resId);
    }

    public int length() {
        return mEditText.length();
    }

    public void setLeftLabel(CharSequence label) {
        mLeftLabel.setText(label);
        mLeftLabel.setVisibility(label == null ? GONE : VISIBLE);
    }

    public void setLeftLabelRightMargin(int margin) {
        LayoutParams params = (LayoutParams) mLeftLabel.getLayoutParams();
        params.setMarginEnd(margin);
        mLeftLabel.setLayoutParams(params);
    }

    public void setRightLabel(CharSequence label) {
        mRightLabel.setText(label);
        mRightLabel.setVisibility(mShowRightWidget && label != null ? VISIBLE : GONE);
    }

    public void setRightIcon(Drawable icon) {
        mRightIcon.setImageDrawable(icon);
        mRightIcon.setVisibility(mShowRightWidget && icon != null ? VISIBLE : GONE);
    }

    public void setRightIconResource(int resId) {
        mRightIcon.setImageResource(resId);
        mRightIcon.setVisibility(mShowRightWidget && resId != 0 ? VISIBLE : GONE);
    }

    public void setShowRightWidget(boolean show) {
        mShowRightWidget = show;
        if (!show) {
            mRightLabel.setVisibility(GONE);
            mRightIcon.setVisibility(GONE);
        } else {
            mRightLabel.setVisibility(mRightLabel.getText().length() > 0 ? VISIBLE : GONE);
            mRightIcon.setVisibility(mRightIcon.getDrawable() != null ? VISIBLE : GONE);
        }
    }

    public void setOnRightWidgetClickListener(View.OnClickListener listener) {
        mRightLabel.setOnClickListener(listener);
        mRightIcon.setOnClickListener(listener);
    }

    /** A fixed field shows its text but takes no typing; tapping goes to the row's listener. */
    public void setEditable(boolean editable) {
        mEditText.setFocusable(editable);
        mEditText.setFocusableInTouchMode(editable);
        mEditText.setCursorVisible(editable);
        mEditText.setClickable(editable);
        mEditText.setLongClickable(editable);
    }
}
