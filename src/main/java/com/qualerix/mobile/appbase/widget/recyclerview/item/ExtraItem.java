package com.qualerix.mobile.appbase.widget.recyclerview.item;

/**
 * A row that stands alone as its own section.
 */
public abstract class ExtraItem<D> extends BaseItem<D> {

    public ExtraItem(D data) {
        super(data);
    }
}
