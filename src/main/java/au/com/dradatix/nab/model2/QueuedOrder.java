/*
 * Holds an order's numeric id and venue name, both set in the constructor and read through getters
 * only.
 */
package au.com.dradatix.nab.model2;

public class QueuedOrder {
    private int orderId;
    private String venueName;

    public QueuedOrder(int id, String venueName) {
        orderId = id;
        this.venueName = venueName;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getVenueName() {
        return venueName;
    }
}
