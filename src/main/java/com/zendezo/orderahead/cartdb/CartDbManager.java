/*
 * Implements CartManager on the table that CartDbHelper creates. Each public method opens a
 * database, hands it to a private overload that takes the open SQLiteDatabase, then closes it.
 * Reads go through getQuery and getSelection, which turn each cursor row into a CartItemImpl keyed
 * by its _id. Writes by add, update, remove and clear end by summing qty over the table and
 * passing that total to every registered listener while the handle is still open. Tags are stored
 * as one space-joined string and split back into a list on read.
 */
package com.zendezo.orderahead.cartdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendezo.orderahead.CartItem;
import com.zendezo.orderahead.CartManager;
import com.zendezo.orderahead.CartManager.Listener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartDbManager implements CartManager {

    private final static String TAG = CartDbManager.class.getSimpleName();
    private CartDbHelper mDbHelper;
    /**
     * Listeners are called synchronously on the calling thread, in registration order; a listener
     * added twice is called twice.
     */
    private List<CartManager.Listener> mListeners;

    public CartDbManager(Context context) {
        mDbHelper = new CartDbHelper(context);
        mListeners = new ArrayList<Listener>();
    }


    /**
     * Merges only when neither the incoming item nor a stored row of the same product has options
     * or extras. The first such row in HashMap order, which is not fixed, gets its quantity
     * increased and keeps its id and tags. Rows read back always have null options and extras, so
     * the incoming item decides. Example: adding 2 of a product stored with qty 3 leaves one row
     * with qty 5.
     */
    private long add(SQLiteDatabase db, CartItem cartItem) {
        Map<Long, CartItem> items = get(db, cartItem.getProductId());
        for (Long itemId : items.keySet()) {
            CartItem existingItem = items.get(itemId);
            if (cartItem.getExtras() != null || cartItem.getOptions() != null ||
                    existingItem.getOptions() != null || existingItem.getExtras() != null) { continue; }
            existingItem.setQuantity(existingItem.getQuantity() + cartItem.getQuantity());
            // update notifies listeners, and the early return skips the insert path's own
            // notification.
            update(itemId, existingItem);
            return itemId;
        }
        // Each tag gets a leading space and the result is trimmed below, so [hot, large] is stored
        // as "hot large". An empty list stores "", and a tag containing a space comes back as
        // separate tags.
        String tags = "";
        for (String tag : cartItem.getTags()) {
            tags += " " + tag;
        }

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(CartDbContract.CartEntity.COLUMN_NAME_PRODUCT_ID, cartItem.getProductId());
        values.put(CartDbContract.CartEntity.COLUMN_NAME_QUANTITY, cartItem.getQuantity());
        values.put(CartDbContract.CartEntity.COLUMN_NAME_TAGS, tags.trim());
        // item_id is not set. insert returns the new _id, or -1 on failure, and that value is
        // passed back to the caller.
        long rowId = db.insert(CartDbContract.CartEntity.TABLE_NAME, null /* nullColumnHack */, values);
        notifyCartUpdated(db);
        return rowId;
    }

    private void addCartItemToList(Cursor cartCursor, Map<Long, CartItem> cartItems) {
        cartItems.put(getCartItemId(cartCursor), getCartItem(cartCursor));
    }

    private Map<Long, CartItem> get(SQLiteDatabase db, String productId) {
        return getSelection(db, CartDbContract.CartEntity.COLUMN_NAME_PRODUCT_ID + " = ?",
                new String[]{productId}, null);
    }

    /**
     * Options and extras are not stored, so the rebuilt item has them null. Splitting an empty
     * tags string gives a list holding one empty string, not an empty list.
     */
    private CartItem getCartItem(Cursor cartCursor) {
        String productId = cartCursor.getString(cartCursor.getColumnIndexOrThrow(CartDbContract.CartEntity.COLUMN_NAME_PRODUCT_ID));
        int quantity = cartCursor.getInt(cartCursor.getColumnIndexOrThrow(CartDbContract.CartEntity.COLUMN_NAME_QUANTITY));
        String tagString = cartCursor.getString(cartCursor.getColumnIndexOrThrow(CartDbContract.CartEntity.COLUMN_NAME_TAGS));
        List<String> tags = new ArrayList<String>();
        Collections.addAll(tags, tagString.split(" "));
        return new CartItemImpl(productId, quantity, tags);
    }

    /**
     * Counts total quantity, not rows: two rows with qty 2 and 3 give 5.
     */
    private int getCartItemCount(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select sum(qty) from cart", null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * Same sum restricted to one product, with the id bound as a parameter.
     */
    private int getCartItemCountByProduct(SQLiteDatabase db, String productId) {
        Cursor cursor = db.rawQuery("select sum(qty) from cart where " + CartDbContract.CartEntity.COLUMN_NAME_PRODUCT_ID + " = ?",
                new String[]{productId});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    private long getCartItemId(Cursor cartCursor) {
        return cartCursor.getLong(cartCursor.getColumnIndexOrThrow(CartDbContract.CartEntity._ID));
    }



    /**
     * A null column list returns all columns, a null selection matches every row, and
     * selectionArgs fill the ? placeholders in order.
     */
    private Cursor getQuery(SQLiteDatabase db, String selection,
                            String[] selectionArgs, String sortOrder) {
        return db.query(
                CartDbContract.CartEntity.TABLE_NAME,   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );
    }

    /**
     * Returns an empty map when nothing matches. The cursor is closed here, but db stays open for
     * the caller to close.
     */
    private Map<Long, CartItem> getSelection(SQLiteDatabase db, String selection,
                                             String[] selectionArgs, String sortOrder) {
        Map<Long, CartItem> cartItems = new HashMap<Long, CartItem>();

        Cursor cartCursor = getQuery(db, selection, selectionArgs, sortOrder);
        if (cartCursor.moveToFirst()) {
            do {
                addCartItemToList(cartCursor, cartItems);
            }
            while(cartCursor.moveToNext());
        }
        cartCursor.close();

        return cartItems;
    }


    /**
     * Wraps the overload above with its own readable handle, which is closed before returning.
     */
    private Map<Long, CartItem> getSelection(String selection, String[] selectionArgs,
                                             String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Map<Long, CartItem> cartItems = getSelection(db, selection, selectionArgs, sortOrder);
        db.close();
        return cartItems;
    }

    private void notifyCartUpdated() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        notifyCartUpdated(db);
        db.close();
    }

    /**
     * The total is read once from the given handle, so callers pass the one they just wrote
     * through. Each listener gets that sum first and 0 second.
     */
    private void notifyCartUpdated(SQLiteDatabase db) {
        int cartItemCount = getCartItemCount(db);
        for (Listener listener : mListeners) {
            listener.onCartUpdated(cartItemCount, 0);
        }
    }

    /**
     * Only qty and tags are rewritten, and product_id keeps its stored value. If no row has this
     * _id, nothing changes, but listeners are still notified.
     */
    private void update(SQLiteDatabase db, long cartId, CartItem cartItem) {
        String tags = "";
        for (String tag : cartItem.getTags()) {
            tags += " " + tag;
        }

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(CartDbContract.CartEntity.COLUMN_NAME_QUANTITY, cartItem.getQuantity());
        values.put(CartDbContract.CartEntity.COLUMN_NAME_TAGS, tags.trim());

        db.update(CartDbContract.CartEntity.TABLE_NAME, values,
                CartDbContract.CartEntity._ID + " = " + "? ",
                new String[] { Long.toString(cartId) });
        notifyCartUpdated(db);
    }


    @Override
    public long add(CartItem cartItem) {
        // One writable handle serves the lookup, the insert and the notification.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long rowId = add(db, cartItem);
        db.close();
        return rowId;
    }


    @Override
    public long add(String productId, int quantity, List<String> tags) {
        // The built item has null options and extras, so it can merge into an existing row of the
        // same product.
        return add(new CartItemImpl(productId, quantity, tags));
    }


    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }


    @Override
    public void clear() {
        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The where clause "1" matches every row and makes delete return the count of removed
        // rows.
        int rowsDeleted = db.delete(CartDbContract.CartEntity.TABLE_NAME, "1", null);
        Log.d(TAG, rowsDeleted + " rows removed from cart");
        notifyCartUpdated(db);
        db.close();
    }


    @Override
    public CartItem get(long cartId) {
        // Returns null when no row has this _id. The sort order changes nothing, because _id
        // matches at most one row.
        CartItem cartItem = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cartCursor = getQuery(db, CartDbContract.CartEntity._ID + " = ?", new String[]{Long.toString(cartId)},
                CartDbContract.CartEntity.COLUMN_NAME_PRODUCT_ID + " DESC");
        if (cartCursor.moveToFirst()) {
            getCartItemId(cartCursor);
            cartItem = getCartItem(cartCursor);
        }
        cartCursor.close();
        db.close();
        return cartItem;
    }


    @Override
    public Map<Long, CartItem> get(String productId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Map<Long, CartItem> cartItems = get(db, productId);
        db.close();
        return cartItems;
    }

    @Override
    public Map<Long, CartItem> getAll() {
        // Null selection, arguments and order return the whole table, unordered.
        return getSelection(null, null, null);
    }


    @Override
    public int getCartItemCount() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int count = getCartItemCount(db);
        db.close();
        return count;
    }

    @Override
    public int getCartItemCountByProduct(String productId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        int count = getCartItemCountByProduct(db, productId);
        db.close();
        return count;
    }


    /**
     * Only the keys of countByTag are read; its values are ignored. For each item, the quantity is
     * added to every requested tag the item carries. Tags that no item carries are left out of the
     * result instead of mapping to 0. Example: with requested keys {hot, cold}, items hot×2 and
     * hot+cold×1 give {hot=3, cold=1}.
     */
    @Override
    public Map<String, Integer> getCartItemCountByTag(Map<String, Integer> countByTag) {
        Collection<CartItem> cartItems = getAll().values();
        Map<String, Integer> tagCounts = new HashMap<String, Integer>();
        for (CartItem cartItem : cartItems) {
            for (String tagKey : countByTag.keySet()) {
                if (cartItem.getTags().contains(tagKey)) {
                    int currentCount = 0;
                    if (tagCounts.get(tagKey) != null) {
                        currentCount = tagCounts.get(tagKey);
                    }
                    tagCounts.put(tagKey, currentCount + cartItem.getQuantity());
                }
            }
        }
        return tagCounts;
    }


    @Override
    public Map<String, Integer> getProductCounts() {
        Collection<CartItem> cartItems = getAll().values();
        Map<String, Integer> quantityByProductId = new HashMap<String, Integer>();
        for (CartItem cartItem : cartItems) {
            String productId = cartItem.getProductId();
            int quantity = 0;
            if (quantityByProductId.containsKey(productId)) {
                quantity = quantityByProductId.get(productId);
            }
            quantityByProductId.put(productId, quantity + cartItem.getQuantity());
        }
        return quantityByProductId;
    }


    @Override
    public void remove(long cartId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = CartDbContract.CartEntity._ID + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { Long.toString(cartId) };
        // Issue SQL statement.
        db.delete(CartDbContract.CartEntity.TABLE_NAME, selection, selectionArgs);

        notifyCartUpdated(db);
        db.close();
    }


    @Override
    public void remove(String productId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = CartDbContract.CartEntity.COLUMN_NAME_PRODUCT_ID + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { productId };
        // Issue SQL statement.
        db.delete(CartDbContract.CartEntity.TABLE_NAME, selection, selectionArgs);

        notifyCartUpdated(db);
        db.close();
    }


    @Override
    public void removeListener(Listener listener) {
        // ArrayList.remove(Object) matches with equals and removes only the first registration.
        mListeners.remove(listener);
    }


    @Override
    public void update(long cartId, CartItem cartItem) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        update(db, cartId, cartItem);
        db.close();
    }
}
