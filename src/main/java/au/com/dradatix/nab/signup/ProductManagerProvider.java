/*
 * Builds a new product manager on each call. It uses an API client bound to the given context and
 * to a fixed base address resolved through ApiHost, and it creates the product manager with the
 * arguments "nab", "default" and "default".
 */
package au.com.dradatix.nab.signup;

import android.content.Context;

import au.com.dradatix.nab.api.ApiHost;
import au.com.dradatix.nab.callback.ProductProvider;

import com.zendezo.orderahead.ProductManager;
import com.zendezo.orderahead.api.ApiProductManagerFactory;
import com.zendezo.orderahead.apiclient.ApiClientImpl;

public class ProductManagerProvider implements ProductProvider {

	@Override
	public ProductManager getProductManager(final Context context) {

		return ApiProductManagerFactory
				.create(new ApiClientImpl(context, ApiHost.resolve("https://api.service.example/v1/"), false))
				.createProductManager("nab", "default", "default");
	}
}
