/*
 * Turns a HorAppElementItem into a row view. The item's app supplies the logo, name, brief text
 * and the install button's state, and the item's bottom flag picks the row background. The image
 * loader comes from the app component inherited from the base binder.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.imgaEngine.config.CommonImageConfigImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Binds a recommended app row: logo, name and a button that opens the app on the TV when it is
 * installed there, or installs it otherwise. The last row of a group gets the rounded bottom.
 */
public class HorAppElementItemBinder extends BaseElementItemBinder<HorAppElementItem, BaseViewHolder> {

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the view itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_hor_app, parent, false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, HorAppElementItem item) {
        AppEntity app = item.getValue();
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        mAppComponent.imageLoader().loadImage(holder.itemView.getContext(), CommonImageConfigImpl.builder()
                .placeholder(R.drawable.commonsdk_placeholder_appicon)
                .url(app.getLogo())
                .imageView(ivIcon)
                .build());
        ((TextView) holder.getView(R.id.tv_name)).setText(app.getName());
        ((TextView) holder.getView(R.id.tv_desc)).setText(app.getRecmd_brief());
        TextView tvInstall = holder.getView(R.id.tv_install);
        // Installed takes precedence over uploading, so an app flagged both shows the open label.
        // Only the uploading state disables the button, which blocks starting a second install.
        if (app.isInstalled()) {
            tvInstall.setText(R.string.local_app_open);
            tvInstall.setEnabled(true);
        } else if (app.isUploading()) {
            tvInstall.setText(R.string.local_app_installing);
            tvInstall.setEnabled(false);
        } else {
            tvInstall.setText(R.string.local_app_install);
            tvInstall.setEnabled(true);
        }
        // The background is set on every bind, because a recycled view would otherwise keep the
        // previous row's background.
        holder.itemView.setBackgroundResource(item.isBottom()
                ? R.drawable.shape_element_bottom : R.drawable.shape_element_middle);
    }
}
