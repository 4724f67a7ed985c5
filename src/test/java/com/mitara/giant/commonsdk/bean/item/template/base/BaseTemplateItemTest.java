/*
 * Parses a sample content-page JSON with Gson and checks how BaseTemplateItem.create turns each
 * template entity into a view item: a visible call switch, a titled horizontal app group, and null
 * for an unknown type.
 */
package com.mitara.giant.commonsdk.bean.item.template.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitara.giant.commonsdk.bean.entity.response.cms.PageEntity;
import com.mitara.giant.commonsdk.bean.entity.response.cms.TemplateEntity;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementDeserializer;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementEntity;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.bean.item.template.CallSwitchTemplateItem;

import org.junit.Test;

import java.util.List;

public class BaseTemplateItemTest {
    /**
     * There are three templates: index 0 is a call switch, index 1 is a titled group holding one
     * app element and one banner element, and index 2 has a type that create does not map.
     */
    private static final String PAGE = "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":["
            + "{\"type\":\"call_switch\",\"visible\":true},"
            + "{\"type\":\"hor_app_group\",\"title\":\"Hot apps\",\"elements\":["
            + "{\"type\":\"app\",\"data\":{\"name\":\"Video\",\"package\":\"com.tv.video\",\"version_code\":7}},"
            + "{\"type\":\"banner\",\"data\":{\"img\":\"x\"}}]},"
            + "{\"type\":\"unknown\"}]}}";

    @Test
    public void cmsPageMapsOntoTemplateItems() {
        // ElementDeserializer is registered for ElementEntity, so each entry of an elements array
        // is read through it instead of by Gson's default field reflection.
        Gson gson = new GsonBuilder().registerTypeAdapter(ElementEntity.class, new ElementDeserializer()).create();
        List<TemplateEntity> templates = gson.fromJson(PAGE, PageEntity.class).getData().getList();

        BaseTemplateItem<?> call = BaseTemplateItem.create(templates.get(0));
        assertTrue(call instanceof CallSwitchTemplateItem);
        assertTrue(((CallSwitchTemplateItem) call).isVisible());

        BaseTitleTemplateItem<?> apps = (BaseTitleTemplateItem<?>) BaseTemplateItem.create(templates.get(1));
        assertEquals("Hot apps", apps.mTitleElementItem.getValue());
        // The group lists two elements but yields one item, because the banner element produces no
        // item in this group.
        assertEquals(1, apps.mElementItems.size());
        HorAppElementItem app = (HorAppElementItem) apps.mElementItems.get(0);
        assertEquals("com.tv.video", app.getValue().getPkg());
        assertEquals(7, app.getValue().getVersion_code());
        assertFalse(app.isBottom());

        // An unrecognised template type gives null rather than an exception, so callers of create
        // must skip nulls.
        assertNull(BaseTemplateItem.create(templates.get(2)));
    }
}
