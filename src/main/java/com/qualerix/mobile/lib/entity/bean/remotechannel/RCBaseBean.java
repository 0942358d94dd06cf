package com.qualerix.mobile.lib.entity.bean.remotechannel;

/**
 * A speaker's answer to a remote command.
 */
public class RCBaseBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
