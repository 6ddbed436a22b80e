package au.com.melmeren.point.beacon;

/**
 * States of the scanner's state machine.
 */
enum BleState {
    STATE_DISABLED, STATE_DISABLED_SCANPENDING, STATE_STOPPED, STATE_DISCOVERING, STATE_COOLINGOFF
}
