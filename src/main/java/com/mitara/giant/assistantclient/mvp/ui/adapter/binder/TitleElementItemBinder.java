/*
 * Binds a TitleElementItem to a bold list title whose arrow, enabled state and text color depend
 * on whether the item has an available jump target. The layout's own title colors are captured
 * once, when the first view holder is created, and are reused to undo the grey a recycled row may
 * have received.
 */
package com.mitara.giant.assistantclient.mvp.ui.adapter.binder;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonsdk.bean.item.element.TitleElementItem;

import org.jetbrains.annotations.NotNull;

import smartisan.widget.ListContentItemText;

public class TitleElementItemBinder extends BaseElementItemBinder<TitleElementItem, BaseViewHolder> {
    private ColorStateList mDefaultTitleColors;

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_title,parent,false);
        // This is read before any convert runs, so it holds the layout's original colors. The
        // field is shared by every row this binder creates.
        if (mDefaultTitleColors == null) {
            mDefaultTitleColors = ((ListContentItemText) view.findViewById(R.id.title_bar)).getTitleView().getTextColors();
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, TitleElementItem titleElementItem) {
        final ListContentItemText listContentItemText = holder.getView(R.id.title_bar);
        final TextView titleTextView = listContentItemText.getTitleView();
        listContentItemText.setTitle(titleElementItem.getValue());
        // A null or unavailable jump target disables the row, hides the arrow and greys the title.
        // Otherwise the saved default colors are restored.
        if( titleElementItem.mJumpElementItem != null&&titleElementItem.mJumpElementItem.isAvailable()){
            listContentItemText.setArrowVisible(true);
            listContentItemText.setEnabled(true);
            titleTextView.setTextColor(mDefaultTitleColors);
        }else{
            listContentItemText.setArrowVisible(false);
            listContentItemText.setEnabled(false);
            titleTextView.setTextColor(ArmsUtils.getColor(holder.itemView.getContext(), R.color.commonres_color_99000000));
        }
        titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
