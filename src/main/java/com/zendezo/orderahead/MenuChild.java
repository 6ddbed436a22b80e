package com.zendezo.orderahead;

/**
 * An entry of a menu; its type tells what its id names ("product" for a product).
 */
public interface MenuChild {
    String getId();

    /**
     * Entries are listed by ascending sort order, as MenuUtils does.
     */
    int getSortOrder();

    String getType();
}
