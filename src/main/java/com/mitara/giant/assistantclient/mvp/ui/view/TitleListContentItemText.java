/*
 * Subclass of the Smartisan list item text view that only swaps in a different layout for its
 * middle section; the three constructors just forward to the parent.
 */
package com.mitara.giant.assistantclient.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mitara.giant.assistantclient.R;

import smartisan.widget.ListContentItemText;

public class TitleListContentItemText extends ListContentItemText {
    public TitleListContentItemText(Context context) {
        super(context);
    }

    public TitleListContentItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleListContentItemText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning this layout in place of the parent's default is the whole behaviour change of the
     * class.
     */
    @Override
    protected int getDefaultMidLayout() {
        return R.layout.title_list_content_mid_limit_size;
    }
}
