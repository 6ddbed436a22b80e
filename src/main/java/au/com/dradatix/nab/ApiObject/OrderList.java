/*
 * Mutable record of one order: its id and reference id, creation time, merchant and customer ids,
 * currency, stage, an integer total, and its item and payment lists. Values are stored exactly as
 * given, with no parsing or checks. Strings such as createdAt and stage stay raw text, and both
 * lists are kept by reference rather than copied.
 */
package au.com.dradatix.nab.ApiObject;

import java.util.List;

@SuppressWarnings("unused")
public class OrderList {

    private String id;
    private String referenceId;
    /**
     * createdAt is kept as text; nothing here parses it or checks that it is a valid time.
     */
    private String createdAt;
    private String merchantId;
    private String currency;
    private String customerId;
    /**
     * stage is free text; no set of allowed values is enforced here.
     */
    private String stage;
    /**
     * total is a plain int, stored and returned unchanged with no unit conversion or rounding.
     */
    private int total;
    private List<Item> items;
    private List<Payment> payments;

    /**
     * Arguments are positional, and customerId comes before currency, the reverse of the field
     * order. Swapping these two String arguments would still compile and silently mix up the
     * values.
     */
    public OrderList(
            final String id, final String referenceId, final String createdAt,
            final String merchantId, final String customerId, final String currency,
            final String stage, final int total, final List<Item> items,
            final List<Payment> payments) {
        this.id = id;
        this.referenceId = referenceId;
        this.createdAt = createdAt;
        this.merchantId = merchantId;
        this.currency = currency;
        this.customerId = customerId;
        this.stage = stage;
        this.total = total;
        // Both lists keep the caller's references, and the setters replace them the same way, so
        // edits to those lists are seen through the getters.
        this.items = items;
        this.payments = payments;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getId() {
        return id;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getStage() {
        return stage;
    }

    public int getTotal() {
        return total;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setItems(final List<Item> items) {
        this.items = items;
    }

    public void setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPayments(final List<Payment> payments) {
        this.payments = payments;
    }

    public void setReferenceId(final String referenceId) {
        this.referenceId = referenceId;
    }

    public void setStage(final String stage) {
        this.stage = stage;
    }

    public void setTotal(final int total) {
        this.total = total;
    }
}
