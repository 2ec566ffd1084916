/*
 * Mutable holder for a raw item list, starting as an empty ArrayList.
 */
package com.cmcm.picks.internal.loader;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

    private List items = new ArrayList();

    public List getItems() {
        return items;
    }

    /**
     * Stores the given reference itself, so later changes to that list show through getItems.
     */
    public void setItems(List items) {
        this.items = items;
    }
}
