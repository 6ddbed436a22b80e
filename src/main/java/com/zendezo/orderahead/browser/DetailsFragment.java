/*
 * Shows one product in a dialog where the user picks a quantity, then adds it to the cart, changes
 * an existing cart line or removes one. The parent fragment supplies warning texts and per-tag
 * limits through the listener bound in onAttach and read in onCreate, and the cart and product
 * managers come from the activity. onCreateView resolves the product from either a cart line id or
 * a product id, chooses between add and modify mode and widens the quantity cap. The plus, minus
 * and OK clicks then check the cap and the tag limits before updateCart writes to the cart.
 * Problems found while building the view are held in mDismissOnStart and acted on in onStart.
 */
package com.zendezo.orderahead.browser;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zendezo.orderahead.CartItem;
import com.zendezo.orderahead.CartManager;
import com.zendezo.orderahead.Product;
import com.zendezo.orderahead.ProductManager;

import java.util.List;
import java.util.Map;

public class DetailsFragment extends DialogFragment implements View.OnClickListener {
    private static final String ARG_CART_ID = "com.zendezo.orderahead.browser.DetailsFragment.cart_id";
    private static final String ARG_MAX_QTY = "com.zendezo.orderahead.browser.DetailsFragment.qty";
    private static final String ARG_PRODUCT_ID = "com.zendezo.orderahead.browser.DetailsFragment.product_id";
    private Button mCancelButton;
    /**
     * Cart line being edited. onCreate sets it to -1 when the dialog was opened by product id, and
     * getCartItem may later replace that with the id of the product's only line.
     */
    private Long mCartId;
    /**
     * Set when the view can't show a product or when the cart is full on OK; onStart then
     * dismisses the dialog instead of sizing it.
     */
    private boolean mDismissOnStart;
    private OnFragmentInteractionListener mListener;
    /**
     * True when OK replaces a cart line rather than adding one. It is chosen in onCreateView and
     * also sets the minus floor and the OK label.
     */
    private boolean mIsModify = false;
    private Button mMinusButton;
    private Button mOkButton;
    private Button mPlusButton;
    private String mProductId;
    /**
     * Starts at 1 for a new add; in modify mode it is overwritten with the line's or the product's
     * current count.
     */
    private int mQuantity = 1;
    private TextView mQuantityText;
    /**
     * Upper bound for mQuantity: 10 unless the arguments give one, and raised by the current
     * quantity in modify mode.
     */
    private int mMaxQty = 10;

    private String mMaxItemsWarningTitle;
    private String mMaxItemsWarningText;
    private Map<String, Integer> mLimitTags;
    private String mMaxTagItemsWaringText;

    /**
     * Tags of the shown product, checked against mLimitTags so that the dialog's quantity counts
     * only toward limited tags this product carries.
     */
    private List<String> mProductTags;

    public interface OnFragmentInteractionListener extends TrackEventListener {

        String getMaxItemsWarningTitle();

        String getMaxItemsWarningText();

        int getCartMaxItems();

        String getMaxTagItemsWaringText();

        Map<String, Integer> getMaxTagItems();

    }

    /**
     * Resolves the cart line being edited. With a positive cart id it looks the line up directly.
     * Otherwise it takes the product's lines, and only when there is exactly one does it return
     * that line, also storing its id in mCartId so later calls and the remove or update use it.
     * With no lines or several it returns null.
     */
    private CartItem getCartItem(CartManager cartManager) {
        CartItem cartItem = null;
        if (mCartId > 0) {
            cartItem = cartManager.get(mCartId);
        } else {
            Map<Long, CartItem> cartItems = cartManager.get(mProductId);
            if (cartItems.size() == 1) {
                Map.Entry<Long, CartItem> entry = cartItems.entrySet().iterator().next();
                mCartId = entry.getKey();
                cartItem = entry.getValue();
            }
        }
        return cartItem;
    }

    private CartManager getCartManager() {
        // Both managers come from the hosting activity, which must implement the Provider
        // interfaces or the cast throws ClassCastException.
        return ((CartManager.Provider) getActivity()).getCartManager();
    }

    private ProductManager getProductManager() {
        return ((ProductManager.Provider) getActivity()).getProductManager();
    }

    /**
     * Run on OK. The tag limits are checked first and the total cap only after them; over a tag
     * limit only this add is refused, so a lower quantity can be tried. A mMaxQty of 0 means no
     * more items fit, so the dialog is flagged to close rather than add. Once set, the flag stays
     * true.
     */
    private boolean isOverQuantityLimit() {
        if (isOverTagLimit()) {
            return true;
        } else if (mMaxQty == 0) {
            notifyUserCartFull();
            mDismissOnStart = true;
        }
        return mDismissOnStart;
    }


