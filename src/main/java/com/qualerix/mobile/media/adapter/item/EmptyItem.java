package com.qualerix.mobile.media.adapter.item;

import com.qualerix.mobile.appbase.widget.CommonSpaceHeadItem;

/**
 * The place of a page section that has nothing to show.
 */
public class EmptyItem extends CommonSpaceHeadItem {

    public EmptyItem(String data) {
        super(data, 0);
    }
}
