/*
 * Shows the search template as a component whose title is the search box's hint text; only the
 * title is overridden.
 */
package com.qualerix.mobile.media.adapter.component;

import com.qualerix.mobile.appbase.widget.component.BaseComponent;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeSearchTemplate;

public class SearchComponent extends BaseComponent<MediaHomeSearchTemplate> {

    public SearchComponent(MediaHomeSearchTemplate template) {
        super(template);
    }

    @Override
    protected String getTitle() {
        return data.getSearch().getHint();
    }
}
