/*
 * Swaps whole views in one slot of the content view's parent and remembers which view sits there
 * now. Only the current view's parent, index and layout params are used. The helper needs the
 * content view to be attached when the first swap happens.
 */
package com.mitara.giant.commonres.view.loadview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts another view (loading, error) in the place of a content view, and puts the content back.
 */
public class LoadViewHelper {
    private final View mContentView;
    private View mCurrentView;

    public LoadViewHelper(View contentView) {
        mContentView = contentView;
        mCurrentView = contentView;
    }

    public void showLoading(View view) {
        replace(view);
    }

    public void restore() {
        replace(mContentView);
    }

    private void replace(View view) {
        // A null view, or the view already shown, leaves the layout unchanged.
        if (view == null || view == mCurrentView) return;
        ViewGroup parent = (ViewGroup) mCurrentView.getParent();
        // If the current view is detached, nothing changes and mCurrentView keeps its value.
        if (parent == null) return;
        int index = parent.indexOfChild(mCurrentView);
        ViewGroup.LayoutParams params = mCurrentView.getLayoutParams();
        // Index and params are read before removal, so the new view takes the same slot and size.
        // For example, content at index 2 is replaced by a view added at index 2.
        parent.removeViewAt(index);
        // A view that already has a parent is detached first, because addView throws for a view
        // that has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, params);
        mCurrentView = view;
    }
}
