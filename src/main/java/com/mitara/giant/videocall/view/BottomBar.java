/*
 * A bottom tab bar. Callers register BarItem specs with addBarItem, then call setup, which
 * rebuilds a horizontal LinearLayout of BottomBarItemView children, sizes them by style flag, adds
 * the layout to this FrameLayout and checks one item. Checking is exclusive: one shared child
 * listener unchecks the previously checked id, records the new one and forwards it to the
 * OnCheckedChangeListener. Item clicks and long clicks are routed through this view to the
 * listeners stored by the overridden setters. Navigation bar mode changes run an animation built
 * by BarsHelper.
 */
package com.mitara.giant.videocall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.giantoslib.common.utils.log.HLogger;

import java.util.ArrayList;
import java.util.List;

import smartisan.util.NavigationBarHelper;
import smartisan.widget.BarsHelper;
import smartisan.widget.BottomBarItemView;
import smartisan.widget.R;

public class BottomBar extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, NavigationBarHelper.NavigationBarStatusListener {

    private static final String TAG = BottomBar.class.getName();

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_ALIGN_EDGE = 0x1;
    public static final int STYLE_BOTTOM_TAB = 0x2;

    public static final int NONE = -1;

    /**
     * Tab id of the checked item, or NONE. setDefaultSelectedItem sets it before setup and the
     * child listener sets it afterwards; setup reads it to pick the item to check.
     */
    private int mCheckedId = NONE;

    /**
     * Item specs in insertion order. setup builds one view per entry; clearItems empties the list
     * but leaves already built views in place.
     */
    private List<BarItem> mBarList;

    private LinearLayout mItemViewContainer;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private View.OnLongClickListener mOnLongClickListener;
    private View.OnClickListener mOnClickListener;

    /**
     * Pixel sizes. mItemWidth is a fifth of the screen width and is the starting width of every
     * item; both styles replace it with mAlignEdgeItemWidth.
     */
    private int mHeightWithTextIcon, mHeightOnlyIcon, mAlignEdgeItemWidth, mItemWidth, mScreenWidth;
    private BottomBarItemView.OnCheckedChangeListener mChildOnCheckedChangeListener;
    private boolean mScalable;
    /**
     * Reassigned by each generateBottomBarItemView call just before setup builds that item's
     * layout params, so each item's height follows whether its own tabName is non-empty.
     */
    private boolean mHasTextAndIcon = false;
    /**
     * Bit flags. STYLE_ALIGN_EDGE is tested first, so if both bits are set only align-edge
     * applies. A change takes effect at the next setup or setPadding.
     */
    private int mStyleFlag = STYLE_DEFAULT;
    private boolean mAutoAdapterEnabled;
    private ValueAnimator mAnimator;
    private View mShadowView;

    public BottomBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mBarList = new ArrayList<>();
        mHeightOnlyIcon = getResources().getDimensionPixelOffset(smartisan.widget.R.dimen.smartisan_bottom_bar_height_only_icon);
        mHeightWithTextIcon = getResources().getDimensionPixelOffset(smartisan.widget.R.dimen.smartisan_bottom_bar_height);
        mAlignEdgeItemWidth = getResources().getDimensionPixelOffset(smartisan.widget.R.dimen.smartisan_bottom_bar_align_edge_width);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide screen gives 216-pixel items.
        mItemWidth = mScreenWidth / 5;

