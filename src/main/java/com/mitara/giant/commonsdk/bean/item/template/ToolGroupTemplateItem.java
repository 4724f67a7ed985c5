/*
 * Groups the tool elements the app builds itself into rows: one ToolElementItem per entity, in
 * list order, under the template type the caller passes.
 */
package com.mitara.giant.commonsdk.bean.item.template;

import com.mitara.giant.commonsdk.bean.entity.response.cms.element.custom.ToolElementEntity;
import com.mitara.giant.commonsdk.bean.item.element.ToolElementItem;
import com.mitara.giant.commonsdk.bean.item.template.base.BaseTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.base.TemplateItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool tiles, one row per tool element in the given order.
 */
public class ToolGroupTemplateItem extends BaseTemplateItem<ToolElementItem> {

    /**
     * A null list gives an empty group. For example, two entities give two rows, even when one of
     * them carries no tool.
     */
    public static ToolGroupTemplateItem create(TemplateItemType type, List<ToolElementEntity> entities) {
        List<ToolElementItem> items = new ArrayList<>();
        if (entities != null) {
            for (ToolElementEntity entity : entities) {
                items.add(new ToolElementItem(entity.getData()));
            }
        }
        ToolGroupTemplateItem item = new ToolGroupTemplateItem();
        item.setData(type, items);
        return item;
    }

    /** True when there is a tool to show. */
    public boolean isAvailable() {
        // Counts rows, not tools: a row whose tool is null still makes the group available.
        return mElementItems != null && !mElementItems.isEmpty();
    }
}
