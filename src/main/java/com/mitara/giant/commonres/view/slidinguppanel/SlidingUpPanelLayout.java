/*
 * Child 0 fills the height above the collapsed strip. Child 1 is laid out from the bottom, and its
 * top is derived from mSlideOffset (0 collapsed, 1 expanded) times slideRange. Offset changes go
 * through applyOffset, which clamps, relayouts and calls onPanelSlide. State changes go through
 * setStateInternal, which calls onPanelStateChanged only on a real change. On touch,
 * onInterceptTouchEvent takes over a vertical move on the panel from the children, and
 * onTouchEvent moves the offset and snaps it on release.
 */
package com.mitara.giant.commonres.view.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mitara.giant.commonres.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two children: the main content, and a panel that slides up over it from the bottom. Collapsed,
 * the panel shows its top panelHeight; expanded, all of it. The panel follows a vertical drag
 * (while touch is enabled) and settles on the nearer state when let go.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * ANCHORED maps to offset 0.5 in setPanelState, and HIDDEN lays the panel just below the
     * bottom edge. DRAGGING is reached only from touch handling.
     */
    public enum PanelState {
        EXPANDED(0),
        COLLAPSED(1),
        ANCHORED(2),
        HIDDEN(3),
        DRAGGING(4);

        private final int state;

        PanelState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Copy-on-write lets a listener add another listener during a notification without a
     * ConcurrentModificationException.
     */
    private final List<PanelSlideListener> mListeners = new CopyOnWriteArrayList<>();
    private final int mTouchSlop;
    /**
     * Default 68dp, rounded to pixels: at density 2, 136 + 0.5 truncates to 136px.
     */
    private int mPanelHeight;
    private PanelState mState = PanelState.COLLAPSED;
    private float mSlideOffset;
    private boolean mTouchEnabled = true;
    private boolean mDragViewClickable = true;
    /**
     * The Y and offset at touch-down; every drag step is measured from these, not from the
     * previous move.
     */
    private float mDownY;
    private float mDownOffset;
    /**
     * True once the finger has moved beyond mTouchSlop in the current gesture.
     */
    private boolean mDragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        mPanelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_commonres_panelHeight,
                (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f));
        a.recycle();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragViewClickable(boolean clickable) {
        mDragViewClickable = clickable;
    }

    public PanelState getPanelState() {
        return mState;
    }

    public void setPanelState(PanelState state) {
        // Null, DRAGGING and the current state are ignored, so asking for the current state does
        // not reapply its offset.
        if (state == null || state == PanelState.DRAGGING || state == mState) return;
        // COLLAPSED and HIDDEN both use offset 0; HIDDEN differs only in onLayout.
        float offset = state == PanelState.EXPANDED ? 1f : state == PanelState.ANCHORED ? 0.5f : 0f;
        // Listeners get onPanelSlide with the new offset before onPanelStateChanged.
        applyOffset(offset);
        setStateInternal(state);
    }

    /** Expanded goes to collapsed; any other state to expanded. */
    public void toggleState() {
        setPanelState(mState == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void setStateInternal(PanelState state) {
        if (state == mState) return;
        PanelState previous = mState;
        mState = state;
        for (PanelSlideListener l : mListeners) {
            l.onPanelStateChanged(getPanel(), previous, state);
        }
    }

    private void applyOffset(float offset) {
        // Clamps to 0..1; a drag that overshoots to 1.3 becomes 1.
        mSlideOffset = Math.max(0f, Math.min(1f, offset));
        requestLayout();
        for (PanelSlideListener l : mListeners) {
            l.onPanelSlide(getPanel(), mSlideOffset);
        }
    }

    private int slideRange() {
        View panel = getPanel();
        // The distance the panel travels between states. A panel 600px tall with a 136px strip
        // gives 464; a panel no taller than the strip gives 0, which disables dragging.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - mPanelHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = height;
            // The main child leaves room at the bottom for the collapsed strip.
            if (i == 0) childHeight = Math.max(0, height - mPanelHeight);
            LayoutParams lp = child.getLayoutParams();
            // A panel with a fixed layout height keeps it; match_parent or wrap_content gets the
            // full height exactly.
            int hSpec = i == 1 && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int top = mState == PanelState.HIDDEN
                    ? height
                    : height - mPanelHeight - (int) (slideRange() * mSlideOffset);
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    private boolean isOnPanel(MotionEvent ev) {
        View panel = getPanel();
        return panel != null && ev.getY() >= panel.getTop() && ev.getY() <= panel.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every down, so each gesture starts undragged.
                mDragging = false;
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Tests where the finger is now, not where it went down. ACTION_DOWN is never
                // taken, so children still receive taps.
                if (isOnPanel(ev) && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled) return false;
        int range = slideRange();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                // The gesture is claimed only when it starts on the panel; otherwise later events
                // are not sent here.
                return isOnPanel(ev);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging && range > 0) {
                    setStateInternal(PanelState.DRAGGING);
                    // Moving up raises the offset. Starting at 0 and moving 232px up with a range
                    // of 464 gives 0.5.
                    applyOffset(mDownOffset + (mDownY - ev.getY()) / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A release at 0.5 or more snaps to expanded; 0.4 snaps to collapsed.
                    PanelState target = mSlideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED;
                    applyOffset(target == PanelState.EXPANDED ? 1f : 0f);
                    setStateInternal(target);
                } else if (mDragViewClickable && isOnPanel(ev)) {
                    // A tap on the panel without a drag flips between expanded and collapsed.
                    toggleState();
                }
                return true;
            default:
                return true;
        }
    }
}
