package com.zendezo.orderahead;

import java.util.List;

public interface Product {
    String getId();

    String getName();

    String getDescription();

    String getShortDescription();

    /** In cents. */
    Integer getPrice();

    /** A URL template with {width} and {height} placeholders. */
    String getPhotoUrl();

    List<String> getTags();

    /**
     * Extras and options stay untyped, in the form they are read from the API.
     */
    List<Object> getExtras();

    List<Object> getOptions();
}
