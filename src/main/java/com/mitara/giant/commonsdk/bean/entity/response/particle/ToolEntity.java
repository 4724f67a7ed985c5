/*
 * Describes one home-screen tool tile: a fixed name, a drawable resource for its icon, and a
 * ToolType that tells which action it stands for. All three fields are final and set once in the
 * constructor.
 */
package com.mitara.giant.commonsdk.bean.entity.response.particle;

import androidx.annotation.DrawableRes;

/**
 * One tool tile of the home screen: its name, icon and what it does.
 */
public class ToolEntity extends BaseEntity {
    private final String name;
    @DrawableRes
    private final int iconResId;
    private final ToolType type;

    public ToolEntity(String name, @DrawableRes int iconResId, ToolType type) {
        this.name = name;
        this.iconResId = iconResId;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public ToolType getType() {
        return type;
    }

    /**
     * The kinds of action a tool tile can stand for; each tile carries exactly one.
     */
    public enum ToolType {
        RECORD_SCREEN, SCREENSHOT, MIRROR_CONTROLLER, WIRELESS_IMAGE, WIRELESS_VIDEO, WIRELESS_SCREEN,
        APP_MANAGER, LOCAL_APP, OPTIMIZE, KIDS_MODE
    }
}
