/*
 * Holds one tool row. Its pad mode and icon are fixed at construction, and only the selected flag
 * changes afterwards; ToolItemBinder reads that flag to draw and diff the row.
 */
package com.mitara.giant.wirelesscontroller.mvp.model.bean.item;

import androidx.annotation.DrawableRes;

import com.mitara.giant.wirelesscontroller.mvp.model.bean.PadMode;

/**
 * One entry of the controller's tool column: a pad mode and its icon.
 */
public class ToolItem extends BaseItem {
    private final PadMode padMode;
    @DrawableRes
    private final int drawable;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    public ToolItem(PadMode padMode, @DrawableRes int drawable) {
        this.padMode = padMode;
        this.drawable = drawable;
    }

    public PadMode getPadMode() {
        return padMode;
    }

    public int getDrawable() {
        return drawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
