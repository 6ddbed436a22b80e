/*
 * Holds the item label, description and price views of one order-detail row.
 */
package au.com.dradatix.nab.adapter;

import android.widget.TextView;

class OrderDetailHolder {
    TextView orderItem;
    TextView description;
    TextView price;
}
