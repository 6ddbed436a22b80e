/*
 * Binds a fixed array of products to the menu's item cards. Each card shows the title, short
 * description, formatted price and a photo loaded with Picasso, plus either a quantity badge or an
 * add badge. A product shows the quantity badge when it appears in the cart-count map and the add
 * badge when it does not. The fragment builds a new adapter whenever the products or cart counts
 * change, so the array and map are never updated in place.
 */
package com.zendezo.orderahead.browser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zendezo.orderahead.Product;
import com.zendezo.orderahead.ProductManager;

import java.util.Map;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Product} and makes a call to the
 * specified {@link ProductBrowserFragment.OnListFragmentInteractionListener}.
 */
public class ProductBrowserRecyclerViewAdapter extends RecyclerView.Adapter<ProductBrowserRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = ProductBrowserRecyclerViewAdapter.class.getSimpleName();
    private final Product[] mValues;
    final ProductBrowserFragment.OnListFragmentInteractionListener mListener;
    private final Map<String, Integer> mCartCountsByProduct;
    final Context mContext;
    final ProductManager mProductManager;

    public ProductBrowserRecyclerViewAdapter(Context context, ProductManager productManager,
                                             Product[] products,
                                             Map<String, Integer> cartCountsByProduct,
                                             ProductBrowserFragment.OnListFragmentInteractionListener listener) {
        mContext = context;
        mProductManager = productManager;
        mValues = products;
        mCartCountsByProduct = cartCountsByProduct;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mValues.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps its product so that the click listener forwards whichever item the
        // holder shows when it is clicked. Null entries leave the views unbound.
        holder.mItem = mValues[position];
        Product product = mValues[position];
        if (product != null) {
            String productId = product.getId();
            // Map.get returns null for products that are not in the cart, which setProduct shows
            // as the add badge.
            holder.setProduct(product, mCartCountsByProduct.get(productId));

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the listener that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, parent.toString());
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_orderahead_menu_item, parent, false);
        // The inflated parameters are replaced so each card fills its cell in both width and
        // height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new ViewHolder(this, view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private final ImageView mPhoto;
        private final TextView mPriceText;
        private final TextView mShortDescText;
        private final TextView mTitleText;
        private final TextView mCountText;
        private final View mQtyBadge;
        private final View mAddBadge;
        public Product mItem;
        private final View mProductCard;
        final ProductBrowserRecyclerViewAdapter adapter;

        public ViewHolder(ProductBrowserRecyclerViewAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            mView = view;
            mTitleText = (TextView) view.findViewById(R.id.txt_title);
            mPriceText = (TextView) view.findViewById(R.id.txt_price);
            mCountText = (TextView) view.findViewById(R.id.txt_qty);
            mShortDescText = (TextView) itemView.findViewById(R.id.txt_shortDesc);
            mPhoto = (ImageView) view.findViewById(R.id.img_product);
            mQtyBadge = view.findViewById(R.id.lay_qty);
            mAddBadge = view.findViewById(R.id.lay_add);
            mProductCard = view;
        }

        private String getCountString(Integer count) {
            return String.format("%d %s in cart", count, count  == 1 ? "item" : "items" );
        }

        private void setAccessibilityText(Product product, Integer count) {
            // For example, a product named "Latte" with the short description "Hot milk" and a
            // count of 2 gives "Latte Hot milk <price>, 2 items in cart. Button". A count of null
            // or 0 drops the cart part and gives "Latte Hot milk <price>. Button".
            String text = String.format("%s %s %s%s. Button",
                    product.getName(),
                    product.getShortDescription(),
                    this.adapter.mProductManager.formatPrice(product.getPrice()),
                    (count != null && count != 0) ? ", " + getCountString(count) : "");
            mProductCard.setContentDescription(text);
        }

        /**
         * A count of zero or less shows "+" instead of a number.
         */
        private void setCount(int count) {
            if (count > 0) {
                mCountText.setText(Integer.toString(count));
            } else {
                mCountText.setText("+");
            }
        }

        /**
         * Asks the product manager for a 300×300 version of the photo URL. A progress placeholder
         * is shown while it loads, and fit() scales the image to the ImageView's bounds.
         */
        private void setPhoto(String url) {
            Picasso.with(this.adapter.mContext)
                    .load(adapter.mProductManager.formatUrl(url, 300, 300))
                    .placeholder(R.drawable.progress_animation)
                    .fit()
                    .into(mPhoto);
        }

        private void setPrice(Integer price) {
            mPriceText.setText(this.adapter.mProductManager.formatPrice(price));
        }

        private void setShortDescription(String shortDescription) {
            mShortDescText.setText(shortDescription);
        }

        private void setTitle(CharSequence title) {
            mTitleText.setText(title);
        }
        
        public void setProduct(Product product, Integer count) {
            setTitle(product.getName());
            setShortDescription(product.getShortDescription());
            setPrice(product.getPrice());
            setPhoto(product.getPhotoUrl());
            // A count that is present shows the quantity badge even when it is 0, in which case
            // setCount displays "+". Only a missing count shows the add badge.
            if (count != null) {
                setCount(count);
                mQtyBadge.setVisibility(View.VISIBLE);
                mAddBadge.setVisibility(View.GONE);
            } else {
                mQtyBadge.setVisibility(View.GONE);
                mAddBadge.setVisibility(View.VISIBLE);

            }
            setAccessibilityText(product, count);
        }
    }
}
