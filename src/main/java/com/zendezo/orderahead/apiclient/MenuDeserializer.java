/*
 * Gson deserializer that reads a Menu by deserializing the same JSON as MenuEntity, whose fields
 * Gson fills by reflection.
 */
package com.zendezo.orderahead.apiclient;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.MenuChild;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a menu of the menu API; its children go through the registered MenuChildDeserializer.
 */
public class MenuDeserializer implements JsonDeserializer<Menu> {
    @Override
    public Menu deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // Asking for MenuEntity rather than Menu keeps this adapter from being called again for
        // the same element.
        return jsonDeserializationContext.deserialize(jsonElement, MenuEntity.class);
    }

    static class MenuEntity implements Menu {
        private String id;
        /**
         * Stays an empty list when the JSON has no children key; getChildren returns this list
         * itself, not a copy.
         */
        private List<MenuChild> children = new ArrayList<>();

        @Override
        public List<MenuChild> getChildren() {
            return children;
        }
    }
}
