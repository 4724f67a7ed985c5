package com.mitara.giant.commonsdk.bean.entity.response.cms.element.custom;

import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementEntity;
import com.mitara.giant.commonsdk.bean.entity.response.particle.ToolEntity;

/**
 * A tool element built by the app itself (not sent by the CMS).
 */
public class ToolElementEntity extends ElementEntity<ToolEntity> {
    public ToolElementEntity(ToolEntity tool) {
        super(TYPE_TOOL, tool);
    }
}
