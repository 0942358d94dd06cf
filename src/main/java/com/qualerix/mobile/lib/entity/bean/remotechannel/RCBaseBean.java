package com.qualerix.mobile.lib.entity.bean.remotechannel;

/**
 * A speaker's answer to a remote command.
 */
public class RCBaseBean {
}
