/*
 * Holds the item label, description and price views of one product row.
 */
package au.com.dradatix.nab.adapter;

import android.widget.TextView;

class ProductItemHolder {
    TextView orderItem;
    TextView description;
    TextView price;
}
