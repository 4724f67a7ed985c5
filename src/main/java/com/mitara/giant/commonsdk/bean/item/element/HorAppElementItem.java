/*
 * A list row wrapping one AppEntity in a HOR_APP_GROUP template, made by BaseTemplateItem.create
 * for each app element.
 */
package com.mitara.giant.commonsdk.bean.item.element;

import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;

public class HorAppElementItem extends BaseElementItem<AppEntity> {
    public HorAppElementItem(AppEntity value) {
        super(value);
    }
}
