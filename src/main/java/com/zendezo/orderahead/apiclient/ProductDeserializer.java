/*
 * Gson deserializer that reads a Product by handing the same JSON to Gson as ProductEntity, whose
 * fields Gson fills by reflection under their own names.
 */
package com.zendezo.orderahead.apiclient;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zendezo.orderahead.Product;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads a product of the menu API; the price is in cents and photoUrl a {width}/{height} template.
 */
public class ProductDeserializer implements JsonDeserializer<Product> {
    @Override
    public Product deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // Naming the concrete class rather than Product keeps this adapter from being chosen again
        // for the same element, which would recurse without end.
        return jsonDeserializationContext.deserialize(jsonElement, ProductEntity.class);
    }

    static class ProductEntity implements Product {
        private String id;
        private String name;
        private String description;
        private String shortDescription;
        /**
         * Boxed, so a missing or null price stays null rather than becoming 0.
         */
        private Integer price;
        private String photoUrl;
        /**
         * None of the lists has an initializer, so each is null when its key is absent, unlike
         * MenuEntity's children.
         */
        private List<String> tags;
        /**
         * Declared with Object elements, so Gson reads JSON objects as maps and every JSON number
         * as a Double.
         */
        private List<Object> extras;
        private List<Object> options;

        /**
         * Every getter returns its field as read, not a copy.
         */
        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public String getShortDescription() {
            return shortDescription;
        }

        @Override
        public Integer getPrice() {
            return price;
        }

        @Override
        public String getPhotoUrl() {
            return photoUrl;
        }

        @Override
        public List<String> getTags() {
            return tags;
        }

        @Override
        public List<Object> getExtras() {
            return extras;
        }

        @Override
        public List<Object> getOptions() {
            return options;
        }
    }
}
