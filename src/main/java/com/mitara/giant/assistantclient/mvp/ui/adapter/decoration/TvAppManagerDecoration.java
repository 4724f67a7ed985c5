/*
 * Spaces grid tiles in a RecyclerView and paints a drawable into those gaps. getItemOffsets
 * reserves mSize pixels on the right and bottom of tiles, using the GridLayoutManager's span
 * count. onDraw then fills each reserved strip with the divider set by setDrawableId. Until
 * setDrawableId is called, the gaps stay empty.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lines between the app tiles: a divider right of every tile but the last in its row, and
 * below every row but the last.
 */
public class TvAppManagerDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private final int mSize;

    public TvAppManagerDecoration(Context context) {
        // About one dp in pixels: a density of 2.75 rounds to 3, and the max keeps the size from
        // going below 1 pixel.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    public void setDrawableId(Context context, @DrawableRes int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one column, so each item is its own row.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int span = spanCount(parent);
        // Rounds up: 10 items over 4 spans make 3 rows.
        int rows = (state.getItemCount() + span - 1) / span;
        // With span 4, positions 3 and 7 close their row and get no right gap. With 10 items in 3
        // rows, positions 8 and 9 are in the last row and get no bottom gap.
        outRect.right = position % span == span - 1 ? 0 : mSize;
        outRect.bottom = position / span == rows - 1 ? 0 : mSize;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            // The decorated bounds include the offsets from getItemOffsets, so a right edge past
            // child.getRight() means a right gap was reserved; it is filled from the child's top
            // to its bottom.
            if (child.getRight() < offsets.right) {
                mDivider.setBounds(child.getRight(), child.getTop(), offsets.right, child.getBottom());
                mDivider.draw(c);
            }
            if (child.getBottom() < offsets.bottom) {
                // The bottom strip runs to the decorated right edge, so it also covers the corner
                // where the right and bottom gaps meet.
                mDivider.setBounds(child.getLeft(), child.getBottom(), offsets.right, offsets.bottom);
                mDivider.draw(c);
            }
        }
    }
}
