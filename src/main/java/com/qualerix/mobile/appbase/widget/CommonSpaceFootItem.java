package com.qualerix.mobile.appbase.widget;

/**
 * Blank space of a given height (px) at the foot of a list.
 */
public class CommonSpaceFootItem extends CommonSpaceHeadItem {

    public CommonSpaceFootItem(String data, int height) {
        super(data, height);
    }
}
