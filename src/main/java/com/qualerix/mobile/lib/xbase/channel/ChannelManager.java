/*
 * One shared instance posts each command to the publish API and reports the outcome to a
 * ChannelCallback. The response body is ignored, so success only means the request succeeded.
 */
package com.qualerix.mobile.lib.xbase.channel;

import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;

/**
 * Sends text commands to a speaker; the cloud passes them on.
 */
public class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void publish(ChannelPublishBean bean, final ChannelCallback callback) {
        // The parameters follow the callback as alternating names and values: deviceId,
        // deviceTypeId, topic and text, all taken from the bean.
        HttpClient.post(EnvConfig.apiUrl("/v1/channel/publish"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed();
            }

            @Override
            public void onFailed(String code, String message) {
                // The failure code and message are dropped, so the callback learns only that the
                // publish failed.
                callback.onFailed();
            }
        }, "deviceId", bean.getDeviceId(), "deviceTypeId", bean.getDeviceTypeId(), "topic", bean.getTopic(), "text", bean.getText());
    }
}