        mChildOnCheckedChangeListener = new BottomBarItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BottomBarItemView buttonView, boolean isChecked) {
                // Acts only for the item that is now checked; a call for an unchecked item returns
                // at once.
                if (!buttonView.isChecked())
                    return;
                // Unchecks the previous item so at most one stays checked; checking the same id
                // again only notifies the listener again.
                if (mCheckedId != NONE && mCheckedId != buttonView.getId()) {
                    setCheckedStateForView(mCheckedId, false);
                }

                mCheckedId = buttonView.getId();
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(mItemViewContainer, mCheckedId);
                }
            }
        };

        mShadowView = BarsHelper.createShadowBuilder(context)
                .setShadowType(0)
                .build(this);

        setBackgroundColor(Color.WHITE);
    }

    /**
     * Before setup the container is null, so only mCheckedId is recorded and setup checks that
     * item later. Passing the id that is already checked returns early.
     */
    public void setDefaultSelectedItem(int id) {
        if (id == mCheckedId) {
            return;
        }
        setCheckedStateForView(id, true);
        mCheckedId = id;
    }

    /**
     * Finds the item by its tab id inside the container; an unknown id, or no container yet, is
     * ignored.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        if (mItemViewContainer == null) {
            return;
        }

        View checkedView = mItemViewContainer.findViewById(viewId);
        if (checkedView != null) {
            ((BottomBarItemView) checkedView).setChecked(checked);
        }
    }

    public void setStyleFlag(int styleFlag) {
        mStyleFlag = styleFlag;
    }

    /**
     * 设置BottomBar
     */
    public void setup() {
        setup(mScalable);
    }

    /**
     * 设置BottomBar
     *
     * @param scalable 字体和图标的缩放
     */
    public void setup(boolean scalable) {
        // Drops the previous container so that repeated setup calls rebuild from mBarList instead
        // of stacking bars; with an empty list the bar stays empty.
        if (mItemViewContainer != null) {
            removeView(mItemViewContainer);
        }
        mScalable = scalable;
        if (mBarList.size() <= 0)
            return;
        mItemViewContainer = generateItemViewContainer();
        for (int i = 0, size = mBarList.size(); i < size; i++) {
            BarItem barItemInfo = mBarList.get(i);
            BottomBarItemView itemView = generateBottomBarItemView(barItemInfo);
            android.widget.LinearLayout.LayoutParams itemLayoutParams = new android.widget.LinearLayout.LayoutParams(mItemWidth, mHasTextAndIcon ? mHeightWithTextIcon : mHeightOnlyIcon);
            mItemViewContainer.addView(itemView, itemLayoutParams);
        }
        // Must run after the children are added, because it rewrites their layout params.
        fillStyle();
        addView(mItemViewContainer);

        // If no id is recorded or the id matches no item, the first item is checked; mBarList is
        // non-empty here, so child 0 exists.
        BottomBarItemView checkedView = (BottomBarItemView) mItemViewContainer.findViewById(mCheckedId);
        if (mCheckedId == NONE || checkedView == null) {
            checkedView = (BottomBarItemView) mItemViewContainer.getChildAt(0);
        }
        checkedView.setChecked(true);
    }

    private void fillStyle() {
        if (mItemViewContainer == null) {
            return;
        }
        int size = mItemViewContainer.getChildCount();
        // Align-edge: every item gets the fixed edge width, and the inner items get weight 1 so
        // they share the leftover space while the first and last items keep their width.
        if ((mStyleFlag & STYLE_ALIGN_EDGE) == 0x1) {
            for (int i = 0; i < size; i++) {
                View child = mItemViewContainer.getChildAt(i);
                android.widget.LinearLayout.LayoutParams childLayoutParams = (android.widget.LinearLayout.LayoutParams) child.getLayoutParams();
                childLayoutParams.width = mAlignEdgeItemWidth;
                if (i != 0 && i != size - 1)
                    childLayoutParams.weight = 1;
            }
        } else if ((mStyleFlag & STYLE_BOTTOM_TAB) == 0x2) {
            HLogger.tag(TAG).d("getPaddingLeft" + getPaddingLeft());
            // Bottom-tab: the margin is the free width divided into 2*(size+1) parts. Example:
            // 1080 px screen, 240 px per item, 3 items gives (1080-720)/8 = 45, so the outer edges
            // get 90 px and each gap between items gets 45+45 = 90 px. If the items are wider than
            // the screen, the margin goes negative.
            int totalWidth = getResources().getDimensionPixelOffset(com.mitara.giant.videocall.R.dimen.commonres_dp_80) * size;
            int marginSize = (int) ((mScreenWidth - totalWidth) / ((size + 1) * 2.0f));
            for (int i = 0; i < size; i++) {
                View child = mItemViewContainer.getChildAt(i);
                android.widget.LinearLayout.LayoutParams childLayoutParams = (android.widget.LinearLayout.LayoutParams) child.getLayoutParams();
                childLayoutParams.width = mAlignEdgeItemWidth;
                if (i == 0) {
                    childLayoutParams.leftMargin = marginSize * 2;
                    childLayoutParams.rightMargin = marginSize;
                } else if (i == size - 1) {
                    childLayoutParams.leftMargin = marginSize;
                    childLayoutParams.rightMargin = marginSize * 2;
                } else {
                    childLayoutParams.leftMargin = marginSize;
                    childLayoutParams.rightMargin = marginSize;
                }
            }
        }
    }

    /**
     * The view id is the tab id, so findViewById(mCheckedId) can locate it. This bar is registered
     * as its click and long-click listener so both events pass through onClick and onLongClick.
     * NONE in a resource field skips that attribute.
     */
    private BottomBarItemView generateBottomBarItemView(BarItem barItemInfo) {
        BottomBarItemView itemView = new BottomBarItemView(getContext());
        itemView.setScaleable(mScalable);
        itemView.setId(barItemInfo.mTabId);
        itemView.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
        boolean hasIcon = barItemInfo.mDrawableId != NONE;
        if (hasIcon) {
            // mContentDescription is a string resource id, resolved here into the accessibility
            // text.
            if (barItemInfo.mContentDescription != NONE) {
                itemView.setDrawableResource(barItemInfo.mDrawableId, getResources().getString(barItemInfo.mContentDescription));
            } else {
                itemView.setDrawableResource(barItemInfo.mDrawableId);
            }
        }
        mHasTextAndIcon = !TextUtils.isEmpty(barItemInfo.mTabName);
        if (mHasTextAndIcon) {
            itemView.setText(barItemInfo.mTabName);
            itemView.setTextColor(barItemInfo.mTextColorStateList);
            if (barItemInfo.mTextSize != NONE) {
                itemView.setTextSize(barItemInfo.mTextSize);
            }
        }
        if (barItemInfo.mColorStateList != NONE) {
            itemView.setDrawableColorList(barItemInfo.mColorStateList);
        }
        return itemView;
    }

    private LinearLayout generateItemViewContainer() {
        LinearLayout itemViewContainer = new LinearLayout(getContext());
        itemViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemViewContainer.setGravity(Gravity.CENTER);
        return itemViewContainer;
    }

    public View getShadowView() {
        return mShadowView;
    }

    /**
     * getShadowView exposes the same shadow view for callers to place; this only toggles between
     * VISIBLE and GONE.
     */
    public void setShadowViewVisible(boolean visible) {
        mShadowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Stores the listener instead of attaching it to this view; it runs only for long presses on
     * items, through onLongClick.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no listener is set, so the long press is not consumed.
        return mOnLongClickListener != null && mOnLongClickListener.onLongClick(v);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Runs for every item click, before and regardless of the caller's listener.
        ClickAgent.onClick(v);
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    /**
     * 添加子item
     *
     * @param id                   id
     * @param tabName              tabName
     * @param icon                 icon
     * @param colorSateList        icon颜色
     * @param textColorStateList 字体颜色
     * @return barItemInfo
     */
    public BarItem addBarItem(int id, String tabName, int icon, int colorSateList, ColorStateList textColorStateList) {
        // The item appears only after the next setup call. The returned BarItem can still be given
        // a content description or text size before then.
        BarItem barItemInfo = new BarItem(id, tabName, icon, colorSateList, textColorStateList);
        mBarList.add(barItemInfo);
        return barItemInfo;
    }

    /**
     * 添加子item
     *
     * @param id            id
     * @param tabName       tabName
     * @param icon          icon
     * @param colorSateList icon颜色
     * @return barItemInfo
     */
    public BarItem addBarItem(int id, String tabName, int icon, int colorSateList) {
        // Falls back to the library's default tab text colors.
        return addBarItem(id, tabName, icon, colorSateList, getResources().getColorStateList(smartisan.widget.R.color.bottom_tab_text_color));
    }

    /**
     * 添加子item
     *
     * @param id      id
     * @param tabName tabName
     * @param icon    icon
     * @return barItemInfo
     */
    public BarItem addBarItem(int id, String tabName, int icon) {
        // NONE as the color list makes generateBottomBarItemView skip the icon tint.
        return addBarItem(id, tabName, icon, NONE);
    }

    public void clearItems() {
        // Built item views remain until setup runs again; that setup then removes them and builds
        // nothing.
        mBarList.clear();
    }

    public LinearLayout getItemViewContainer() {
        return mItemViewContainer;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        fillStyle();
    }

    public void setAutoAdapterEnabled(boolean autoAdapterEnabled) {
        mAutoAdapterEnabled = autoAdapterEnabled;
        // Stored locally and passed to NavigationBarHelper, which handles the actual adaptation.
        NavigationBarHelper.setAutoAdapterNavigationBarEnabled(this,
                mAutoAdapterEnabled);
    }

    public boolean isAutoAdapterEnabled() {
        return mAutoAdapterEnabled;
    }

    @Override
    public void onApplyNavigationBarStatusChange(boolean gestureMode) {
        // A running animation is cancelled first so that two never run on this view together; a
        // new animator is built for each change.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = BarsHelper.prepareNavigationBarStatusChangeAnim(this, gestureMode);
        mAnimator.start();

    }

    /**
     * Only addBarItem can create instances, since the constructor is private.
     * generateBottomBarItemView reads the fields directly, so setters must be called before setup
     * to have any effect.
     */
    public class BarItem {
        private int mTabId; // tab的id
        private String mTabName; // tab的名称
        private int mDrawableId; // 按钮背景图标
        private int mContentDescription = NONE; // 无障碍文本
        private int mColorStateList; // icon颜色
        private int mTextSize = NONE; // 字体大小
        private ColorStateList mTextColorStateList; // 字体颜色

        private BarItem(int tabId, String tabName, int drawableId, int colorSateList, ColorStateList textColorStateList) {
            mTabId = tabId;
            mTabName = tabName;
            mDrawableId = drawableId;
            mColorStateList = colorSateList;
            mTextColorStateList = textColorStateList;
        }

        public void setContentDescription(int contentDescription) {
            mContentDescription = contentDescription;
        }

        public void setTextSize(int textSize) {
            mTextSize = textSize;
        }

    }

    /**
     * Receives the item container and the tab id of the newly checked item.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ViewGroup viewGroup, int checkedId);
    }
}
