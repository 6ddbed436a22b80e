/*
 * Describes the two GET endpoints for Retrofit; path values fill the templates against the base
 * URL, so merchant m1 and location l2 request merchants/m1/locations/l2/products.
 */
package com.zendezo.orderahead.apiclient;

import com.zendezo.orderahead.Menu;
import com.zendezo.orderahead.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiDefinition {
    @GET("merchants/{merchantId}/locations/{locationId}/products")
    Call<List<Product>> getProducts(@Path("merchantId") String merchantId, @Path("locationId") String locationId);

    @GET("merchants/{merchantId}/locations/{locationId}/menu/{menuId}")
    Call<Menu> getMenu(@Path("merchantId") String merchantId, @Path("locationId") String locationId, @Path("menuId") String menuId);
}
