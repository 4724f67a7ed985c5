/*
 * Lists the template kinds and maps the "type" key of a CMS template to its kind.
 */
package com.mitara.giant.commonsdk.bean.item.template.base;

/**
 * Template kinds, by the "type" key a CMS template carries.
 */
public enum TemplateItemType {
    HOR_APP_GROUP("hor_app_group"),
    CALL_SWITCH("call_switch"),
    COMMON_APP_GROUP("common_app_group"),
    TOOL_GROUP("tool_group");

    private final String key;

    TemplateItemType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Compares keys exactly and case-sensitively, so an unknown or null key returns null; for
     * example, "Hor_App_Group" gives null.
     */
    public static TemplateItemType of(String key) {
        for (TemplateItemType type : values()) {
            if (type.key.equals(key)) return type;
        }
        return null;
    }
}
