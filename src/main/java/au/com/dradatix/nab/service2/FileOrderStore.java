/*
 * Persists order records as a JSON array in a private app file, rewriting the whole file on each
 * change. Each mutating call reads the current list with Gson, changes it in memory and writes it
 * back, so state lives in the file, and two stores made with the same flag share one file. A true
 * flag selects the file PendingOrderSubmitter uses for discarded orders; false selects the queue
 * ZoneMonitor submits from.
 */
package au.com.dradatix.nab.service2;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileOrderStore implements OrderStore {
    private static final String TAG = FileOrderStore.class.getSimpleName();
    private Context context;
    private Gson gson;
    private String fileName;

    public FileOrderStore(Context context, boolean failed) {
        this.context = context;
        gson = new GsonBuilder().create();
        if (failed) {
            fileName = "Failed.json";
        }
        else {
            fileName = "orders.json";
        }
    }

    public void clearOrders() {
        writeOrders(new ArrayList<>());
    }

    @Override
    public synchronized void addOrder(OrderRecord order) {
        // Synchronized so that read, append and write happen under this object's lock; another
        // FileOrderStore on the same file has its own lock.
        List<OrderRecord> orders = readOrders();
        orders.add(order);
        writeOrders(orders);
    }

    @Override
    public void removeOrder(String id) {
        List<OrderRecord> orders = readOrders();
        Iterator<OrderRecord> iterator = orders.iterator();
        while (iterator.hasNext()) {
            // Every record with a matching id is removed, so duplicates go together; a stored
            // record with a null id would throw here.
            if (iterator.next().getId().equals(id)) iterator.remove();
        }
        writeOrders(orders);
    }

    @Override
    public synchronized void saveOrders(Collection<OrderRecord> orders) {
        writeOrders(new ArrayList(orders));
    }

    private synchronized void writeOrders(List<OrderRecord> orders) {
        String result = gson.toJson(orders);
        writeFile(result);
    }

    /**
     * MODE_PRIVATE replaces any earlier contents; an exception is logged and not rethrown.
     */
    private synchronized void writeFile(String text) {
        try {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(text.getBytes());
            out.close();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    @Override
    public Collection<OrderRecord> getOrders() {
        return readOrders();
    }

    private List<OrderRecord> readOrders() {
        List<OrderRecord> orders;
        try {
            String file = readFile();
            // The TypeToken subclass carries the List<OrderRecord> type so Gson builds OrderRecord
            // elements. A parse error or a null result, such as from blank file text, falls
            // through to an empty list.
            orders = gson.fromJson(file, new OrderListTypeToken(this).getType());
            if (orders != null) return orders;
        } catch (Exception ex) {
        }
        orders = new ArrayList<>();
        return orders;
    }

    private String readFile() {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        InputStream input = null;
        File f = new File(this.context.getFilesDir(), fileName);

        // A missing file reads as an empty JSON array, e.g. before the first write.
        if (!f.exists()) return "[]";

        try {
            byte[] buffer = new byte[1024];
            input = new BufferedInputStream(context.openFileInput(fileName));
            int c;
            // The bytes are gathered and decoded once with the platform charset, so a character
            // split across two reads stays whole.
            while ((c = input.read(buffer)) != -1) {
                contents.write(buffer, 0, c);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        return contents.toString();
    }
}
