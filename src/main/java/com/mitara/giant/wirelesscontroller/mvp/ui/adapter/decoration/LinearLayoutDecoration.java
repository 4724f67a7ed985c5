package com.mitara.giant.wirelesscontroller.mvp.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed gap between the items of a vertical list (none above the first).
 */
public class LinearLayoutDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public LinearLayoutDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) > 0 ? mSpace : 0;
    }
}
