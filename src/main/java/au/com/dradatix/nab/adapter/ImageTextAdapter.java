/*
 * List adapter that shows queued orders as rows of an image and the venue name, reusing recycled
 * rows through a holder stored in the view tag.
 */
package au.com.dradatix.nab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.model2.QueuedOrder;

import java.util.List;

public class ImageTextAdapter extends BaseAdapter {
    private Context context;
    private List<QueuedOrder> items;

    public ImageTextAdapter(Context context, List<QueuedOrder> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ImageTextHolder holder = null;
        // Only a freshly inflated row gets a new holder; recycled rows reuse the holder already in
        // their tag.
        if (convertView == null) {

            holder = new ImageTextHolder();
            row = LayoutInflater.from(context).inflate(R.layout.content_item, null);
            row.setTag(holder);


        } else {
            holder = (ImageTextHolder) row.getTag();
        }

        // Views are looked up again on every bind, so the holder fields always point at this row's
        // children.
        holder.icon = (ImageView) row.findViewById(R.id.item_imageview);
        holder.label = (TextView) row.findViewById(R.id.item_textview);
        holder.icon.setImageResource(items.get(position).getOrderId());
        holder.label.setText(items.get(position).getVenueName());

        return row;
    }
}
