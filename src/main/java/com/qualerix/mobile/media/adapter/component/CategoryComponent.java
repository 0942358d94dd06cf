package com.qualerix.mobile.media.adapter.component;

import com.qualerix.mobile.appbase.widget.component.BaseComponent;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaHomeCategoryTemplate;

import java.util.List;

/**
 * A titled group of media items; the styled categories and the list show the same way.
 */
public class CategoryComponent extends BaseComponent<MediaHomeCategoryTemplate> {

    public CategoryComponent(MediaHomeCategoryTemplate template) {
        super(template);
    }

    @Override
    protected String getTitle() {
        return data.getTitle();
    }

    @Override
    protected List<MediaItem> getItems() {
        return data.getItems();
    }
}
