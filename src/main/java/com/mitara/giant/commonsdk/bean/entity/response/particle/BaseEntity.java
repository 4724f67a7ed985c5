package com.mitara.giant.commonsdk.bean.entity.response.particle;

import java.io.Serializable;

/**
 * Base of the smallest content units (apps, tools) that CMS elements carry.
 */
public class BaseEntity implements Serializable {
}
