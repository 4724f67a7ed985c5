package com.mitara.giant.commonsdk.bean.entity.response.cms;

import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementEntity;

import java.util.List;

/**
 * One CMS template: its type (see TemplateItemType), an optional title, a visibility switch and
 * its elements.
 */
public class TemplateEntity {
    private String type;
    private String title;
    private boolean visible;
    private List<ElementEntity> elements;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public List<ElementEntity> getElements() {
        return elements;
    }
}
