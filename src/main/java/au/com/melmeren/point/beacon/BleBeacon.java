/*
 * One BLE sighting, holding a device address and its RSSI, from which a distance estimate and a
 * Proximity bucket are derived for a given tx power. Equality and hashing use only the address, so
 * a HashSet keeps the first sighting per device.
 */
package au.com.melmeren.point.beacon;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.shape.exception.UnsupportedShapeException;

class BleBeacon {
    private String address;
    private int rssi;

    private BleBeacon() {
        throw new UnsupportedShapeException();
    }

    public BleBeacon(String address, int rssi) {
        this.address = address;
        this.rssi = rssi;
    }

    public double estimateDistance(int txPower) {
        // Ratio of RSSI to tx power; e.g. rssi -30 with txPower -60 gives 0.5, so 0.5^10 ≈ 0.001
        // (Immediate), while -60 with -60 gives 1.0, taking the second branch for about 1.01
        // (Near).
        double dist = (double) rssi * 1.0 / txPower;
        return dist < 1.0 ? Math.pow(dist, 10) : (0.89976 * Math.pow(dist, 7.7095)) + 0.111;
    }

    public String getAddress() {
        return address;
    }

    public Proximity getProximity(int txPower) {
        double distance = estimateDistance(txPower);
        // Anything neither under 0.5 nor at most 4.0, a NaN estimate included, ends as Far.
        return (distance < 0.0 ? Proximity.Far :
                distance < 0.5 ? Proximity.Immediate :
                        distance <= 4.0 ? Proximity.Near : Proximity.Far);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof BleBeacon && address.equals(((BleBeacon) o).getAddress()));
    }

    @Override
    public int hashCode() {
        return (address != null ? address.hashCode() : 0);
    }
}
