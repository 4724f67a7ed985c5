/*
 * A list item text view that behaves like its parent widget except for its middle section, which
 * is inflated from a title-specific layout resource returned by the overridden default-layout hook
 * below.
 */
package com.mitara.giant.assistantclient.home.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mitara.giant.assistantclient.home.R;

import smartisan.widget.ListContentItemText;

public class TitleListContentItemText extends ListContentItemText {

    public TitleListContentItemText(Context context) {
        super(context);
    }

    public TitleListContentItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleListContentItemText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getDefaultMidLayout() {
        return R.layout.title_list_content_mid_limit_size;
    }
}
