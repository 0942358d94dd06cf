/*
 * Reads the cached settings-home sections and, for each one, wraps its entries in
 * SettingsIndexItem rows and adds them to the fragment under that section's index. Nothing is
 * added when the cache holds no sections.
 */
package com.qualerix.mobile.settings.presenter;

import com.qualerix.mobile.appbase.mvp.QualerixPresenter;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexSection;
import com.qualerix.mobile.lib.xbase.storage.ConfigCache;
import com.qualerix.mobile.settings.adatper.item.SettingsIndexItem;
import com.qualerix.mobile.settings.fragment.SettingsIndexFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the settings home with one section per configured section.
 */
public class SettingsIndexPresenter extends QualerixPresenter<SettingsIndexFragment> {

    public SettingsIndexPresenter(SettingsIndexFragment fragment) {
        super(fragment);
    }

    @Override
    protected void onCreate() {
        List<SettingIndexSection> sections = ConfigCache.getInstance().getSettingIndexSections();
        if (CollectionUtils.isEmpty(sections)) {
            // Null or empty sections leave the fragment empty, with no error view.
            return;
        }
        for (int i = 0; i < sections.size(); i++) {
            List<BaseItem> items = new ArrayList<>();
            // Each section needs a non-null item list; an empty one adds an empty list at its
            // index.
            for (SettingIndexBean bean : sections.get(i).getItems()) {
                items.add(new SettingsIndexItem(bean));
            }
            // The index is the section's position, so section 0 goes to index 0, section 1 to
            // index 1, and so on.
            getFragment().addItems(i, items);
        }
    }
}
