package au.com.melmeren.point.net.engine;

/**
 * Version of the local database schema.
 */
class DatabaseConfig {
    /**
     * Passed to the database helper when the check-in store opens the database.
     */
    static int DATABASE_VERSION = 1;
}
