package au.com.dradatix.nab.ApiObject;

/**
 * type is "card" for the amount charged to the card; other types reduce the total.
 */
@SuppressWarnings("unused")
public class Payment {

    private String type;
    private String name;
    private int amount;

    /**
     * There are no setters. The no-arg constructor leaves type and name null and amount 0 until a
     * reflective reader fills them.
     */
    public Payment() {
    }

    public int getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
