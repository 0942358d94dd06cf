/*
 * Binds a triple to a row of view type 3: first is shown as the title and second as the subtitle,
 * while third, the page URL, is not read here.
 */
package com.qualerix.mobile.settings.adatper.item;

import android.view.View;
import android.widget.TextView;

import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.util.Triple;
import com.qualerix.mobile.settings.R;

/**
 * A row that opens a page: title, subtitle and the page's URL.
 */
public class SettingsConnectItem extends BaseItem<Triple<String, String, String>> {

    public SettingsConnectItem(Triple<String, String, String> data) {
        super(data);
    }

    @Override
    public int getViewType() {
        // Type 3 keeps these rows apart from the other settings rows, which use 1, 2 and 100.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_item_connect;
    }

    @Override
    public void bindView(View itemView, int position) {
        ((TextView) itemView.findViewById(R.id.settings_item_connect_title)).setText(data.first);
        ((TextView) itemView.findViewById(R.id.settings_item_connect_subtitle)).setText(data.second);
    }
}
