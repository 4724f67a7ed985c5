/*
 * Renders a tool row as an icon whose selected state mirrors the item's flag, and tells the diff
 * how to match rows across list updates.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.ToolItem;

/**
 * One pad-mode button of the controller's tool column; the selected mode shows selected.
 */
public class ToolItemBinder extends BaseItemBinder<ToolItem, BaseViewHolder> {

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wc_item_tool, parent, false));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ToolItem item) {
        ImageView icon = holder.getView(R.id.iv_tool);
        icon.setImageResource(item.getDrawable());
        // The flag is copied to the ImageView on every bind, so a recycled view never keeps a
        // stale selection.
        icon.setSelected(item.isSelected());
    }

    /**
     * Rows match by pad mode and differ by selection or icon. Moving the selection from MOUSE_MODE
     * to DPAD_MODE changes the contents of just those two rows, so only they are rebound.
     */
    public static class DiffCallback extends DiffUtil.ItemCallback<ToolItem> {
        @Override
        public boolean areItemsTheSame(@NonNull ToolItem oldItem, @NonNull ToolItem newItem) {
            return oldItem.getPadMode() == newItem.getPadMode();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ToolItem oldItem, @NonNull ToolItem newItem) {
            return oldItem.isSelected() == newItem.isSelected()
                    && oldItem.getDrawable() == newItem.getDrawable();
        }
    }
}
