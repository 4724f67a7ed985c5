package com.mitara.giant.commonsdk.bean.item;

import java.io.Serializable;

/**
 * Base of the items the lists show.
 */
public abstract class BaseItem implements Serializable {
}
