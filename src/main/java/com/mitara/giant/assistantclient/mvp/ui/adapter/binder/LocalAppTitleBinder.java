/*
 * Inflates a title row once per holder and, on each bind, writes the given String into that row's
 * title view.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.assistantclient.R;

import org.jetbrains.annotations.NotNull;

/**
 * Header rows take a plain String, which is shown as the title text.
 */
public class LocalAppTitleBinder extends BaseElementItemBinder<String, BaseViewHolder> {
    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's size parameters apply while
        // leaving the RecyclerView to add the view itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_app_title,parent,false));
    }

    /**
     * The view with id tb_title must be a TextView, or the cast fails on bind.
     */
    @Override
    public void convert(@NotNull BaseViewHolder holder, String s) {
        ((TextView)holder.getView(R.id.tb_title)).setText(s);
    }
}
