/*
 * Binds each contact to a ListContentItemText row created in code at full width. The title is the
 * nickname, or the device code when there is no nickname. The summary is the device code. The icon
 * is the TV picture only when deviceType is 1; any other value gets the phone picture.
 */
package com.mitara.giant.videocall.adapter.binder

import android.view.ViewGroup
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mitara.giant.common_rtc.rtc.data.call.AddContact
import com.mitara.giant.videocall.R
import smartisan.widget.ListContentItemText

/** One contact: its name, its device code and a placeholder for its kind of device (1 TV, 2 phone). */
class ContactItemBinder : BaseItemBinder<AddContact.ContactInfo, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val item = ListContentItemText(parent.context)
        item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BaseViewHolder(item)
    }

    override fun convert(holder: BaseViewHolder, data: AddContact.ContactInfo) {
        val item = holder.itemView as ListContentItemText
        item.setTitle(data.nickName ?: data.deviceCode)
        item.setSummary(data.deviceCode)
        item.setIcon(if (data.deviceType == 1) R.drawable.vc_default_tv_mini else R.drawable.vc_default_phone_mini)
    }
}
