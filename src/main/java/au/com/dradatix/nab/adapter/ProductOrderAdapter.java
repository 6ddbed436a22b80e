/*
 * List adapter for order items that takes each row's product either from the item itself or from
 * ProductManager. Each row shows quantity and name, the short description and a price formatted by
 * ProductManager.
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

import com.zendezo.orderahead.ProductManager;

import java.util.List;

public class ProductOrderAdapter extends BaseAdapter {
    private ProductManager productManager;
    private Context context;
    private List<Item> items;

    public ProductOrderAdapter(Context context, List<Item> items, ProductManager productManager) {
        this.context = context;
        this.items = items;
        this.productManager = productManager;
    }

    @Override
    public int getCount() {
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
        View row = convertView;
        ProductItemHolder holder;

        Item item = items.get(position);

        if (convertView == null) {
            holder = new ProductItemHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.order_detail_items, null);
            row.setTag(holder);
        } else {
            holder = (ProductItemHolder) row.getTag();
        }

        // Views are looked up again on each bind, so the holder always refers to this row's
        // children.
        holder.orderItem = (TextView) row.findViewById(R.id.order_item);
        holder.description = (TextView) row.findViewById(R.id.txt_desc);
        holder.price = (TextView) row.findViewById(R.id.price);


        // An id of "0" makes the row use the item's own product data directly; any other id is
        // looked up in ProductManager, whose product supplies the name, description and price.
        if (item.getProduct().getId().equals("0")) {
            Product product = item.getProduct();
            // Quantity 3 and name Latte give 3 x Latte; %2s pads names shorter than two characters
            // with a leading space.
            holder.orderItem.setText(String.format("%1d x %2s",item.getQuantity(), product.getName()));
            holder.description.setText(product.getShortDescription());
            // The price is quantity times unit price; for example, 3 at 450 gives 1350, which
            // ProductManager then formats.
            holder.price.setText(productManager.formatPrice(item.getQuantity() * product.getPrice()));

        } else {
            com.zendezo.orderahead.Product product = productManager.getProduct(item.getProduct().getId());
            holder.orderItem.setText(String.format("%1d x %2s",item.getQuantity(), product.getName()));
            holder.description.setText(product.getShortDescription());
            holder.price.setText(productManager.formatPrice(item.getQuantity() * product.getPrice()));

        }

        return row;
    }

}
