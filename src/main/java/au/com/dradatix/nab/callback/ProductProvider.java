/*
 * Supplies a ProductManager for a given Android Context.
 */
package au.com.dradatix.nab.callback;

import android.content.Context;

import com.zendezo.orderahead.ProductManager;

public interface ProductProvider {
    ProductManager getProductManager(Context context);
}
