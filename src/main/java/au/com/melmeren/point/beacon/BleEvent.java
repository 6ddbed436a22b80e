package au.com.melmeren.point.beacon;

/**
 * Events that drive the scanner's state machine.
 */
enum BleEvent {
    /**
     * ScanStateReceiver raises EVENT_BLUETOOTH_ON and EVENT_BLUETOOTH_OFF from adapter broadcasts.
     */
    EVENT_START_REQUEST, EVENT_STOP_REQUEST, EVENT_RESUME_REQUEST, EVENT_BLUETOOTH_ON, EVENT_BLUETOOTH_OFF,
    EVENT_DISCOVERY_TIMEOUT, EVENT_COOLOFF_TIMEOUT
}
