/*
 * Holds the table name, column names and SQL type suffixes for the cart table. CartDbHelper joins
 * them into its CREATE TABLE statement, and CartDbManager uses them in its queries and
 * ContentValues.
 */
package com.zendezo.orderahead.cartdb;

import android.provider.BaseColumns;

class CartDbContract {

    /**
     * Each type string starts with a space, so it can be appended directly after a column name.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TAGS_TYPE = " TEXT";


    public CartDbContract() {
    }

    /* Inner class that defines the table contents */
    public abstract class CartEntity implements BaseColumns {
        /**
         * _ID comes from BaseColumns and becomes the INTEGER PRIMARY KEY; item_id is a separate
         * TEXT column.
         */
        public static final String TABLE_NAME = "cart";
        public static final String COLUMN_NAME_ID = "item_id";
        public static final String COLUMN_TYPE_ID = TEXT_TYPE;
        public static final String COLUMN_NAME_PRODUCT_ID = "product_id";
        public static final String COLUMN_TYPE_PRODUCT_ID = TEXT_TYPE;
        public static final String COLUMN_NAME_QUANTITY = "qty";
        public static final String COLUMN_TYPE_QUANTITY = INTEGER_TYPE;
        public static final String COLUMN_NAME_TAGS = "tags";
        public static final String COLUMN_TYPE_TAGS = TAGS_TYPE;
    }

}
