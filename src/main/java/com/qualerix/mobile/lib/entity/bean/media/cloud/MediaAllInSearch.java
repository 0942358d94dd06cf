package com.qualerix.mobile.lib.entity.bean.media.cloud;

import java.util.List;

/**
 * The hot search words of the media home.
 */
public class MediaAllInSearch {

    private List<String> hotWords;
}
