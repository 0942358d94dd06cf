/*
 * Reports only whether a publish worked; ChannelManager drops the error code and message.
 */
package com.qualerix.mobile.lib.xbase.channel;

public interface ChannelCallback {

    void onFailed();

    void onSucceed();
}
