/*
 * A mutable cart item that CartDbManager builds from each table row and from add(productId,
 * quantity, tags). It holds a product id, a boxed quantity, a tag list, and opaque options and
 * extras objects. The tag constructor leaves options and extras null, which is what lets
 * CartDbManager merge such items by product.
 */
package com.zendezo.orderahead.cartdb;

import com.zendezo.orderahead.CartItem;

import java.util.List;

class CartItemImpl implements CartItem {

    private Object mExtras;
    private Object mOptions;
    private String mProductId;
    /**
     * Boxed, so an item built with a null quantity throws NullPointerException when getQuantity
     * unboxes it.
     */
    private Integer mQuantity;
    private List<String> mTags;

    /**
     * Leaves mTags null, so callers of getTags get null.
     */
    public CartItemImpl(String productId, Integer quantity, Object options, Object extras) {
        mProductId = productId;
        mQuantity = quantity;
        mOptions = options;
        mExtras = extras;
    }

    public CartItemImpl(String productId, Integer quantity, List<String> tags) {
        mProductId = productId;
        mQuantity = quantity;
        mTags = tags;
        mOptions = null;
    }

    @Override
    public Object getExtras() {
        return mExtras;
    }

    @Override
    public Object getOptions() {
        return mOptions;
    }

    @Override
    public String getProductId() {
        return mProductId;
    }

    @Override
    public int getQuantity() {
        return mQuantity;
    }

    @Override
    public List<String> getTags() {
        return mTags;
    }

    public void setExtras(Object extras) {
        mExtras = extras;
    }

    public void setOptions(Object options) {
        mOptions = options;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    @Override
    public void setQuantity(Integer quantity) {
        mQuantity = quantity;
    }

    public void setTags(List<String> tags) {
        mTags = tags;
    }
}
