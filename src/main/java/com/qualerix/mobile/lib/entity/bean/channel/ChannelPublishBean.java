/*
 * Fields are readable through getters and written only through the nested Builder, which fills one
 * bean in place; unset fields stay null.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

/**
 * A text command for a speaker, on a topic of its channel.
 */
public class ChannelPublishBean {

    private String deviceTypeId;
    private String deviceId;
    private String topic;
    private String text;

    public static Builder builder() {
        return new Builder();
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTopic() {
        return topic;
    }

    public String getText() {
        return text;
    }

    public static class Builder {
        /**
         * build returns this same instance each time, so builder calls made after build still
         * change the bean already handed out.
         */
        private final ChannelPublishBean bean = new ChannelPublishBean();

        public Builder deviceTypeId(String deviceTypeId) {
            bean.deviceTypeId = deviceTypeId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            bean.deviceId = deviceId;
            return this;
        }

        public Builder topic(String topic) {
            bean.topic = topic;
            return this;
        }

        public Builder text(String text) {
            bean.text = text;
            return this;
        }

        public ChannelPublishBean build() {
            return bean;
        }
    }
}
