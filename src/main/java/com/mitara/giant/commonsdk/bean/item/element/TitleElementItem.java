package com.mitara.giant.commonsdk.bean.item.element;

import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;

public class TitleElementItem extends BaseElementItem<String> {
    /** Where tapping the title leads (none when null). */
    public BaseElementItem<?> mJumpElementItem;

    public TitleElementItem(String title) {
        super(title);
    }
}
