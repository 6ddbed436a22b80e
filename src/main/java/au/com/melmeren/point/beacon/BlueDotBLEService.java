/*
 * Android Service that scans for BLE devices in repeated cycles while any RuleDefinition is
 * tracked, and tells a BeaconScanListener which beacon filters were found or lost. A synchronized
 * state machine in handleEvent drives each cycle: a 1 second scan, matching of the sightings
 * against every tracked rule, then a 10 second cool-off. Timer tasks posted to one Handler,
 * Bluetooth on and off events, and the addBeacon, resumeScanning and requestStop calls all feed
 * events into it. Scan callbacks fill scannedDevices for processScanResults to read, and scanning
 * stops once missCounts empties.
 */
package au.com.melmeren.point.beacon;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import au.com.melmeren.application.model.filter.spatial.BeaconFilter;
import au.com.melmeren.trip.Beacon;
import au.com.melmeren.point.BluetoothNotEnabledError;
import au.com.melmeren.point.net.engine.BDError;
import au.com.melmeren.engine.rules.core.RuleDefinition;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.rules.model.condition.Condition;
import au.com.melmeren.trigger.variant.ConditionGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BlueDotBLEService extends Service {
    private final IBinder binder = new LocalBinder(this);
    private BluetoothAdapter bluetoothAdapter;
    private BleState state;
    /**
     * Package-private so the scan callbacks can add sightings; BleBeacon equality by address keeps
     * one entry per device per window.
     */
    Set<BleBeacon> scannedDevices;
    private Handler handler;
    /**
     * Holds whichever callback type the SDK branch uses, reused so a stop passes the same callback
     * that started the scan.
     */
    private Object scanCallback;
    /**
     * Maps each tracked rule to its count of consecutive discovery windows in which none of its
     * beacons was seen.
     */
    private Map<RuleDefinition, Integer> missCounts;

    private BeaconScanListener listener;

    private BroadcastReceiver stateReceiver = new ScanStateReceiver(this);

    /**
     * Walks nested ConditionGroups depth first, adding each BeaconFilter leaf; other condition
     * types are skipped.
     */
    private void collectBeacons(Condition rule, Collection<Evaluable> collection) {
        if (rule instanceof ConditionGroup) {
            for (Condition r : ((ConditionGroup) rule).getConditions())
                collectBeacons(r, collection);
        } else if (rule instanceof BeaconFilter) {
            collection.add((BeaconFilter) rule);
        }
    }

    /**
     * Pairs not listed below are ignored, so a start request while discovering or cooling off does
     * nothing, and a newly added rule is simply read in the next cycle.
     */
    synchronized void handleEvent(BleEvent event) {
        switch (state) {
            case STATE_DISABLED:
                switch (event) {
                    case EVENT_START_REQUEST:
                        // error
                        broadcastError(new BluetoothNotEnabledError());
                        // The request is remembered, so Bluetooth coming on starts scanning
                        // without another request.
                        state = BleState.STATE_DISABLED_SCANPENDING;
                        break;
                    case EVENT_BLUETOOTH_ON:
                        state = BleState.STATE_STOPPED;
                        break;
                }
                break;
            case STATE_DISABLED_SCANPENDING:
                switch (event) {
                    case EVENT_STOP_REQUEST:
                        state = BleState.STATE_DISABLED;
                        break;
                    case EVENT_BLUETOOTH_ON:
                        startScanHardware();
                        state = BleState.STATE_DISCOVERING;
                        break;
                }
                break;
            case STATE_STOPPED:
                switch (event) {
                    case EVENT_START_REQUEST:
                        startScanHardware();
                        state = BleState.STATE_DISCOVERING;
                        break;
                    case EVENT_RESUME_REQUEST:
                        startScanHardware();
                        state = BleState.STATE_DISCOVERING;
                        break;
                    case EVENT_BLUETOOTH_OFF:
                        state = BleState.STATE_DISABLED;
                        break;
                }
                break;
            case STATE_DISCOVERING:
                switch (event) {
                    case EVENT_BLUETOOTH_OFF:
                        // error
                        broadcastError(new BluetoothNotEnabledError());
                        // Drops the pending discovery timer so no timeout event arrives while
                        // Bluetooth is off.
                        cancelPendingTasks();
                        state = BleState.STATE_DISABLED_SCANPENDING;
                        break;
                    case EVENT_DISCOVERY_TIMEOUT:
                        // The timer this posts runs after handleEvent returns, so it sees the
                        // cooling-off state set next.
                        processScanResults();
                        state = BleState.STATE_COOLINGOFF;
                        break;
                    case EVENT_STOP_REQUEST:
                        stopScanHardware();
                        state = BleState.STATE_STOPPED;
                        break;
                }
                break;
            case STATE_COOLINGOFF:
                switch (event) {
                    case EVENT_STOP_REQUEST:
                        stopScanHardware();
                        state = BleState.STATE_STOPPED;
                        break;
                    case EVENT_BLUETOOTH_OFF:
                        // error
                        broadcastError(new BluetoothNotEnabledError());
                        cancelPendingTasks();
                        state = BleState.STATE_DISABLED_SCANPENDING;
                        break;
                    case EVENT_COOLOFF_TIMEOUT:
                        startScanHardware();
                        state = BleState.STATE_DISCOVERING;
                        break;
                }
                break;
        }
    }

    private void broadcastError(BDError bdError) {
        // Sent through LocalBroadcastManager, so only receivers in this app process see it; the
        // BDError travels as a Parcelable extra.
        Intent errorBroadcast = new Intent("bluedot_point_service_error");
        errorBroadcast.putExtra("bluedot_error", bdError);
        LocalBroadcastManager.getInstance(this).sendBroadcast(errorBroadcast);
    }

    private BluetoothAdapter getBluetoothAdapter() {
        // Cached once found; while no adapter is obtained it stays null and the lookup repeats on
        // the next call.
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }

        return bluetoothAdapter;
    }

    private void startScanHardware() {
        // API 21 and later use BluetoothLeScanner, API 18 to 20 the adapter's own LE scan; below
        // 18 no scan starts, yet the discovery timer is still posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getBluetoothAdapter().getBluetoothLeScanner().startScan(getLollipopScanCallback());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getBluetoothAdapter().startLeScan(getLegacyScanCallback());
        }
        scannedDevices.clear();
        // Clears earlier timers so only this window's DiscoveryTimeoutTask is pending.
        handler.removeCallbacksAndMessages(null);
        DiscoveryTimeoutTask task = new DiscoveryTimeoutTask(this);
        handler.postDelayed(task, 1000);
    }

    private void stopScanHardware() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getBluetoothAdapter().getBluetoothLeScanner().stopScan(getLollipopScanCallback());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getBluetoothAdapter().stopLeScan(getLegacyScanCallback());
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void processScanResults() {
        // Ends the hardware scan before this window's sightings are read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getBluetoothAdapter().getBluetoothLeScanner().stopScan(getLollipopScanCallback());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getBluetoothAdapter().stopLeScan(getLegacyScanCallback());
        }
        Collection<Evaluable> foundBeacons = new HashSet<>();
        Collection<Evaluable> lostBeacons = new HashSet<>();

        Iterator<Map.Entry<RuleDefinition, Integer>> it = missCounts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RuleDefinition, Integer> entry = it.next();
            RuleDefinition rule = entry.getKey();
            int misses = entry.getValue();

            boolean found = false;
            // With no sightings, every rule counts a miss.
            if (scannedDevices != null && scannedDevices.size() > 0){
                Collection<Evaluable> beacons = new HashSet<>();
                collectBeacons(rule.getFilter(), beacons);
                for (Evaluable e : beacons) {
                    if (e instanceof BeaconFilter) {
                        Beacon ruleBeacon = ((BeaconFilter) e).getBeacon();
                        if (ruleBeacon.getMacAddress() != null && ruleBeacon.getMacAddress().length() > 0) {
                            for (BleBeacon beacon : scannedDevices) {
                                if (addressMatches(ruleBeacon.getMacAddress(), beacon.getAddress())) {
                                    // Any address match keeps the rule alive, even when the
                                    // proximity test below fails and the filter is not reported
                                    // found.
                                    found = true;
                                    if (ruleBeacon.getTxPower() == 1) { // with tx power 1 a seen beacon always counts as found
                                        foundBeacons.add(e);
                                    } else if (beacon.getProximity(ruleBeacon.getTxPower()).compareTo(((BeaconFilter) e).getProximity()) <= 0) {
                                        foundBeacons.add(e);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (found) {
                entry.setValue(0);
            } else {
                misses++;
                // Counts 1 to 5 are stored; the sixth consecutive miss makes 6, which reports all
                // the rule's beacon filters as lost and removes the entry through the iterator.
                if (misses > 5) {
                    collectBeacons(rule.getFilter(), lostBeacons);
                    it.remove();
                } else {
                    entry.setValue(misses);
                }
            }
        }

        if (listener != null) {
            // Empty batches are not reported.
            if (foundBeacons.size() > 0) {
                listener.onBeaconsFound(foundBeacons, null);
            }
            if (lostBeacons.size() > 0) {
                listener.onBeaconsLost(lostBeacons, null);
            }
        }

        // With no rules left, the stop task moves the cooling-off state to stopped; otherwise the
        // cool-off timeout starts the next scan.
        if (missCounts.isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            StopScanTask stopTask = new StopScanTask(this);
            handler.post(stopTask);
        }else{
            handler.removeCallbacksAndMessages(null);
            CoolOffTimeoutTask task = new CoolOffTimeoutTask(this);
            handler.postDelayed(task, 10000);                // Cooling off period for 10 sec.
        }
    }

    private void cancelPendingTasks() {
        handler.removeCallbacksAndMessages(null);
    }

    private BluetoothAdapter.LeScanCallback getLegacyScanCallback() {
        if (scanCallback == null) {
            scanCallback = new LegacyScanCallback(this);
        }
        return (BluetoothAdapter.LeScanCallback) scanCallback;
    }

    private ScanCallback getLollipopScanCallback() {
        if (scanCallback == null) {
            scanCallback = new LollipopScanCallback(this);
        }
        return (ScanCallback) scanCallback;
    }

    public void resumeScanning() {
        // Resume acts only in the stopped state, and only while rules are tracked.
        if (missCounts.size() > 0) {
            handleEvent(BleEvent.EVENT_RESUME_REQUEST);
        }
    }

    public void addBeacon(RuleDefinition beacon) {
        // A rule already present as a map key is ignored; a new one starts at zero misses and
        // sends a start request.
        if (!missCounts.containsKey(beacon)) {
            missCounts.put(beacon, 0);
            handleEvent(BleEvent.EVENT_START_REQUEST);
        }
    }

    public void setListener(BeaconScanListener listener) {
        this.listener = listener;
    }

    public boolean addressMatches(String filterAddress, String discoveredAddress) {
        // Dashes become colons and case is ignored, so aa-bb-cc-dd-ee-ff matches
        // AA:BB:CC:DD:EE:FF.
        return filterAddress.replace("-", ":").equalsIgnoreCase(discoveredAddress.replace("-", ":"));
    }

    public void requestStop() {
        // Stops hardware only while discovering or cooling off; while disabled with a pending scan
        // it only drops the pending request.
        handleEvent(BleEvent.EVENT_STOP_REQUEST);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        state = BleState.STATE_DISABLED;
        scannedDevices = new HashSet<>();
        missCounts = new HashMap<>();
        // Bound to the looper of the thread running onCreate, so every timer task runs there.
        handler = new Handler();
        if (getBluetoothAdapter() != null && getBluetoothAdapter().isEnabled()) {
            state = BleState.STATE_STOPPED;
        } else {
            Log.e("BlueDotBLEService","onCreate(): Bluetooth not enabled");
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends an active scan cycle and its pending timers before the receiver is removed.
        requestStop();
        unregisterReceiver(stateReceiver);
    }
}
