/*
 * Renders one TeenPlayRecordEntity row in the play-record list. The adapter routes items of that
 * class here, a row view is inflated for each holder, and each bind writes the record's title and
 * play time into that row.
 */
package com.mitara.giant.kidsmode.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.kidsmode.R;
import com.mitara.giant.kidsmode.mvp.model.response.TeenPlayRecordEntity;

import org.jetbrains.annotations.NotNull;

/**
 * One play record: what was watched and when.
 */
public class TeenagerPlayRecordBinder extends BaseItemBinder<TeenPlayRecordEntity, BaseViewHolder> {
    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // and leaves attaching to the RecyclerView.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kidsmode_item_play_record, parent, false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, TeenPlayRecordEntity data) {
        holder.setText(R.id.tv_record_title, data.getTitle());
        // The play time is shown exactly as the string arrives; no formatting happens here.
        holder.setText(R.id.tv_record_time, data.getPlayTime());
    }
}
