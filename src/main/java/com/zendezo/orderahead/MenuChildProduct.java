package com.zendezo.orderahead;

/**
 * A product entry of a menu with the product it names (null when no product has its id).
 */
public interface MenuChildProduct extends MenuChild {
    /**
     * Check this for null before use; MenuUtils leaves such entries out.
     */
    Product getProduct();
}
