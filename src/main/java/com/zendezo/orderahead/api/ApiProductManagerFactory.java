/*
 * Builds a new ApiProductManager for each merchant, location and menu, all sharing the one
 * ApiClient given here, so one manager's forceRefresh clears the cache the others use too. create
 * is a static shorthand for the constructor.
 */
package com.zendezo.orderahead.api;

import com.zendezo.orderahead.ProductManager;
import com.zendezo.orderahead.ProductManagerFactory;

public class ApiProductManagerFactory implements ProductManagerFactory {
    private ApiClient mApiClient;

    public ApiProductManagerFactory(ApiClient apiClient) {
        mApiClient = apiClient;
    }

    public static ApiProductManagerFactory create(ApiClient apiClient) {
        return new ApiProductManagerFactory(apiClient);
    }

    @Override
    public ProductManager createProductManager(String merchantId, String locationId, String menuId) {
        return new ApiProductManager(merchantId, locationId, menuId, mApiClient);
    }

}
