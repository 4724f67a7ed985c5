package com.mitara.giant.wirelesscontroller.mvp.ui.fragment.base;

import com.jess.arms.base.BaseAutoSizeFragment;
import com.jess.arms.mvp.IPresenter;
import com.mitara.giant.commonres.view.slidinguppanel.SlidingUpPanelLayout;
import com.mitara.giant.wirelesscontroller.mvp.model.eventbus.PanelStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page shown in the host's sliding panel. It follows the panel through the sticky
 * PanelStateEvent and gets onExpand / onCollapsed when the panel settles in another state while
 * the page has its view. It also measures the time the page is in use: mEnterTime is set on the
 * first expansion, and mDuration sums the time the page was resumed since then.
 */
public abstract class BasePanelFragment<P extends IPresenter> extends BaseAutoSizeFragment<P> {
    protected long mEnterTime = 0;
    protected long mDuration = 0;
    protected boolean mIsFirstExpand = false;

    private int mPanelState = SlidingUpPanelLayout.PanelState.COLLAPSED.getState();
    private int mSettledState = SlidingUpPanelLayout.PanelState.COLLAPSED.getState();

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PanelStateEvent event) {
        mPanelState = event.getNewState();
        boolean expanded = mPanelState == SlidingUpPanelLayout.PanelState.EXPANDED.getState();
        boolean collapsed = mPanelState == SlidingUpPanelLayout.PanelState.COLLAPSED.getState();
        if ((!expanded && !collapsed) || mPanelState == mSettledState) {
            return;
        }
        mSettledState = mPanelState;
        if (getView() == null) {
            return;
        }
        if (expanded) {
            onExpand();
        } else {
            onCollapsed();
        }
    }

    protected int getPanelState() {
        return mPanelState;
    }

    protected void onExpand() {
        mIsFirstExpand = mEnterTime <= 0;
        if (mIsFirstExpand) {
            mEnterTime = System.currentTimeMillis();
        }
    }

    protected void onCollapsed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEnterTime > 0) {
            mEnterTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEnterTime > 0) {
            mDuration += System.currentTimeMillis() - mEnterTime;
        }
    }
}
