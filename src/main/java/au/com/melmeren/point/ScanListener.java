/*
 * Callback contract for a scan's lifecycle: start, stop, BDError failures and a list of
 * ServiceInfo results.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;
import au.com.melmeren.point.net.engine.ServiceInfo;

import java.util.List;

public interface ScanListener {

    void onStarted();

    void onError(BDError error);

    void onStopped();

    void onResults(List<ServiceInfo> serviceInfoList);

}