    /**
     * Projects each limited tag's count as if this dialog's quantity replaced the cart line it
     * edits; an added line replaces nothing. Example: the cart holds 3 tagged items, 1 of them on
     * the edited line, and mQuantity is 2, so the projection is 3 + 2 - 1 = 4, over a limit of 3.
     * When several tags are over, the last one met is named in the toast.
     */
    private boolean isOverTagLimit() {

        boolean overLimit = false;

        if (mLimitTags != null) {

            CartManager cartManager = getCartManager();
            Map<String, Integer> countByTag = cartManager.getCartItemCountByTag(mLimitTags);
            CartItem replaced = mIsModify ? getCartItem(cartManager) : null;
            String overLimitTag = null;
            for (String tag : mLimitTags.keySet()) {
                int qty = 0;
                if (mProductTags.contains(tag)) {
                    qty = qty + mQuantity - (replaced == null ? 0 : replaced.getQuantity());
                }
                qty = (countByTag.get(tag) == null ? 0 : countByTag.get(tag)) + qty;
                if (qty > mLimitTags.get(tag)) {
                    overLimit = true;
                    overLimitTag = tag;
                }
            }
            if (overLimit) {
                notifyUserCartLimitByTag(overLimitTag);
            }

        }

        return overLimit;

    }

    /**
     * Opens the dialog for an existing cart line. maxQty is the remaining capacity, which is raised
     * by the line's quantity once it is loaded.
     */
    public static DetailsFragment newInstance(long cartId, int maxQty) {
        DetailsFragment detailsFragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CART_ID, cartId);
        args.putInt(ARG_MAX_QTY, maxQty);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    public static DetailsFragment newInstance(String productId, int maxQty) {
        DetailsFragment detailsFragment = new DetailsFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        args.putInt(ARG_MAX_QTY, maxQty);
        detailsFragment.setArguments(args);

        return detailsFragment;
    }

