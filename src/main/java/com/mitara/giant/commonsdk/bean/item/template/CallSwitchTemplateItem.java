/*
 * A template item that carries only the template's visibility flag and has no rows. Its type is
 * fixed to CALL_SWITCH, which BaseTemplateItem.create picks for "call_switch" templates.
 */
package com.mitara.giant.commonsdk.bean.item.template;

import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.item.template.base.BaseTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.base.TemplateItemType;

/**
 * Says whether the video call entry is shown; it has no rows.
 */
public class CallSwitchTemplateItem extends BaseTemplateItem<BaseElementItem<?>> {
    private final boolean visible;

    public CallSwitchTemplateItem(boolean visible) {
        this.visible = visible;
        mType = TemplateItemType.CALL_SWITCH;
    }

    public boolean isVisible() {
        return visible;
    }
}
