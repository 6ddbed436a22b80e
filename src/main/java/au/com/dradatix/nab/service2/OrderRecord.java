package au.com.dradatix.nab.service2;

/**
 * An order waiting to be submitted at its venue, kept as JSON by FileOrderStore. name is the
 * order's reference and total is in cents.
 */
@SuppressWarnings("unused")
public class OrderRecord {

    private String id;
    private String name;
    private int quantity;
    private int retryCount;
    private int total;

    public OrderRecord(final String id, final String name, final int quantity,
            final int retryCount, final int total) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.retryCount = retryCount;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same id field as getId; the two names read one value.
     */
    public String getOrderId() {
        return id;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * In cents, so 1250 stands for 12.50.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Changes this instance only; the count has no upper bound here, so any retry limit lies with
     * the caller.
     */
    public void incrementRetryCount() {
        retryCount++;
    }
}
