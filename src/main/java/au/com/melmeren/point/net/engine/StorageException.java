/*
 * Checked exception that saveCheckin throws when a database insert fails.
 */
package au.com.melmeren.point.net.engine;

class StorageException extends Exception {
    StorageException(String message) {
        super(message);
    }
}
