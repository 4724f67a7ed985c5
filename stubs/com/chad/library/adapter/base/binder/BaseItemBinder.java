// Stand-in for the RecyclerView adapter helper 3.x (not served): builds and fills the rows of one item class.
package com.chad.library.adapter.base.binder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseItemBinder<T, VH extends BaseViewHolder> {
    private BaseBinderAdapter adapter;
    private Context context;

    public void bindAdapter(BaseBinderAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindContext(Context context) {
        this.context = context;
    }

    public BaseBinderAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("This binder has not been added to an adapter");
        }
        return adapter;
    }

    /**
     * Gives null before bindContext in this stub, unlike the library, whose getter throws
     * IllegalStateException until the binder is attached.
     */
    public Context getContext() {
        return context;
    }

    public List<Object> getData() {
        return getAdapter().getData();
    }

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void convert(@NonNull VH holder, T data);

    public void convert(@NonNull VH holder, T data, @NonNull List<Object> payloads) {
    }
}
