package au.com.dradatix.nab.ApiObject;

/**
 * price is in cents. An id of "0" marks a line the app adds itself, such as a credit.
 */
@SuppressWarnings("unused")
public class Product {

    private String id;
    private String name;
    private String shortDescription;
    private String description;
    /**
     * This is a whole number of cents: 450 is 4.50. The int ceiling of 2147483647 cents is
     * 21,474,836.47.
     */
    private int price;
    private String photoUrl;

    /**
     * description and photoUrl are stored here but have no getters in this class.
     */
    public Product(final String id, final String name, final String shortDescription,
            final String description, final int price, final String photoUrl) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.description = description;
        this.price = price;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
