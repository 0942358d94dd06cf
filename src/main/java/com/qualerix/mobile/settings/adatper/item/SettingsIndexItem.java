/*
 * Binds one settings-home entry to a row of view type 100 that shows only the entry's name;
 * SettingsIndexPresenter makes one such row per entry of each section.
 */
package com.qualerix.mobile.settings.adatper.item;

import android.view.View;
import android.widget.TextView;

import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexBean;
import com.qualerix.mobile.settings.R;

/**
 * A row of the settings home (view type 100).
 */
public class SettingsIndexItem extends BaseItem<SettingIndexBean> {

    public SettingsIndexItem(SettingIndexBean data) {
        super(data);
    }

    @Override
    public int getViewType() {
        // 100 keeps these rows apart from the types 1, 2 and 3 of the other settings rows.
        return 100;
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_item_index;
    }

    @Override
    public void bindView(View itemView, int position) {
        ((TextView) itemView.findViewById(R.id.settings_item_index_name)).setText(data.getName());
    }
}
