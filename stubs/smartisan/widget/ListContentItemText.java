// Stand-in for the system UI widget library (not served): a list row with icon, a middle part (title tv_mid from getDefaultMidLayout(), then summary), subtitle and arrow; android:title/summary/icon set it from XML.
package smartisan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListContentItemText extends LinearLayout {
    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mSubTitleView;
    private final TextView mSummaryView;
    private final ImageView mArrowView;
    protected final LinearLayout mEndContainer;

    public ListContentItemText(Context context) {
        this(context, null);
    }

    public ListContentItemText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListContentItemText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.smartisan_list_item_height));
        int padding = getResources().getDimensionPixelSize(R.dimen.smartisan_list_item_padding);
        setPadding(padding, 0, padding, 0);
        setClickable(true);
        setBackgroundStyle(1);

        mIconView = new ImageView(context);
        mIconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.setMarginEnd(padding);
        addView(mIconView, iconParams);

        LinearLayout mid = new LinearLayout(context);
        mid.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getDefaultMidLayout(), mid, true);
        mTitleView = mid.findViewById(R.id.tv_mid);
        mSummaryView = new TextView(context);
        mSummaryView.setId(R.id.smartisan_summary);
        mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSummaryView.setTextColor(0x99000000);
        mSummaryView.setVisibility(GONE);
        mid.addView(mSummaryView);
        addView(mid, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mEndContainer = new LinearLayout(context);
        mEndContainer.setGravity(Gravity.CENTER_VERTICAL);
        mSubTitleView = new TextView(context);
        mSubTitleView.setId(R.id.smartisan_subtitle);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubTitleView.setTextColor(0x99000000);
        mSubTitleView.setVisibility(GONE);
        mEndContainer.addView(mSubTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mEndContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mArrowView = new ImageView(context);
        mArrowView.setImageResource(R.drawable.smartisan_list_item_arrow);
        mArrowView.setVisibility(GONE);
        addView(mArrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.icon, android.R.attr.title, android.R.attr.summary});
        Drawable icon = a.getDrawable(0);
        CharSequence title = a.getText(1);
        CharSequence summary = a.getText(2);
        a.recycle();
        if (icon != null) setIcon(icon);
        if (title != null) setTitle(title);
        if (summary != null) setSummary(summary);
    }

    /** The middle part's layout; it holds the title TextView with id tv_mid. */
    protected int getDefaultMidLayout() {
        return R.layout.smartisan_list_content_mid;
    }

    /** 1 a single row, 2 the top of a group, 3 a middle row, 4 the bottom of a group. */
    public void setBackgroundStyle(int style) {
        switch (style) {
            case 2:
                setBackgroundResource(R.drawable.smartisan_list_item_bg_top);
                break;
            case 3:
                setBackgroundResource(R.drawable.smartisan_list_item_bg_middle);
                break;
            case 4:
                setBackgroundResource(R.drawable.smartisan_list_item_bg_bottom);
                break;
            default:
                setBackgroundResource(R.drawable.smartisan_list_item_bg_single);
                break;
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubTitleView.setText(subtitle);
        mSubTitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    public void setSubtitle(int resId) {
        setSubtitle(getContext().getText(resId));
    }

    public TextView getSubTitleView() {
        return mSubTitleView;
    }

    public void setSummary(CharSequence summary) {
        mSummaryView.setText(summary);
        mSummaryView.setVisibility(summary == null || summary.length() == 0 ? GONE : VISIBLE);
    }

    public void setSummary(int resId) {
        setSummary(getContext().getText(resId));
    }

    public TextView getSummaryView() {
        return mSummaryView;
    }

    public void setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setIcon(int resId) {
        mIconView.setImageResource(resId);
        mIconView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setArrowVisible(boolean visible) {
        mArrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTitleView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    protected void addEndView(View view) {
        mEndContainer.addView(view);
    }
}
