package com.qualerix.mobile.lib.entity.bean.media.cloud;

/**
 * One component of a media page: its type ("banner", "list", "row", "category", "bar", "search",
 * "copyright"), its template (JSON text), its style and its place (lower first).
 */
public class MediaComponentItem implements Comparable<MediaComponentItem> {

    private String type;
    private String template;
    private String style;
    private int order;

    public String getType() {
        return type;
    }

    public String getTemplate() {
        return template;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public int compareTo(MediaComponentItem other) {
        return Integer.compare(order, other.order);
    }
}
