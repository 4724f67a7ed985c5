/*
 * Holds the home page's element items and whether the call entry is shown. The element list is
 * owned by this object and refilled in place rather than replaced.
 */
package com.mitara.giant.assistantclient.mvp.model.bean.item;

import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;

import java.util.ArrayList;
import java.util.List;

public class HomePageItem {
    private boolean isCallVisible = false;

    private final List<BaseElementItem<?>> elementItems = new ArrayList<>();

    public boolean isCallVisible() {
        return isCallVisible;
    }

    public void setCallVisible(boolean callVisible) {
        isCallVisible = callVisible;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this item.
     */
    public List<BaseElementItem<?>> getElementItems() {
        return elementItems;
    }

    public void setElementItems(List<BaseElementItem<?>> elementItems) {
        // Passing the list this object already holds returns early. Without this check, clear()
        // would empty it before addAll copied it back, leaving nothing. A null argument just
        // empties the list.
        if (elementItems == this.elementItems) {
            return;
        }
        this.elementItems.clear();
        if (elementItems != null) {
            this.elementItems.addAll(elementItems);
        }
    }
}
