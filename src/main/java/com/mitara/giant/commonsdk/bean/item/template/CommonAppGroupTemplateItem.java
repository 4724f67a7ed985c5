package com.mitara.giant.commonsdk.bean.item.template;

import com.mitara.giant.commonsdk.bean.item.element.CommonAppElementItem;
import com.mitara.giant.commonsdk.bean.item.template.base.BaseTemplateItem;

/**
 * The apps installed on the TV.
 */
public class CommonAppGroupTemplateItem extends BaseTemplateItem<CommonAppElementItem> {
}
