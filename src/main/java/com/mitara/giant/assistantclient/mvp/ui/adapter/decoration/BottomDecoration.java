/*
 * Adds a bottom offset of the size passed in, in pixels, to the view holding the last adapter
 * item, and leaves every other item's offsets as they were.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size below the last item.
 */
public class BottomDecoration extends RecyclerView.ItemDecoration {
    private final int mBottom;

    public BottomDecoration(int bottom) {
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no gap; with 5 items, only position 4 gets mBottom.
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = mBottom;
        }
    }
}