    /**
     * Shows the total-cap warning with the listener's cart maximum in place of {maximumItemCount},
     * prefixed by the title when that is non-empty; nothing is shown when no warning text was
     * supplied.
     */
    private void notifyUserCartFull() {
        if (mMaxItemsWarningText != null) {
            String messageText = mMaxItemsWarningText.replace("{maximumItemCount}", String.valueOf(mListener.getCartMaxItems()));
            if (mMaxItemsWarningTitle != null && !mMaxItemsWarningTitle.equals("")) {
                Toast.makeText(getContext(), mMaxItemsWarningTitle + ": " + messageText, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), messageText, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the per-tag warning with the tag's limit and the tag name filled into their
     * placeholders; nothing is shown when no text was supplied.
     */
    private void notifyUserCartLimitByTag(String tag) {
        if (mMaxTagItemsWaringText != null) {
            String messageText = mMaxTagItemsWaringText
                    .replace("{maximumItemCount}", String.valueOf(mListener.getMaxTagItems().get(tag)))
                    .replace("{tag}", tag);
            Toast.makeText(getContext(), messageText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * In modify mode a resolved line gets the new quantity and is removed at 0 or updated
     * otherwise. If no line resolves, or in add mode, a new line for the product is added with
     * mQuantity and the product's tags.
     */
    private void updateCart() {
        CartManager cartManager = getCartManager();
        if (mIsModify) {
            CartItem cartItem = getCartItem(cartManager);
            if (cartItem != null) {
                cartItem.setQuantity(mQuantity);
                if (mQuantity == 0) {
                    cartManager.remove(mCartId);
                } else {
                    cartManager.update(mCartId, cartItem);
                }
                return;
            }
        }
        cartManager.add(mProductId, mQuantity, mProductTags);
    }

    /**
     * Keeps the count text and the OK label in step with mQuantity: 0 labels OK as remove, and
     * otherwise the label follows add or modify mode.
     */
    private void updateQuantity() {
        mQuantityText.setText(Integer.toString(mQuantity));
        if (mQuantity == 0) {
            mOkButton.setText(R.string.orderahead_text_removeFromOrderButton);
        } else if (mIsModify) {
            mOkButton.setText(R.string.orderahead_text_updateOrderButton);
        } else {
            mOkButton.setText(R.string.orderahead_text_addToOrderButton);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must be the parent fragment, not the activity; onCreate reads it at once,
        // so attaching without such a parent fails here.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null || !(parentFragment instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) parentFragment;
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelButton) {
            getDialog().cancel();
        } else if (v == mMinusButton) {
            // Modify mode may go down to 0, which OK turns into removing the line; add mode stops
            // at 1.
            if (--mQuantity < 0) mQuantity = 0;
            if (!mIsModify && mQuantity < 1) mQuantity = 1;
            updateQuantity();
        } else if (v == mPlusButton) {
            // Above the cap the count is clamped back and the cart-full toast is shown, e.g.
            // mMaxQty 5 and mQuantity 5: plus makes 6, which is clamped to 5. A step that would
            // break a tag limit is undone, and isOverTagLimit has already shown its own toast.
            if (++mQuantity > mMaxQty) {
                mQuantity = mMaxQty;
                notifyUserCartFull();
            } else if (isOverTagLimit()) {
                mQuantity--;
            }
            // mQuantity can be 0 here only when the cap is 0, and then the display is left as it
            // was.
            if (mQuantity != 0) updateQuantity();
        } else if (v == mOkButton) {
            if (!isOverQuantityLimit()) {
                // The event is reported before the cart changes, so it is sent for a removal at
                // quantity 0 as well.
                mListener.trackEvent(500, mQuantity);
                updateCart();
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mProductId = args.getString(ARG_PRODUCT_ID);
            // -1 marks opening by product id; onCreateView treats only a positive id as a cart
            // line.
            mCartId = args.getLong(ARG_CART_ID, -1);
            mMaxQty = args.getInt(ARG_MAX_QTY, mMaxQty);
        }
        // mListener was bound in onAttach, which runs before onCreate.
        mMaxItemsWarningText = mListener.getMaxItemsWarningText();
        mMaxItemsWarningTitle = mListener.getMaxItemsWarningTitle();

        mLimitTags = mListener.getMaxTagItems();
        mMaxTagItemsWaringText = mListener.getMaxTagItemsWaringText();

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProductDetailsDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderahead_details, container, false);

        mOkButton = (Button) view.findViewById(R.id.btn_ok);
        mCancelButton = (Button) view.findViewById(R.id.btn_cancel);
        mPlusButton = (Button) view.findViewById(R.id.btn_plus);
        mMinusButton = (Button) view.findViewById(R.id.btn_minus);
        mQuantityText = (TextView) view.findViewById(R.id.txt_qty);

        Button buttons[] = {mOkButton, mCancelButton, mPlusButton, mMinusButton};
        for (Button button : buttons) button.setOnClickListener(this);


        CartManager cartManager = getCartManager();
        ProductManager productManager = getProductManager();

        // Opened from a cart line, so the line gives the product and the quantity. A line that no
        // longer exists leaves the view unfilled and flags the dialog to close in onStart.
        if (mCartId > 0) {
            CartItem cartItem = cartManager.get(mCartId);
            if (cartItem == null) {
                mDismissOnStart = true;
                return view;
            }
            mProductId = cartItem.getProductId();
            mQuantity = cartItem.getQuantity();
            mIsModify = true;
        }
        Product product = productManager.getProduct(mProductId);
        if (product == null) {
            mDismissOnStart = true;
        } else {

            // Opened by product id: the dialog edits the product's existing count only when the
            // product has no extras or options, and otherwise adds a new line. Example: 2 units of
            // a plain product in the cart opens in modify mode showing 2.
            if (mCartId <= 0) {

                int cartItemCount = cartManager.getCartItemCountByProduct(product.getId());
                List<Object> extras = product.getExtras();
                boolean hasExtras = extras != null && (extras.size() > 0);
                List<Object> options = product.getOptions();
                boolean hasOptions = options != null && (options.size() > 0);

                mIsModify = cartItemCount > 0 && !hasExtras && !hasOptions;

                if (mIsModify) {
                    mQuantity = cartItemCount;
                }


            }

            mProductTags = product.getTags();

            TextView title = (TextView) view.findViewById(R.id.txt_title);
            title.setText(product.getName());

            TextView desc = (TextView) view.findViewById(R.id.txt_desc);
            desc.setText(product.getDescription());

            TextView shortDesc = (TextView) view.findViewById(R.id.txt_shortDesc);
            shortDesc.setText(product.getShortDescription());

            TextView price = (TextView) view.findViewById(R.id.txt_price);
            price.setText(productManager.getProductPriceFormatted(product));

            String url = productManager.getProductUrl(product, 450, 1024);

            Picasso.with(getActivity()).load(url).placeholder(R.drawable.progress_animation).fit().into((ImageView) view.findViewById(R.id.img_product));

            // The quantity already in the cart is added back to the cap, since OK replaces it.
            // Example: a remaining capacity of 4 and a line of 3 give a cap of 7.
            if (mIsModify) mMaxQty += mQuantity;

            updateQuantity();
            mListener.trackScreen(300);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the count text from mQuantity each time the dialog resumes.
        mQuantityText.setText(Integer.toString(mQuantity));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A flag set while building the view or on OK closes the dialog here; otherwise its window
        // is made to fill the screen in both directions.
        if (mDismissOnStart) {
            dismiss();
        } else {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

}
