/*
 * Wraps a media page's search box data in a nested Search object.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.template;

/**
 * A search box: its hint, searching within one app.
 */
public class MediaHomeSearchTemplate {

    private Search search;

    public Search getSearch() {
        return search;
    }

    /**
     * hint has only a getter and appId only a setter, so the app to search within is set on the
     * object by its caller.
     */
    public static class Search {
        private String hint;
        private String appId;

        public String getHint() {
            return hint;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
