/*
 * Inflates and fills one device row from a BtDeviceItem and supplies the diff rules for the device
 * list. Connection state 3 decides both the summary colour and whether the arrow is shown.
 */
package com.mitara.giant.wirelesscontroller.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.wirelesscontroller.R;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.BtDeviceItem;

import smartisan.widget.ListContentItemText;

/**
 * One TV row of the Bluetooth device list: name, connect state, and the arrow (right_view) to the
 * device's connect-manager page.
 */
public class BtDeviceItemBinder extends BaseItemBinder<BtDeviceItem, BaseViewHolder> {

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.commonres_item_device, parent, false));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BtDeviceItem item) {
        ListContentItemText itemText = holder.getView(R.id.item_text);
        // The row at layout position 0 gets background style 2; every later row gets style 3.
        itemText.setBackgroundStyle(holder.getLayoutPosition() == 0 ? 2 : 3);
        itemText.setTitle(item.getName());
        // Unavailable rows show an empty summary instead of connect text.
        itemText.setSummary(item.isAvailable() ? item.getConnectText() : "");
        // Short-circuits so that getDevice() is read only for available rows; only state 3 counts
        // as connected.
        boolean connected = item.isAvailable() && item.getDevice().getConnectionState() == 3;
        itemText.getSummaryView().setTextColor(ArmsUtils.getColor(holder.itemView.getContext(),
                connected ? R.color.commonres_color_5C89F2 : R.color.commonres_color_66000000));
        // When the row is not connected, the arrow is removed with GONE rather than just hidden.
        holder.getView(R.id.right_view).setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    /**
     * Delegates identity and content equality to BtDeviceItem, so the adapter's diff follows that
     * class's rules.
     */
    public static class DiffCallback extends DiffUtil.ItemCallback<BtDeviceItem> {
        @Override
        public boolean areItemsTheSame(@NonNull BtDeviceItem oldItem, @NonNull BtDeviceItem newItem) {
            return oldItem.areItemsTheSame(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull BtDeviceItem oldItem, @NonNull BtDeviceItem newItem) {
            return oldItem.areContentsTheSame(newItem);
        }
    }
}
