/*
 * Loads a location's product list and one menu in parallel through ApiClient and serves them as a
 * ProductManager. Each load's success handler stores its part and calls checkInitialized, which
 * waits until both parts are present. The second arrival marks the manager loaded, wraps the
 * menu's product entries with their products and notifies every listener. Prices are integer
 * cents, summed by calculateTotal and shown by formatPrice. forceRefresh drops both parts and the
 * client cache, then loads again for the same listeners.
 */
package com.zendezo.orderahead.api;

import android.util.Log;

import com.zendezo.orderahead.Callback;
import com.zendezo.orderahead.CartItem;
import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.MenuChild;
import com.zendezo.orderahead.MenuChildProduct;
import com.zendezo.orderahead.Product;
import com.zendezo.orderahead.ProductManager;
import com.zendezo.orderahead.ProductManager.Listener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ApiProductManager implements ProductManager {
    static final String TAG = ApiProductManager.class.getSimpleName();
    /**
     * A dollar sign, at least one integer digit and exactly two decimals, so 0.5 prints as $0.50.
     */
    private static final DecimalFormat sPriceFormat = new DecimalFormat("$#0.00");

    private final String mMerchantId;
    private final String mLocationId;
    private final String mMenuId;
    private final ApiClient mApiClient;

    private List<Listener> mListeners;
    private Menu mMenu;
    private Map<String, Product> mProducts;

    private boolean mInitialized;
    boolean mInitializeFailed;

    public ApiProductManager(
            String merchantId,
            String locationId,
            String menuId,
            ApiClient client) {
        mMerchantId = merchantId;
        mLocationId = locationId;
        mMenuId = menuId;

        mApiClient = client;

        mListeners = new ArrayList<>();
    }

    /**
     * Runs after each load, but only the call that finds both parts present completes; the
     * caller's callback runs before the menu is expanded, listeners after it.
     */
    final void checkInitialized(Callback callback) {
        if (mProducts == null || mMenu == null) {
            return;
        }

        mInitialized = true;

        if (callback != null) {
            callback.onSuccess();
        }

        expandMenu(); // Wrap product children in MenuChildProductImpl
        for (Listener listener : mListeners) {
            listener.onLoaded(mMenu);
        }
    }

    /**
     * Product entries become MenuChildProductImpl holding the product with the same id, or null
     * when no product has that id; other entries are kept in order.
     */
    private void expandMenu() {
        List<MenuChild> children = mMenu.getChildren();
        List<MenuChild> newChildren = new ArrayList<>();
        for (MenuChild child : children) {
            if (child.getType().equals("product")) {
                newChildren.add(new MenuChildProductImpl(child, mProducts.get(child.getId())));
            } else {
                newChildren.add(child);
            }
        }
        // Refilling the menu's own list rather than replacing it lets every holder of mMenu see
        // the change; the list must therefore be mutable.
        children.clear();
        children.addAll(newChildren);
    }

    final void initializeMenu(Menu menu) {
        mMenu = menu;
    }

    /**
     * A later product with a repeated id replaces the earlier one.
     */
    final void initializeProducts(List<Product> products) {
        mProducts = new HashMap<>();
        for (Product product : products) {
            mProducts.put(product.getId(), product);
        }
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
        // A listener added after loading gets the menu at once instead of waiting for a refresh.
        if (mInitialized) {
            listener.onLoaded(mMenu);
        }
    }

    @Override
    public int calculateTotal(Collection<CartItem> items) {
        int total = 0;
        for (CartItem item : items) {
            Product product = getProduct(item.getProductId());
            if (product == null) {
                continue;
            }
            total += item.getQuantity() * product.getPrice();
        }
        return total;
    }

    @Override
    public void forceRefresh() {
        // Clearing both parts first makes checkInitialized wait for the fresh results.
        mInitialized = false;
        mProducts = null;
        mMenu = null;

        mApiClient.clearCache();
        initialize();
    }

    @Override
    public String formatPrice(Integer price) {
        // 825 becomes 8.25 and prints as $8.25; a null price throws on unboxing.
        return sPriceFormat.format((float) price / 100);
    }

    @Override
    public String formatUrl(String url, Integer width, Integer height) {
        // A url ending img?w={width}&h={height} with 200 and 100 becomes img?w=200&h=100; a null
        // width or height throws.
        url = url.replace("{width}", width.toString());
        url = url.replace("{height}", height.toString());
        return url;
    }

    @Override
    public Menu getMenu() {
        return mMenu;
    }

    @Override
    public Product getProduct(String productId) {
        if (mProducts == null) {
            return null;
        }
        return mProducts.get(productId);
    }

    @Override
    public String getProductPriceFormatted(Product product) {
        if (product == null) {
            return formatPrice(0);
        }
        return formatPrice(product.getPrice());
    }

    @Override
    public String getProductUrl(Product product, Integer width, Integer height) {
        // Gives an empty string, never null, when there is no product or no photo url.
        if (product == null) {
            return "";
        }

        String url = product.getPhotoUrl();
        if (url == null) {
            return "";
        }

        return formatUrl(url, width, height);
    }

    @Override
    public Collection<Product> getProducts() {
        // Throws NullPointerException until products have loaded, since mProducts is null then.
        return mProducts.values();
    }

    @Override
    public ProductManager initialize() {
        return initialize(null);
    }

    @Override
    public ProductManager initialize(Callback callback) {
        // The two requests may finish in either order, and the callback's onSuccess runs after the
        // second success.
        mApiClient.getProducts(mMerchantId, mLocationId, new ApiCallback<List<Product>>() {
            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "Loading failed", throwable);
                mInitializeFailed = true;
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }

            @Override
            public void onSuccess(List<Product> products) {
                initializeProducts(products);
                checkInitialized(callback);
            }
        });


        mApiClient.getMenu(mMerchantId, mLocationId, mMenuId, new ApiCallback<Menu>() {
            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "Loading failed", throwable);
                mInitializeFailed = true;
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }

            @Override
            public void onSuccess(Menu menu) {
                initializeMenu(menu);
                checkInitialized(callback);
            }
        });

        return this;
    }

    /**
     * Checks only the loaded flag, so a call while loads are still running starts another pair of
     * requests.
     */
    public ProductManager initializeIfRequired() {
        if (!mInitialized) {
            return initialize();
        }
        return this;
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    // Menu child that carries its resolved product
    class MenuChildProductImpl implements MenuChildProduct {
        private String id;
        private int sortOrder;
        private String type;

        private Product product;

        /**
         * The product may be null when no loaded product matched the child's id.
         */
        public MenuChildProductImpl(MenuChild child, Product product) {
            this.id = child.getId();
            this.type = child.getType();
            this.sortOrder = child.getSortOrder();

            this.product = product;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Product getProduct() {
            return product;
        }


        @Override
        public int getSortOrder() {
            return sortOrder;
        }

        @Override
        public String getType() {
            return type;
        }
    }

}
