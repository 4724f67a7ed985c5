/*
 * Binds a BindDeviceItem to a check-style list row: the check mark follows the item's connected
 * flag, the title and summary come from its name and connect text, and the background style
 * depends on where the row sits in the adapter.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.mvp.model.bean.item.BindDeviceItem;

import org.jetbrains.annotations.NotNull;

import smartisan.widget.ListContentItemCheck;

public class BindDeviceItemBinder extends BaseItemBinder<BindDeviceItem, BaseViewHolder>{
    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_wifi_device,parent,false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, BindDeviceItem data) {
        ListContentItemCheck v = holder.getView(R.id.item_check);
        v.setChecked(data.isConnected());
        // The style is picked from the position and the adapter's current count: a lone row gets
        // 1; otherwise the first row gets 2, the last 4 and any middle row 3. With three rows,
        // positions 0, 1 and 2 get 2, 3 and 4.
        if (getAdapter().getItemCount() == 1) {
            v.setBackgroundStyle(1);
        } else if (holder.getLayoutPosition() == 0) {
            v.setBackgroundStyle(2);
        } else if (holder.getLayoutPosition() == getAdapter().getItemCount() - 1) {
            v.setBackgroundStyle(4);
        } else {
            v.setBackgroundStyle(3);
        }
        v.setTitle(data.getName());
        v.setSummary(data.getConnectText());
    }
}
