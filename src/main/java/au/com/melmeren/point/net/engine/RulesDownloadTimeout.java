/*
 * Fires when a rules download has not answered in time: removes the tracker's last download task
 * from the scheduler if still queued, then reports a timeout failure through onMessage.
 */
package au.com.melmeren.point.net.engine;

class RulesDownloadTimeout implements Runnable
{
    final LocationTracker owner;

    RulesDownloadTimeout(LocationTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.thread != null) {
            owner.scheduler.remove(owner.thread);
        }
        owner.onMessage("Rules download timed out");
    }
}
