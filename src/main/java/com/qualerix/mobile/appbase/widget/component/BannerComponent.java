/*
 * Wraps a list of banners as a component whose rows are the banners; the module becomes the page
 * name.
 */
package com.qualerix.mobile.appbase.widget.component;

import com.qualerix.mobile.lib.entity.bean.BannerBean;

import java.util.List;

public class BannerComponent extends BaseComponent<List<BannerBean>> {

    public BannerComponent(List<BannerBean> banners, String module) {
        super(banners);
        setPageName(module);
    }

    @Override
    protected List<BannerBean> getItems() {
        return data;
    }
}
