/*
 * Opens the check-in SQLite database, creating on first use a table of check-in notifications with
 * their checked-in flag and a one-column table holding an identifier string.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CheckinDatabaseHelper extends SQLiteOpenHelper {
    public CheckinDatabaseHelper(Context context, String name,
                      SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ROWID INTEGER PRIMARY KEY aliases SQLite's built-in row id, so rows inserted without an
        // id get one assigned; the checked-in flag is stored as TEXT, not as a number.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_checkins(ROWID INTEGER PRIMARY KEY,checkin_notification TEXT,ischeckedin TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_bluedotid(bluedotid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
