package com.qualerix.mobile.lib.xbase.appserver.bean;

/**
 * One row of the settings home: its name and the link it opens ("$env$" stands for the web base URL).
 */
public class SettingIndexBean {

    private String name;
    private String linkUrl;

    public String getName() {
        return name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
