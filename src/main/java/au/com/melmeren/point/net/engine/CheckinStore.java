/*
 * Persists pending check-in notifications as JSON text, plus a device identifier, in a local
 * SQLite database through one shared instance whose constructor opens the database for writing.
 * saveCheckin encodes with TelegraphJsonCodec and loadCheckins decodes with the same codec, so
 * both sides must agree on the format. clearCheckins empties the table once the stored items have
 * been handed off.
 */
package au.com.melmeren.point.net.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import au.com.melmeren.application.model.action.notification.Notification;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class manages database transactions (e.g. saving or loading check-ins).
 *
 */
class CheckinStore {
    private static final String TAG = CheckinStore.class.getName();

    private SQLiteDatabase database;
    private Context context;
    private CheckinDatabaseHelper dbHelper;
    public static CheckinStore instance = null;
    /**
     * Row id of the most recent check-in insert, narrowed to int; -1 means SQLite reported the
     * insert as failed.
     */
    private static int lastInsertId = 0;

    protected CheckinStore(Context context) {
        this.context = context;
        this.dbHelper = new CheckinDatabaseHelper(this.context, "bluedot_db", null, DatabaseConfig.DATABASE_VERSION);
        this.database = dbHelper.getWritableDatabase();

        // Write-ahead logging lets reads proceed alongside writes; it is enabled only from API 11,
        // where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.database.enableWriteAheadLogging();
        }
    }

    public static CheckinStore getInstance(Context context) {
        if (instance == null) {
            instance = new CheckinStore(context);
        }

        return instance;
    }

    public void clearCheckins() {
        if (this.database.isOpen()) {
            this.database.delete("table_checkins", null, null);
        }
    }

    /**
     * A null notification or a closed database makes this a no-op with no exception. Only a failed
     * insert, reported by SQLite as -1, raises StorageException. Each row starts with ischeckedin
     * stored as the text "false".
     */
    public void saveCheckin(Notification checkinNotification) throws StorageException {
        if (checkinNotification != null) {
            ContentValues values = new ContentValues();
            TelegraphJsonCodec codec = new TelegraphJsonCodec();
            String dataJsonString = codec.encodeNotification(checkinNotification).toString();

            values.put("checkin_notification", dataJsonString);
            values.put("ischeckedin", String.valueOf(false));

            if (this.database.isOpen()) {
                long retVal = this.database.insert("table_checkins", null, values);

                lastInsertId = (int) retVal;

                if (lastInsertId == -1) {
                    throw new StorageException("Unable to store data");
                }
            }
        }
    }

    /**
     * Adds a new row on every call without removing earlier ones; loadBluedotId returns whichever
     * row the query yields first.
     */
    public void saveBluedotId(String bluedotId) {
        ContentValues values = new ContentValues();
        values.put("bluedotid", bluedotId);

        this.database.insert("table_bluedotid", null, values);
    }

    /**
     * Returns an empty list when the table has no rows. A row whose JSON cannot be parsed or
     * decoded is skipped, and the remaining rows are still returned.
     */
    public ArrayList<Notification> loadCheckins() {
        ArrayList<Notification> checkins = new ArrayList<Notification>();
        Cursor cursor = database.rawQuery("SELECT * FROM table_checkins", null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String checkinJsonString = cursor.getString(cursor.getColumnIndex("checkin_notification"));
                    cursor.getString(cursor.getColumnIndex("ischeckedin"));

                    try {
                        JSONObject json = new JSONObject(checkinJsonString);
                        checkins.add(new TelegraphJsonCodec().parseNotification(json));
                    } catch(Exception e) {

                    }
                } while(cursor.moveToNext());
            }
        }
        cursor.close();

        return checkins;
    }

    /**
     * Returns null when the table is empty, which CheckinDataBuilder.getDeviceId treats as the cue
     * to generate and save a new id.
     */
    public String loadBluedotId() {
        String storedBluedotId = null;
        Cursor cursor = database.rawQuery("SELECT * FROM table_bluedotid", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            storedBluedotId = cursor.getString(cursor.getColumnIndex("bluedotid"));
        }
        cursor.close();

        return storedBluedotId;
    }
}
