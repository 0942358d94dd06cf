/*
 * Holds the rows of one adapter section, as the list it was given.
 */
package com.qualerix.mobile.appbase.widget.recyclerview.item;

import java.util.List;

/**
 * The rows of one section.
 */
public class SectionItem {

    private final List<BaseItem> items;

    public SectionItem(List<BaseItem> items) {
        this.items = items;
    }

    public List<BaseItem> getItems() {
        return items;
    }
}
