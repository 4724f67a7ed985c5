/*
 * Binds a WifiDeviceItem to a device list row with its name and connect text. Connected devices
 * are marked by showing a right-side view and coloring the summary, and the connection is judged
 * by passing the device's connect state to WifiUtil.isConnected.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDeviceItem;
import com.mitara.giant.commonconnect.wifi.utils.WifiUtil;

import org.jetbrains.annotations.NotNull;

import smartisan.widget.ListContentItemText;

public class WifiDeviceItemBinder extends BaseItemBinder<WifiDeviceItem, BaseViewHolder> {
    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.commonres_item_device,parent,false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, WifiDeviceItem wifiDeviceItem) {
        ListContentItemText listContentItemText = holder.getView(R.id.item_text);
        // Only the first row gets style 2, and every other row gets style 3. Unlike the
        // bound-device list, there is no separate style for a lone row or a last row.
        if (holder.getLayoutPosition() == 0) {
            listContentItemText.setBackgroundStyle(2);
        } else {
            listContentItemText.setBackgroundStyle(3);
        }
        listContentItemText.setSummary(wifiDeviceItem.getConnectText());
        listContentItemText.setTitle(wifiDeviceItem.getName());

        View rightView = holder.getView(R.id.right_view);
        // Both branches set the view's visibility and the summary color, because a recycled row
        // may still show the previous device's connected look.
        if (WifiUtil.isConnected(wifiDeviceItem.getDevice().getConnectState())) {
            rightView.setVisibility(View.VISIBLE);
            listContentItemText.getSummaryView().setTextColor(ArmsUtils.getColor(holder.itemView.getContext(), R.color.commonres_color_5C89F2));
        } else {
            rightView.setVisibility(View.GONE);
            listContentItemText.getSummaryView().setTextColor(ArmsUtils.getColor(holder.itemView.getContext(), R.color.commonres_color_66000000));
        }

    }
}
