// Stand-in for the RecyclerView adapter helper 3.x (not served): a list of mixed item classes, each drawn by the binder added for its class.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass item falls back to the first binder added for one of its superclasses; the library
 * looks up only the item's exact class and throws for a subclass.
 */
public class BaseBinderAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<BaseItemBinder<?, ?>> binders = new ArrayList<>();

    public BaseBinderAdapter() {
        this(null);
    }

    public BaseBinderAdapter(@Nullable List<Object> list) {
        super(list);
    }

    public <T> BaseBinderAdapter addItemBinder(@NonNull Class<T> clazz, @NonNull BaseItemBinder<T, ?> binder) {
        return addItemBinder(clazz, binder, null);
    }

    public <T> BaseBinderAdapter addItemBinder(@NonNull Class<T> clazz, @NonNull BaseItemBinder<T, ?> binder,
                                               @Nullable DiffUtil.ItemCallback<T> callback) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
        binder.bindAdapter(this);
        return this;
    }

    @Override
    protected int getDefItemViewType(int position) {
        Object item = getData().get(position);
        int index = classes.indexOf(item.getClass());
        if (index < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isInstance(item)) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            throw new IllegalStateException("No item binder added for " + item.getClass().getName());
        }
        return index;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseItemBinder<?, ?> binder = binders.get(viewType);
        binder.bindContext(parent.getContext());
        return binder.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item) {
        ((BaseItemBinder) binders.get(holder.getItemViewType())).convert(holder, item);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item, @NonNull List<Object> payloads) {
        ((BaseItemBinder) binders.get(holder.getItemViewType())).convert(holder, item, payloads);
    }
}
