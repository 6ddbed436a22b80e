/*
 * List adapter for past orders that also groups them by creation date. The constructor counts how
 * many orders share each createdAt string and records the counts as HistoryTitle headers. getView
 * shows the reference, status label and colour, and total for every row. On the first row of each
 * date run it also shows a header with the weekday, the date and that date's order count. Each row
 * also gets a spoken content description.
 */
package au.com.dradatix.nab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.HistoryTitle;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.utils.Formatters;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<OrderList> orders;
    /**
     * One entry per distinct createdAt value, in order of first appearance, each holding its order
     * count.
     */
    private List<HistoryTitle> headers = new ArrayList<>();

    public OrderHistoryAdapter(Context context, List<OrderList> orders) {
        this.context = context;
        this.orders = orders;

        // Orders with dates A, A, B give headers A with count 2 and B with count 1.
        for (OrderList order : this.orders) {
            String createdAt = order.getCreatedAt();
            if (headers.size() == 0) {
                headers.add(new HistoryTitle(createdAt, 1));
            } else {
                // Counts the headers that don't match; if none matched, the date is new and gets a
                // header with count 1. Dates are unique among headers, so at most one header is
                // incremented.
                int notEqualCount = 0;
                for (HistoryTitle history : headers) {
                    if (history.getDate().equals(createdAt)) {
                        history.setCount(history.getCount() + 1);
                    } else {
                        notEqualCount += 1;
                    }
                }
                if (notEqualCount == headers.size()) {
                    headers.add(new HistoryTitle(createdAt, 1));
                }
            }
        }

    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to English names; any
     * other number gives an empty string.
     */
    private String dayName(int dayNumber) {
        String retString = "";

        switch (dayNumber) {
            case 1:
                retString = "Sunday";
                break;
            case 2:
                retString = "Monday";
                break;
            case 3:
                retString = "Tuesday";
                break;
            case 4:
                retString = "Wednesday";
                break;
            case 5:
                retString = "Thursday";
                break;
            case 6:
                retString = "Friday";
                break;
            case 7:
                retString = "Saturday";
                break;
            default:
                retString = "";
        }

        return retString;
    }

    private String orderLabel(String label) {
        return "Order no. " + label;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OrderHistoryHolder holder = null;
        if (convertView == null) {
            // Child views are looked up once when the row is inflated and cached in the holder.
            // The date container starts hidden, disabled and without a click listener.
            holder = new OrderHistoryHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.order_history_items, null);

            holder.orderNumber = (TextView) row.findViewById(R.id.order_number);
            holder.stage = (TextView) row.findViewById(R.id.order_stage);
            holder.price = (TextView) row.findViewById(R.id.price);

            holder.countContainer = (RelativeLayout) row.findViewById(R.id.count);
            holder.countContainer.setEnabled(false);
            holder.countContainer.setOnClickListener(null);

            holder.date =  (TextView) holder.countContainer.findViewById(R.id.date);
            holder.orderCount =  (TextView) holder.countContainer.findViewById(R.id.order_count);

            holder.countContainer.setVisibility(View.GONE);

            row.setTag(holder);
        } else {
            holder = (OrderHistoryHolder) row.getTag();
        }

        String ref = orders.get(position).getReferenceId();
        holder.orderNumber.setText(orderLabel(ref));
        String stage = orders.get(position).getStage();
        String statusText = Formatters.orderStatusLabel(stage);
        holder.stage.setText(statusText);
        holder.stage.setTextColor(context.getResources().getColor(Formatters.statusColor(stage)));
        String priceText = "$" + Formatters.formatCents(orders.get(position).getTotal());
        holder.price.setText(priceText);

        String createdAt = orders.get(position).getCreatedAt();
        // A header is shown only on the first row or where the date differs from the row above, so
        // consecutive orders on one date share a single header.
        if (position == 0 || (position > 0 && !createdAt.equals(orders.get(position-1).getCreatedAt() ))) {

            HistoryTitle header = null;
            for (HistoryTitle history : headers) {
                if (createdAt.equals(history.getDate())) {
                    header = history;
                }
            }

            if (header != null) {
                Calendar calendar = Calendar.getInstance();
                // Date.valueOf needs createdAt in yyyy-mm-dd form and throws
                // IllegalArgumentException otherwise.
                calendar.setTime(Date.valueOf(header.getDate()));
                int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);
                String dayString = dayName(dayNumber);
                holder.countContainer.setVisibility(View.VISIBLE);
                holder.date.setText(dayString+"  "+header.getDate());
                // The count appears in parentheses, for example (3).
                holder.orderCount.setText("("+String.valueOf(header.getCount())+")");

            }
        } else {
            // A recycled row may have shown a header, so it is hidden again for rows that continue
            // a date run.
            holder.countContainer.setVisibility(View.GONE);
        }

        // Build a content description
        String desc =
                "Order number: " + Formatters.replaceDigitsWithWords(ref) +
                ", "           + priceText +
                " stage: "     + statusText +
                ", button";

        // The spoken description combines the reference, total and status and ends with the word
        // button.
        row.setContentDescription(desc);

        return row;
    }

}
