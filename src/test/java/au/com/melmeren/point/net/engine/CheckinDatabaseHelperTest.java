package au.com.melmeren.point.net.engine;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckinDatabaseHelperTest {

    @Test
    public void checkinAndIdTablesTakeRows() {
        CheckinDatabaseHelper helper = new CheckinDatabaseHelper(RuntimeEnvironment.getApplication(),
                "checkins.db", null, DatabaseConfig.DATABASE_VERSION);
        SQLiteDatabase db = helper.getWritableDatabase();
        // onCreate runs again on the open database without failing (IF NOT EXISTS)
        helper.onCreate(db);

        ContentValues checkin = new ContentValues();
        checkin.put("checkin_notification", "{\"zone\":\"z1\"}");
        checkin.put("ischeckedin", "true");
        long rowId = db.insert("table_checkins", null, checkin);
        ContentValues id = new ContentValues();
        id.put("bluedotid", "device-1");
        db.insert("table_bluedotid", null, id);

        try (Cursor c = db.rawQuery("SELECT checkin_notification, ischeckedin FROM table_checkins WHERE ROWID=?",
                new String[] {String.valueOf(rowId)})) {
            c.moveToFirst();
            assertEquals("{\"zone\":\"z1\"}", c.getString(0));
            assertEquals("true", c.getString(1));
        }
        try (Cursor c = db.rawQuery("SELECT bluedotid FROM table_bluedotid", null)) {
            c.moveToFirst();
            assertEquals("device-1", c.getString(0));
        }
        helper.close();
    }
}
