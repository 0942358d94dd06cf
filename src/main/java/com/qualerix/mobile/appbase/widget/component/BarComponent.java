/*
 * Wraps one banner as a component with a single row; no title is set, so its title view is hidden.
 */
package com.qualerix.mobile.appbase.widget.component;

import com.qualerix.mobile.lib.entity.bean.BannerBean;

import java.util.Collections;
import java.util.List;

public class BarComponent extends BaseComponent<BannerBean> {

    public BarComponent(BannerBean bar) {
        super(bar);
    }

    @Override
    protected List<BannerBean> getItems() {
        return Collections.singletonList(data);
    }
}
