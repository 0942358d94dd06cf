/*
 * Holds the two custom-config fields this module adds to CustomConfigBean: the inner-speaker mute
 * switch and the QQ music quality, each kept as a CustomInfoBean. CustomConfigHelper fills both
 * from the server reply and stores the bean on the device.
 */
package com.qualerix.mobile.settings.bean;

import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomInfoBean;

public class CustomConfigBeanRSR extends CustomConfigBean {

    private CustomInfoBean muteInnerSpeaker;
    private CustomInfoBean qqMusicQuality;

    public CustomInfoBean getMuteInnerSpeaker() {
        return muteInnerSpeaker;
    }

    public void setMuteInnerSpeaker(CustomInfoBean muteInnerSpeaker) {
        this.muteInnerSpeaker = muteInnerSpeaker;
    }

    public CustomInfoBean getQQMusicQuality() {
        return qqMusicQuality;
    }

    public void setQQMusicQuality(CustomInfoBean qqMusicQuality) {
        this.qqMusicQuality = qqMusicQuality;
    }
}
