/*
 * A list row wrapping one ToolEntity; ToolGroupTemplateItem.create makes one per tool element,
 * even when its tool is null.
 */
package com.mitara.giant.commonsdk.bean.item.element;

import com.mitara.giant.commonsdk.bean.entity.response.particle.ToolEntity;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;

public class ToolElementItem extends BaseElementItem<ToolEntity> {
    public ToolElementItem(ToolEntity value) {
        super(value);
    }
}
