package com.zendezo.orderahead;

import java.util.List;

/**
 * A menu as read by MenuDeserializer; its entries are its children.
 */
public interface Menu {
    /** The menu's own list, which the product manager rewrites in place. */
    List<MenuChild> getChildren();
}
