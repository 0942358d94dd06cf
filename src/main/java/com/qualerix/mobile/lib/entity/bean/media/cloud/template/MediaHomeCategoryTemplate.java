package com.qualerix.mobile.lib.entity.bean.media.cloud.template;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import java.util.List;

/**
 * A titled group of media items (category and list components).
 */
public class MediaHomeCategoryTemplate {

    private String title;
    private List<MediaItem> items;

    public String getTitle() {
        return title;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
