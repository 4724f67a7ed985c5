/*
 * Turns CMS templates into groups of list rows. create reads a TemplateEntity, maps its type key
 * through TemplateItemType and builds the matching item, and setData stores the type and rows of a
 * group. Subclasses add what their kind needs, such as a title row or a visibility flag.
 */
package com.mitara.giant.commonsdk.bean.item.template.base;

import com.mitara.giant.commonsdk.bean.entity.response.cms.TemplateEntity;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementEntity;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.BaseItem;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.TitleElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.item.template.CallSwitchTemplateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of list rows built from one template.
 */
public abstract class BaseTemplateItem<E extends BaseElementItem<?>> extends BaseItem {
    /**
     * Set by setData or by a subclass constructor; null until one of them runs.
     */
    public TemplateItemType mType;
    public List<E> mElementItems = new ArrayList<>();

    /**
     * A null row list is stored as an empty one, so setData never leaves mElementItems null.
     */
    public void setData(TemplateItemType type, List<E> elementItems) {
        mType = type;
        mElementItems = elementItems != null ? elementItems : new ArrayList<>();
    }

    /**
     * Maps a CMS template onto its item: a call switch, or a titled row of apps (elements that
     * carry no app are left out). Unknown types give null.
     */
    public static BaseTemplateItem<?> create(TemplateEntity entity) {
        if (entity == null) return null;
        // A null or unknown type key maps to null here, and that gives a null item.
        TemplateItemType type = TemplateItemType.of(entity.getType());
        if (type == null) return null;
        // COMMON_APP_GROUP and TOOL_GROUP reach the default branch, so only CALL_SWITCH and
        // HOR_APP_GROUP templates produce an item.
        switch (type) {
            case CALL_SWITCH:
                return new CallSwitchTemplateItem(entity.isVisible());
            case HOR_APP_GROUP:
                BaseTitleTemplateItem<HorAppElementItem> item = new BaseTitleTemplateItem<>();
                List<HorAppElementItem> apps = new ArrayList<>();
                if (entity.getElements() != null) {
                    for (ElementEntity element : entity.getElements()) {
                        // Only elements whose data is an AppEntity become rows, and
                        // ElementDeserializer fills that in only for "app" elements with object
                        // data. Example: three elements (one app, one tool and one app with no
                        // data) give a single row.
                        if (element != null && element.getData() instanceof AppEntity) {
                            apps.add(new HorAppElementItem((AppEntity) element.getData()));
                        }
                    }
                }
                item.setData(type, apps);
                // A null or empty title leaves mTitleElementItem null, so the group shows no title
                // row.
                if (entity.getTitle() != null && !entity.getTitle().isEmpty()) {
                    item.mTitleElementItem = new TitleElementItem(entity.getTitle());
                }
                return item;
            default:
                return null;
        }
    }
}
