/*
 * Creates and versions the SQLite file that stores cart rows, building its one table from the
 * contract's names and type suffixes. On a version change in either direction it drops the table
 * and creates it again, so stored cart rows are lost rather than migrated.
 */
package com.zendezo.orderahead.cartdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CartDbHelper extends SQLiteOpenHelper {

    private final static String TAG = CartDbHelper.class.getSimpleName();

    private static final String COMMA_SEP = ",";

    /**
     * Builds the statement "CREATE TABLE cart (_id INTEGER PRIMARY KEY,item_id TEXT,product_id
     * TEXT,qty INTEGER,tags TEXT )".
     */
    private static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE " + CartDbContract.CartEntity.TABLE_NAME + " (" +
                CartDbContract.CartEntity._ID + " INTEGER PRIMARY KEY," +
                CartDbContract.CartEntity.COLUMN_NAME_ID + CartDbContract.CartEntity.COLUMN_TYPE_ID + COMMA_SEP +
                CartDbContract.CartEntity.COLUMN_NAME_PRODUCT_ID + CartDbContract.CartEntity.COLUMN_TYPE_PRODUCT_ID + COMMA_SEP +
                CartDbContract.CartEntity.COLUMN_NAME_QUANTITY + CartDbContract.CartEntity.COLUMN_TYPE_QUANTITY + COMMA_SEP +
                CartDbContract.CartEntity.COLUMN_NAME_TAGS + CartDbContract.CartEntity.COLUMN_TYPE_TAGS + " )";

    /**
     * IF EXISTS keeps the drop from failing when the table is absent.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + CartDbContract.CartEntity.TABLE_NAME;

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "order_ahead_cart.db";

    public CartDbHelper(Context context) {
        // No CursorFactory is passed, so default cursors are used. SQLiteOpenHelper opens the file
        // lazily and chooses onCreate, onUpgrade or onDowngrade by comparing the stored version
        // with DATABASE_VERSION.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Upgrading database from " + oldVersion + " to " + newVersion);
        // Upgrade policy: discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Downgrading database from " + oldVersion + " to " + newVersion);
        // Reuses the upgrade path, so a downgrade also drops and recreates the table;
        // SQLiteOpenHelper's default onDowngrade would throw instead.
        onUpgrade(db, oldVersion, newVersion);
    }
}
