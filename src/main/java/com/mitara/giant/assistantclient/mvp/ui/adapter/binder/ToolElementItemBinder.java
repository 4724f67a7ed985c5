/*
 * Binds a ToolElementItem to a tool cell that shows an icon and a name.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonsdk.bean.item.element.ToolElementItem;

import org.jetbrains.annotations.NotNull;

public class ToolElementItemBinder extends BaseElementItemBinder<ToolElementItem, BaseViewHolder> {
    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_tool,parent,false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ToolElementItem item) {
        AppCompatImageView ivIcon = holder.getView(R.id.iv_icon);
        // Both the icon resource id and the name come from the item's value object, which is read
        // without a null check. Items must therefore carry a value before they are bound.
        ivIcon.setImageResource(item.getValue().getIconResId());
        ((TextView)holder.getView(R.id.tv_name)).setText(item.getValue().getName());
    }
}
