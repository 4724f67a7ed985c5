package com.mitara.giant.commonsdk.bean.item.element;

import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;

public class TitleElementItem extends BaseElementItem<String> {
    public TitleElementItem(String title) {
        super(title);
    }
}
