/*
 * Chooses the concrete class for a menu child from its type field, then lets Gson fill fields by
 * reflection. Product entries become MenuProductEntity and all others MenuChildEntity; both expose
 * id, type and sort order, which ApiProductManager later reads to attach products. A child without
 * a type field throws NullPointerException.
 */
package com.zendezo.orderahead.apiclient;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zendezo.orderahead.MenuChild;

import java.lang.reflect.Type;

public class MenuChildDeserializer implements JsonDeserializer<MenuChild> {
    @Override
    public MenuChild deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        JsonElement jsonTypeElement = jsonElement.getAsJsonObject().get("type");
        MenuChild menuChild = null;
        // Only a type of product selects the subclass; any other string, including an unknown one,
        // gives the plain entity.
        switch (jsonTypeElement.getAsString()) {
            case "product":
                // No adapter is registered for the entity classes, so this uses reflection and
                // does not call back into this deserializer.
                menuChild = jsonDeserializationContext.deserialize(jsonElement, MenuProductEntity.class);
                break;
            default:
                menuChild = jsonDeserializationContext.deserialize(jsonElement, MenuChildEntity.class);
        }
        return menuChild;
    }

    class MenuChildEntity implements MenuChild {
        private String id;
        private String type;
        private int sortOrder;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int getSortOrder() {
            return sortOrder;
        }

        @Override
        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    private class MenuProductEntity extends MenuChildEntity {

        /**
         * Reports product regardless of the parsed type field.
         */
        @Override
        public String getType() {
            return "product";
        }
    }
}
