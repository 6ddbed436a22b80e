package com.zendezo.orderahead;

import java.util.List;

/**
 * One cart line: a product with its quantity and tags.
 */
public interface CartItem {
    Object getExtras();

    Object getOptions();

    String getProductId();

    int getQuantity();

    List<String> getTags();

    /**
     * Takes an Integer, while getQuantity gives back an int.
     */
    void setQuantity(Integer quantity);
}
