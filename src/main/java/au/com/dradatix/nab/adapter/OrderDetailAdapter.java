/*
 * List adapter for an order's items, one row per item, showing quantity and product name, the
 * short description and the line total in dollars.
 */
package au.com.dradatix.nab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Item;
import au.com.dradatix.nab.ApiObject.Product;
import au.com.dradatix.nab.utils.Formatters;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    private List<Item> items;

    public OrderDetailAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null, since this adapter has no empty fallback.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailHolder holder = null;
        View row = convertView;
        // Inflates with a null parent and stores the holder in the tag so that recycled rows reuse
        // it.
        if (convertView == null) {
            holder = new OrderDetailHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.order_detail_items, null);
            row.setTag(holder);
        } else {
            holder = (OrderDetailHolder) row.getTag();
        }

        holder.orderItem = (TextView) row.findViewById(R.id.order_item);
        holder.description = (TextView) row.findViewById(R.id.txt_desc);
        holder.price = (TextView) row.findViewById(R.id.price);

        Product product = items.get(position).getProduct();

        // The label reads like 2 x Flat White.
        holder.orderItem.setText(items.get(position).getQuantity() +
                " x " + product.getName());
        holder.description.setText(product.getShortDescription());
        // The line total is quantity times unit price; for example, quantity 2 at price 350 gives
        // 700, which is passed to Formatters.formatCents and given a leading $.
        int itemPrice = Integer.valueOf(product.getPrice());
        holder.price.setText("$" + Formatters.formatCents(items.get(position).getQuantity() * itemPrice));

        return row;
    }
}
