/*
 * The three outcomes of the Bluetooth check: no adapter, adapter disabled, or enabled.
 */
package au.com.dradatix.nab.service;

enum BluetoothState {
    NOT_SUPPORTED,
    NOT_ENABLED,
    OK,
}
