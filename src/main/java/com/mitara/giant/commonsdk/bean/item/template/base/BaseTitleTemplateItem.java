package com.mitara.giant.commonsdk.bean.item.template.base;

import com.mitara.giant.commonsdk.bean.item.element.TitleElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;

/**
 * A template whose rows follow a title row (none when the template has no title).
 */
public class BaseTitleTemplateItem<E extends BaseElementItem<?>> extends BaseTemplateItem<E> {
    public TitleElementItem mTitleElementItem;
}
