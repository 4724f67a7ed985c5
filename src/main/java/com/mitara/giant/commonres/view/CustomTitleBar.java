/*
 * Builds its three children in code: a back image at the start, an empty image at the end and a
 * single-line title centred in the bar. The title comes from the android:title XML attribute or
 * from setTitle. The right image gets no picture or listener here, so callers set both through
 * getRightView. Ids come from resources so other views can refer to the children.
 */
package com.mitara.giant.commonres.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mitara.giant.commonres.R;

/**
 * A title bar with a back button on the left and a centred title.
 */
public class CustomTitleBar extends RelativeLayout {
    private final ImageView mLeftView;
    private final TextView mTitleView;
    private final ImageView mRightView;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // 48dp in pixels; at density 3 this is 144px. It sizes both square buttons and the default
        // minimum height.
        int size = (int) (48 * density);

        mLeftView = new ImageView(context);
        mLeftView.setId(R.id.commonres_title_bar_left);
        mLeftView.setImageResource(R.drawable.commonres_left_back);
        mLeftView.setScaleType(ImageView.ScaleType.CENTER);
        mLeftView.setContentDescription(context.getString(R.string.commonres_back));
        LayoutParams leftParams = new LayoutParams(size, size);
        // START and END follow layout direction, so in right-to-left layouts the back button sits
        // on the right.
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftParams);

        mRightView = new ImageView(context);
        mRightView.setId(R.id.commonres_title_bar_right);
        mRightView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightView, rightParams);

        mTitleView = new TextView(context);
        mTitleView.setId(R.id.commonres_title_bar_title);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(0xFF222222);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, not on the space between the two buttons.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        // Only android:title is read. With null attrs or no title, the text stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        CharSequence title = a.getText(0);
        // The title was read before recycling, so it survives the release of the TypedArray.
        a.recycle();
        if (title != null) mTitleView.setText(title);
        // A minHeight from XML is kept; only a zero minimum is raised to the button size.
        if (getMinimumHeight() == 0) setMinimumHeight(size);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        mTitleView.setText(titleRes);
    }

    public ImageView getLeftView() {
        return mLeftView;
    }

    public ImageView getRightView() {
        return mRightView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }
}
