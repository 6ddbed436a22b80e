/*
 * Checks the LocationEngine's last fix time: after more than 30 s without a fix, e.g. 45 s,
 * location updates stop, and BLE too when available; motion listening is re-registered on every
 * run.
 */
package au.com.melmeren.point.net.engine;

class PeriodicCheckTask implements Runnable {

    final LocationEngine owner;

    PeriodicCheckTask(LocationEngine owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - owner.lastFixTime > 30000) {
            owner.stopAll();

            if (PointServiceController.getInstance(owner.context).isBleAvailable()) {
                owner.stopBle();
            }

        }

        owner.registerMotionListener();
    }

}
