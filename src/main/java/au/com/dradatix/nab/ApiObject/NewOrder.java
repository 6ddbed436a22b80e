/*
 * Pairs a card id with the list of items for a new order. The list is stored by reference, so
 * later changes to the caller's list show up here.
 */
package au.com.dradatix.nab.ApiObject;

import java.util.List;

@SuppressWarnings("unused")
public class NewOrder {

    private String cardId;
    private List<Item> items;

    public NewOrder(final String cardId, final List<Item> items) {
        this.cardId = cardId;
        this.items = items;
    }

    public String getCardId() {
        return cardId;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setCardId(final String cardId) {
        this.cardId = cardId;
    }

    public void setItems(final List<Item> items) {
        this.items = items;
    }
}
