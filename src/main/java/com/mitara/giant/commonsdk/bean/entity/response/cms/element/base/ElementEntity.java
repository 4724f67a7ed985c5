package com.mitara.giant.commonsdk.bean.entity.response.cms.element.base;

import com.mitara.giant.commonsdk.bean.entity.response.particle.BaseEntity;

/**
 * One CMS element: its type and the entity it carries (built by ElementDeserializer).
 */
public class ElementEntity<T extends BaseEntity> {
    public static final String TYPE_APP = "app";
    public static final String TYPE_TOOL = "tool";

    private String type;
    private T data;

    public ElementEntity(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
