package com.mitara.giant.commonsdk.bean.item.element.base;

import com.mitara.giant.commonsdk.bean.item.BaseItem;

/**
 * One list row built from a CMS element; bottom marks the last row of its template.
 */
public abstract class BaseElementItem<T> extends BaseItem {
    private final T value;
    private boolean bottom;

    protected BaseElementItem(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /** True when the row has something to show or open. */
    public boolean isAvailable() {
        return value != null;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
