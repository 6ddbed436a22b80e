package com.zendezo.orderahead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers for reading menus; this class is never instantiated.
 */
public final class MenuUtils {
    private MenuUtils() {
    }

    /**
     * The products of the menu's product entries, by ascending sort order; entries of other types
     * and entries whose product is unknown are left out. The menu itself is not changed.
     */
    public static List<Product> getSortedProductsList(Menu menu) {
        // A copy of the entries is sorted, so the menu's own list keeps its order.
        List<MenuChildProduct> children = new ArrayList<>();
        for (MenuChild child : menu.getChildren()) {
            if (child instanceof MenuChildProduct && ((MenuChildProduct) child).getProduct() != null) {
                children.add((MenuChildProduct) child);
            }
        }
        Collections.sort(children, new Comparator<MenuChild>() {
            @Override
            public int compare(MenuChild left, MenuChild right) {
                // Lower sort orders come first. Collections.sort is stable, so entries with equal
                // orders keep their order in the menu.
                return left.getSortOrder() - right.getSortOrder();
            }
        });
        List<Product> products = new ArrayList<>();
        for (MenuChildProduct child : children) {
            products.add(child.getProduct());
        }
        return products;
    }
}
