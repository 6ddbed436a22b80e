/*
 * Full-screen dialog showing one past order. newInstance turns the order into JSON with
 * GsonFactory's Gson and stores it in the arguments, and onCreate parses it back, so the order is
 * still there when the framework recreates the fragment. onCreateView fills the reference number,
 * stage label and colour, total and item list, and the close button dismisses through
 * CloseDialogListener.
 */
package au.com.dradatix.nab.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.OrderList;
import au.com.dradatix.nab.adapter.OrderDetailAdapter;
import au.com.dradatix.nab.json.GsonFactory;
import au.com.dradatix.nab.utils.Formatters;

public class OrderDetailsFragment extends DialogFragment {

    // Order shown by the dialog, read from the arguments that newInstance sets
    private OrderList order;

    /**
     * No-argument constructor for framework recreation; create through newInstance, since onCreate
     * reads the order from the arguments.
     */
    public OrderDetailsFragment() {
    }

    /**
     * order must be non-null; it is put in the arguments with its reference id.
     */
    public static OrderDetailsFragment newInstance(OrderList order) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        // The reference id is also stored under product_id, though only order is read back here.
        args.putString("product_id", order.getReferenceId());
        args.putString("order", GsonFactory.createGson().toJson(order));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProductDetailsDialog);
        // Gson builds a new OrderList from the JSON, so the dialog works on its own object, not
        // the caller's.
        order = GsonFactory.createGson().fromJson(getArguments().getString("order"), OrderList.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);

        Button cancelButton = (Button) view.findViewById(R.id.btn_close);
        TextView orderNumberText = (TextView) view.findViewById(R.id.order_number);
        TextView stateText = (TextView) view.findViewById(R.id.order_stage);
        TextView totalView = (TextView) view.findViewById(R.id.total);

        RelativeLayout head = (RelativeLayout) view.findViewById(R.id.head);

        LinearLayout totalLayout = (LinearLayout) view.findViewById(R.id.total_layout);

        String referenceNo = order.getReferenceId();
        orderNumberText.setText(referenceNo);

        String stage = order.getStage();
        String stageLabel = Formatters.orderStatusLabel(stage);
        stateText.setText(stageLabel);
        // The same stage string selects both the label text and a colour resource through
        // Formatters.
        stateText.setTextColor(getResources().getColor(Formatters.statusColor(stage)));

        // The dollar sign is added here; formatCents supplies the number from the order total.
        String total = "$" + Formatters.formatCents(order.getTotal());
        totalView.setText(total);
        totalLayout.setContentDescription("Total: " + total);

        ListView itemsList = (ListView) view.findViewById(R.id.items);

        cancelButton.setOnClickListener(new CloseDialogListener(this));
        itemsList.setAdapter(new OrderDetailAdapter(getActivity(), order.getItems()));

        // The header description reads the reference with digits as words, then total and stage,
        // for screen readers.
        head.setContentDescription("Order number: " + Formatters.replaceDigitsWithWords(referenceNo) + ", " + total + " stage: " + stageLabel + ", button");


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
