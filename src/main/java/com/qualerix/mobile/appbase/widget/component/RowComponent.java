/*
 * Wraps a list of media items as the component's data, and returns that data field as the
 * component's items.
 */
package com.qualerix.mobile.appbase.widget.component;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import java.util.List;

public class RowComponent<T extends MediaItem> extends BaseComponent<List<T>> {

    public RowComponent(List<T> items) {
        super(items);
    }

    @Override
    protected List<T> getItems() {
        return data;
    }
}
