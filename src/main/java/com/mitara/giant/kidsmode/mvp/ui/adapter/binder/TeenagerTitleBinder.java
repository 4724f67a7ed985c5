/*
 * Renders section titles in the play-record list. Any String item in the adapter is bound here,
 * and the string is shown as given.
 */
package com.mitara.giant.kidsmode.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.kidsmode.R;

import org.jetbrains.annotations.NotNull;

/**
 * Section title of the play-record list.
 */
public class TeenagerTitleBinder extends BaseItemBinder<String, BaseViewHolder> {
    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Same inflation rule as the record rows: the parent supplies layout params, and the list
        // attaches the view later.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kidsmode_item_title, parent, false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, String data) {
        holder.setText(R.id.tv_title, data);
    }
}
