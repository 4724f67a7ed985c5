// Stand-in for the system UI widget library (not served): a one-line text field; android:hint and android:inputType pass on to it.
package smartisan.widget.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import smartisan.widget.R;

public class SimpleEditor extends LinearLayout {
    protected final EditText mEditText;

    public SimpleEditor(Context context) {
        this(context, null);
    }

    public SimpleEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.smartisan_list_item_height));
        mEditText = new EditText(context);
        mEditText.setId(R.id.smartisan_editor);
        mEditText.setSingleLine(true);
        mEditText.setBackground(null);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        CharSequence hint = a.getText(0);
        int inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT);
        a.recycle();
        mEditText.setHint(hint);
        mEditText.setInputType(inputType);
        onAddEditText();
    }

    protected void onAddEditText() {
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public EditText getEditText() {
        return mEditText;
    }
}
