package com.mitara.giant.commonsdk.bean.entity.response.cms;

import java.util.List;

/**
 * The body of a CMS page: its templates in display order.
 */
public class BodyEntity {
    private List<TemplateEntity> list;

    public List<TemplateEntity> getList() {
        return list;
    }
}
