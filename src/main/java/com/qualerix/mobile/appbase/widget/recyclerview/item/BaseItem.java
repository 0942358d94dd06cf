package com.qualerix.mobile.appbase.widget.recyclerview.item;

import android.view.View;

/**
 * One row of a BaseRVAdapter list: its data, its view type, its layout and how it fills that layout.
 */
public abstract class BaseItem<D> {

    protected D data;

    public BaseItem(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    public abstract int getViewType();

    public int getItemType() {
        return getViewType();
    }

    public abstract int getLayoutId();

    public abstract void bindView(View itemView, int position);
}
