/*
 * Binds device members over BaseRecyclerAdapter. Each entity's itemType is its view type, which
 * picks the add-member layout for ITEM_TYPE_ADD and the member layout otherwise. convert fills
 * avatar and nickname and sets the role tag, leaving add rows untouched.
 */
package com.mitara.giant.account.mvp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.entity.DeviceMemberEntity;
import com.mitara.giant.account.widget.viewholder.CommonRecyclerHolder;
import com.mitara.giant.commonsdk.utils.ImageUtil;

import java.util.List;

/**
 * Members of one device: avatar, nickname and a role tag (manager, or waiting for the invitee);
 * an item of type 1 is the "add member" row.
 */
public class DeviceMemberAdapter extends BaseRecyclerAdapter<DeviceMemberEntity> {
    public static final int ITEM_TYPE_ADD = 1;
    private static final int ROLE_MANAGER = 1;
    private static final int ROLE_MEMBER = 2;

    public DeviceMemberAdapter(Context context, List<DeviceMemberEntity> data, int type) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        // itemType defaults to 0, so only entities given 1 through setItemType become the add row.
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == ITEM_TYPE_ADD ? R.layout.account_item_add_member : R.layout.account_item_device_member;
    }

    @Override
    protected void convert(CommonRecyclerHolder holder, DeviceMemberEntity item, int position) {
        if (item.getItemType() == ITEM_TYPE_ADD) {
            // The add row has nothing to bind.
            return;
        }
        holder.setText(R.id.member_nickname, item.getNickname());
        ImageUtil.showCircleImg(holder.getView(R.id.member_avatar), item.getAvatar_url(), R.drawable.account_default_header);
        TextView tag = holder.getView(R.id.member_type);
        // Every branch sets visibility because rows are recycled; otherwise a view last used for a
        // pending invite would keep its tag on a plain member. Role 1 shows the manager tag, 2
        // hides it, and any other value, such as 0, shows the wait-accept tag.
        if (item.getRole() == ROLE_MANAGER) {
            tag.setVisibility(View.VISIBLE);
            tag.setText(R.string.account_member_info_identity_manager);
            tag.setBackgroundResource(R.drawable.account_member_type_bg);
        } else if (item.getRole() == ROLE_MEMBER) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(R.string.account_device_member_wait_accept);
            tag.setBackgroundResource(R.drawable.account_selector_wait_accept_bg);
        }
    }
}
