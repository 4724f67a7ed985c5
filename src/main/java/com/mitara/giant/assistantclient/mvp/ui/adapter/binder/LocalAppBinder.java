/*
 * Binds an AppEntity to a local-app row that shows its icon, its name and one of three states:
 * installed (size plus an open label), uploading (an installing label and a spinning loading icon)
 * or neither (size plus an install label). Besides setting the views directly, convert adds an
 * attach-state listener to the row so that the spin starts again whenever a row that is still
 * uploading is attached to the window.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;

import org.jetbrains.annotations.NotNull;

public class LocalAppBinder extends BaseElementItemBinder<AppEntity, BaseViewHolder> {

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_app,parent,false));
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, AppEntity appEntity) {
        AppCompatImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvSize = holder.getView(R.id.tv_size);
        TextView tvInstall = holder.getView(R.id.tv_install);
        AppCompatImageView ivLoading = holder.getView(R.id.iv_loading);

        ivIcon.setBackgroundDrawable(appEntity.getApkIcon());
        tvName.setText(appEntity.getName());

        // The row's tag holds the listener added by the previous bind of this recycled view.
        // Removing it first keeps one listener per view, so an earlier app's upload state cannot
        // restart the animation on a row now showing another app. The cast relies on nothing else
        // setting this tag.
        if (holder.itemView.getTag() != null) {
            holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
        }
        final View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // This reads the entity captured at bind time, so the row only animates if that
                // app is still uploading when it is attached.
                if (appEntity.isUploading()) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ratate_local_app_loading);
                    ivLoading.startAnimation(animation);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };
        holder.itemView.addOnAttachStateChangeListener(onAttachStateChangeListener);
        //记录Listener
        holder.itemView.setTag(onAttachStateChangeListener);
        // Installed is tested before uploading, so an entity flagged as both shows the open state
        // with no spinner. Each branch sets the visibility and animation explicitly because the
        // recycled view may still carry another app's state.
        if (appEntity.isInstalled()) {
            tvSize.setText(appEntity.getFormatFileSize());
            ivLoading.clearAnimation();
            ivLoading.setVisibility(View.GONE);
            tvInstall.setVisibility(View.VISIBLE);
            tvInstall.setText(getContext().getString(R.string.local_app_open));
        }else if (appEntity.isUploading()) {
            tvSize.setText(getContext().getString(R.string.local_app_installing));
            tvInstall.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ratate_local_app_loading);
            ivLoading.setVisibility(View.VISIBLE);
            ivLoading.startAnimation(animation);
        } else {
            tvSize.setText(appEntity.getFormatFileSize());
            ivLoading.clearAnimation();
            ivLoading.setVisibility(View.GONE);
            tvInstall.setVisibility(View.VISIBLE);
            tvInstall.setText(getContext().getString(R.string.local_app_install));
        }
    }
}
