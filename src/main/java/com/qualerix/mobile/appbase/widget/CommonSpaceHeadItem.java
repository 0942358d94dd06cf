package com.qualerix.mobile.appbase.widget;

import android.view.View;

import com.qualerix.mobile.R;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;

/**
 * Blank space of a given height (px) at the head of a list section.
 */
public class CommonSpaceHeadItem extends BaseItem<String> {

    private final int height;

    public CommonSpaceHeadItem(String data, int height) {
        super(data);
        this.height = height;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_item_space;
    }

    @Override
    public void bindView(View itemView, int position) {
        itemView.getLayoutParams().height = height;
    }
}
