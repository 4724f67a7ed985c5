/*
 * Binds an AppEntity to a TV app cell. The logo is loaded from its URL through the inherited image
 * loader, while the name, opacity and enabled state reflect whether the app is shown in uninstall
 * mode or is being uninstalled.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.imgaEngine.config.CommonImageConfigImpl;

import org.jetbrains.annotations.NotNull;

public class TvAppManagerItemBinder extends BaseElementItemBinder<AppEntity, BaseViewHolder> {


    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_app_manager,parent,false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, AppEntity appEntity) {
        ConstraintLayout tvAppLayout = holder.getView(R.id.tv_app_layout);
        AppCompatImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvName = holder.getView(R.id.tv_name);

        // The placeholder app icon stays in the image view until the logo from getLogo() has
        // loaded.
        mAppComponent.imageLoader().loadImage(holder.itemView.getContext(), CommonImageConfigImpl.builder()
                .placeholder(R.drawable.commonsdk_placeholder_appicon)
                .url(appEntity.getLogo())
                .imageView(ivIcon)
                .build());


        tvName.setText(appEntity.isUninstalling() ? ArmsUtils.getString(holder.itemView.getContext(), R.string.local_app_uninstalling) : appEntity.getName());

        //卸载模式
        ivIcon.setAlpha((appEntity.isShowUninstall()||appEntity.isUninstalling()) ? 0.3f : 1.0f);
        tvName.setAlpha((appEntity.isShowUninstall()||appEntity.isUninstalling()) ? 0.3f : 1.0f);
        // Both flags dim the icon and name to 0.3, but only uninstalling disables the layout. A
        // row that is merely showing the uninstall state stays clickable.
        tvAppLayout.setEnabled(!appEntity.isUninstalling());

    }
}
