/*
 * One section of the settings home, holding its rows.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import java.util.List;

public class SettingIndexSection {

    private List<SettingIndexBean> items;

    public List<SettingIndexBean> getItems() {
        return items;
    }
}
