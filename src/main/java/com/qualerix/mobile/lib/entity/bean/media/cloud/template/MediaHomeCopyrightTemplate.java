/*
 * Holds one text value; only a getter exposes it, with no setter.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.template;

public class MediaHomeCopyrightTemplate {

    private String text;

    public String getText() {
        return text;
    }
}
