package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaAllInSearch;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaComponentItem;

import java.util.List;

/**
 * A media page as the cloud gives it: headers, components and hot search words.
 */
public class MediaAllInHomeData {

    private List<MediaComponentItem> headers;
    private List<MediaComponentItem> components;
    private MediaAllInSearch search;

    public List<MediaComponentItem> getHeaders() {
        return headers;
    }

    public List<MediaComponentItem> getComponents() {
        return components;
    }

    public MediaAllInSearch getSearch() {
        return search;
    }
}
