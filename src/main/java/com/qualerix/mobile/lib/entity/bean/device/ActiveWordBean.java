package com.qualerix.mobile.lib.entity.bean.device;

import java.util.List;

/**
 * A candidate wake word and its spellings: py in the cloud's form, pinyin as it is saved and
 * pinyin_display as the user sees it, in the same order.
 */
public class ActiveWordBean {

    private String txt;
    private List<String> py;
    private List<String> pinyin;
    private List<String> pinyin_display;

    public String getTxt() {
        return txt;
    }

    public List<String> getPy() {
        return py;
    }

    public List<String> getPinyin() {
        return pinyin;
    }

    public List<String> getPinyin_display() {
        return pinyin_display;
    }
}
