/*
 * Caches the views of one order-history row, including its date header.
 */
package au.com.dradatix.nab.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class OrderHistoryHolder {
    TextView orderNumber;
    TextView stage;
    TextView price;
    RelativeLayout countContainer;
    TextView date;
    TextView orderCount;
}
