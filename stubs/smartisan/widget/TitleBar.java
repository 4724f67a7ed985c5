// Stand-in for the system UI widget library (not served): a title bar with image buttons on both sides and a centred text or view.
package smartisan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    public static final int BACK_ICON_RES = R.drawable.smartisan_titlebar_back;

    private final LinearLayout mLeftContainer;
    private final LinearLayout mRightContainer;
    private final FrameLayout mCenterContainer;
    private TextView mCenterText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftContainer = new LinearLayout(context);
        mLeftContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mCenterContainer = new FrameLayout(context);
        addView(mCenterContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mRightContainer = new LinearLayout(context);
        mRightContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRightContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        CharSequence title = a.getText(0);
        a.recycle();
        if (title != null) setCenterText(title);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.smartisan_title_bar_height));
    }

    private ImageView newImageView(int resId) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(resId);
        view.setScaleType(ImageView.ScaleType.CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.smartisan_title_bar_height);
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return view;
    }

    public ImageView addLeftImageView(int resId) {
        ImageView view = newImageView(resId);
        mLeftContainer.addView(view);
        return view;
    }

    public ImageView addRightImageView(int resId) {
        ImageView view = newImageView(resId);
        mRightContainer.addView(view, 0);
        return view;
    }

    public void setCenterText(CharSequence text) {
        if (mCenterText == null) {
            mCenterText = new TextView(getContext());
            mCenterText.setGravity(Gravity.CENTER);
            mCenterText.setSingleLine(true);
            mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mCenterText.setTextColor(0xFF222222);
            setCenterView(mCenterText);
        }
        mCenterText.setText(text);
    }

    public void setCenterView(View view) {
        mCenterContainer.removeAllViews();
        if (view != mCenterText) mCenterText = null;
        mCenterContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setTitleBarHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
        setMinimumHeight(height);
    }
}
