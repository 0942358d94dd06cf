package com.qualerix.mobile.lib.entity.bean.media.cloud;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * A media entry: type "play" plays it on the current speaker, "link" opens linkUrl. A disabled one
 * is sold out.
 */
public class MediaItem extends BaseBean {

    private String id;
    private String title;
    private String type;
    private String linkUrl;
    private String extend;
    private boolean enable = true;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getExtend() {
        return extend;
    }

    public boolean isEnable() {
        return enable;
    }
}
