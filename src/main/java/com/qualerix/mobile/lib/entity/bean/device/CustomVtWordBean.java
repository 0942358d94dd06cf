package com.qualerix.mobile.lib.entity.bean.device;

/**
 * A wake word of a speaker and its spelling.
 */
public class CustomVtWordBean {

    private String txt;
    private String py;

    public CustomVtWordBean() {
    }

    public CustomVtWordBean(String txt, String py) {
        this.txt = txt;
        this.py = py;
    }

    public String getTxt() {
        return txt;
    }

    public String getPy() {
        return py;
    }
}
