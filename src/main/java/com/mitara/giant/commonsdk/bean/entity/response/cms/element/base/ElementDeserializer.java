/*
 * Turns one CMS element object into an ElementEntity and picks the data class from the element's
 * "type". An "app" element with an object under "data" gets an AppEntity, built through the
 * context, and every other element keeps only its type. Input that is not a JSON object gives null
 * instead of an element.
 */
package com.mitara.giant.commonsdk.bean.entity.response.cms.element.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;

import java.lang.reflect.Type;

/**
 * Builds an ElementEntity whose data class follows its "type": "app" carries an AppEntity.
 * Other types keep their type with no data.
 */
public class ElementDeserializer implements JsonDeserializer<ElementEntity> {
    @Override
    public ElementEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) return null;
        JsonObject object = json.getAsJsonObject();
        // A missing or JSON-null "type" becomes null, so the element falls through to the typeless
        // result below.
        String type = object.has("type") && !object.get("type").isJsonNull() ? object.get("type").getAsString() : null;
        JsonElement data = object.get("data");
        // Example: {"type":"app","data":"x"} fails the object check and yields
        // ElementEntity("app", null). A "tool" element also ends with no data.
        if (ElementEntity.TYPE_APP.equals(type) && data != null && data.isJsonObject()) {
            AppEntity app = context.deserialize(data, AppEntity.class);
            return new ElementEntity<>(type, app);
        }
        return new ElementEntity<>(type, null);
    }
}
