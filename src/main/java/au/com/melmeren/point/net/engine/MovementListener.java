/*
 * Callback that MotionSensorMonitor invokes on each sample while the shake level exceeds its
 * threshold.
 */
package au.com.melmeren.point.net.engine;

interface MovementListener {
    void onMovement();
}
