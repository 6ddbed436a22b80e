package com.zendezo.orderahead.cartdb;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zendezo.orderahead.cartdb.CartDbContract.CartEntity;

@RunWith(RobolectricTestRunner.class)
public class CartDbHelperTest {

    private static ContentValues item(String id, int qty) {
        ContentValues values = new ContentValues();
        values.put(CartEntity.COLUMN_NAME_ID, id);
        values.put(CartEntity.COLUMN_NAME_PRODUCT_ID, "p-" + id);
        values.put(CartEntity.COLUMN_NAME_QUANTITY, qty);
        values.put(CartEntity.COLUMN_NAME_TAGS, "beer tap");
        return values;
    }

    @Test
    public void cartTableTakesRowsAndADowngradeStartsOver() {
        CartDbHelper helper = new CartDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        long first = db.insert(CartEntity.TABLE_NAME, null, item("a", 2));
        long second = db.insert(CartEntity.TABLE_NAME, null, item("b", 1));
        assertEquals(first + 1, second);

        try (Cursor c = db.query(CartEntity.TABLE_NAME, null, CartEntity._ID + "=?",
                new String[] {String.valueOf(first)}, null, null, null)) {
            c.moveToFirst();
            assertEquals("p-a", c.getString(c.getColumnIndexOrThrow(CartEntity.COLUMN_NAME_PRODUCT_ID)));
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow(CartEntity.COLUMN_NAME_QUANTITY)));
            assertEquals("beer tap", c.getString(c.getColumnIndexOrThrow(CartEntity.COLUMN_NAME_TAGS)));
        }

        helper.onDowngrade(db, CartDbHelper.DATABASE_VERSION + 1, CartDbHelper.DATABASE_VERSION);
        try (Cursor c = db.query(CartEntity.TABLE_NAME, null, null, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        helper.close();
    }
}
