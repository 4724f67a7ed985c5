/*
 * A list row wrapping one AppEntity for the installed-apps group; isAvailable is false when the
 * app is null.
 */
package com.mitara.giant.commonsdk.bean.item.element;

import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;

public class CommonAppElementItem extends BaseElementItem<AppEntity> {
    public CommonAppElementItem(AppEntity value) {
        super(value);
    }
}
