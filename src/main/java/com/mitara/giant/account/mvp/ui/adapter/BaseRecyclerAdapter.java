/*
 * Base for the module's lists: holds the caller's list by reference and inflates the layout
 * getLayoutId gives per view type. On each bind it sets row click listeners before calling
 * convert. The add, addAll and clearData helpers change the list and send the matching notify
 * call; edits made straight to the list need their own notify.
 */
package com.mitara.giant.account.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitara.giant.account.widget.viewholder.CommonRecyclerHolder;

import java.util.List;

/**
 * List adapter over a mutable list: subclasses give the row layout per view type and bind a row.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    protected final Context mContext;
    /**
     * This is the caller's list itself, not a copy, so the adapter and the caller share every
     * change.
     */
    protected final List<T> mData;
    private OnItemClickListener mListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(CommonRecyclerHolder holder, T item, int position);

    @NonNull
    @Override
    public CommonRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonRecyclerHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonRecyclerHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at click time, so it is still current after inserts have
                // shifted the row. During a layout pass it can be RecyclerView.NO_POSITION (-1).
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // Without a listener the long press returns false and is not consumed.
        holder.itemView.setOnLongClickListener(v -> mListener != null && mListener.onItemLongClick(v, holder.getAdapterPosition()));
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public T getItemDataAt(int position) {
        // Out of range, including -1, yields null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void add(T item) {
        mData.add(item);
        // The new item is last, so a list of 3 grows to 4 and index 3 is announced.
        notifyItemInserted(mData.size() - 1);
    }

    public void addAll(int index, List<T> items) {
        // index must lie in 0..size, or List.addAll throws before any notify. Two items added at 1
        // announce positions 1 and 2.
        mData.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
    }
}
