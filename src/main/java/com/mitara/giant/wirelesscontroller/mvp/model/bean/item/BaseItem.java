package com.mitara.giant.wirelesscontroller.mvp.model.bean.item;

/**
 * Base of the rows the module's lists show.
 */
public abstract class BaseItem {
}
