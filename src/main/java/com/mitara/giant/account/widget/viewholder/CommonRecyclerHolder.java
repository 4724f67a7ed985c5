/*
 * Wraps a RecyclerView row and caches its child views by id, so repeated binds skip findViewById;
 * every setter looks its view up through getView and returns the holder for chaining.
 */
package com.mitara.giant.account.widget.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonRecyclerHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    public View mItemView;

    public CommonRecyclerHolder(View view) {
        super(view);
        mViews = new SparseArray<>();
        mItemView = view;
    }


    public <T extends View> T getView(int viewId) {
        // A miss calls findViewById once and caches the result, including null for an id absent
        // from this row. The cast is unchecked, so requesting the wrong view type throws
        // ClassCastException where the result is assigned.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }


    public CommonRecyclerHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * The passed view must be an ImageView, or the cast throws.
     */
    public CommonRecyclerHolder setImageResource(View view, int res) {
        ImageView imageView = (ImageView) view;
        // The tag holds the resource id as text, for example res 42 gives the tag "42", so the
        // shown image can be read back from the view.
        imageView.setTag(String.valueOf(res));
        imageView.setImageResource(res);
        return this;
    }

    public CommonRecyclerHolder setImageResource(int viewId, int res) {
        ImageView imageView = getView(viewId);
        imageView.setTag(String.valueOf(res));
        imageView.setImageResource(res);
        return this;
    }

    public CommonRecyclerHolder setViewGone(int viewId) {
        View view = getView(viewId);
        view.setVisibility(View.GONE);
        return this;
    }

    public CommonRecyclerHolder setViewInvisible(int viewId) {
        View view = getView(viewId);
        view.setVisibility(View.INVISIBLE);
        return this;
    }

    public CommonRecyclerHolder setViewVisible(int viewId) {
        View view = getView(viewId);
        view.setVisibility(View.VISIBLE);
        return this;
    }

}
