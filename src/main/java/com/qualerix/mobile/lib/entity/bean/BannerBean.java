package com.qualerix.mobile.lib.entity.bean;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

/**
 * A banner or bar entry: a media item shown as a picture.
 */
public class BannerBean extends MediaItem {
}
