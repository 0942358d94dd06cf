package com.qualerix.mobile.lib.xbase.appserver.bean;

import java.util.List;

/**
 * How one device type is bound: the page title, what its Wi-Fi supports, the steps shown while it
 * binds and the errors it may report.
 */
public class BinderDetailInfoBean {

    private String title;
    private String support;
    private List<String> progresses;
    private List<String> errors;

    public String getTitle() {
        return title;
    }

    public String getSupport() {
        return support;
    }

    public List<String> getProgresses() {
        return progresses;
    }

    public List<String> getErrors() {
        return errors;
    }
}
