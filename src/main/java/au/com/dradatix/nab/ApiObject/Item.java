/*
 * Pairs a quantity with a Product for an order line. Both are fixed in the constructor and only
 * read afterwards.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class Item {

    private int quantity;
    private Product product;

    public Item(final int quantity, final Product product) {
        this.quantity = quantity;
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }
}
