/*
 * A mutable holder for a speaker's wake words and switch settings, filled by JSON mapping or by
 * setters. Under Gson's default mapping the field names, vt_words included, are the JSON keys, so
 * renaming a field breaks the mapping; a key absent from the JSON leaves its field null.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import java.util.List;

/**
 * A speaker's custom settings as the cloud's device_all_info gives them.
 */
public class CustomConfigBean {

    private List<CustomVtWordBean> vt_words;
    private CustomInfoBean standbyLight;
    private CustomInfoBean wakeupSoundEffects;
    private CustomInfoBean continuousDialog;
    private CustomInfoBean gsensor;
    private NightModeBean nightMode;

    public List<CustomVtWordBean> getVt_words() {
        return vt_words;
    }

    public void setVt_words(List<CustomVtWordBean> vt_words) {
        this.vt_words = vt_words;
    }

    public CustomInfoBean getStandbyLight() {
        return standbyLight;
    }

    public void setStandbyLight(CustomInfoBean standbyLight) {
        this.standbyLight = standbyLight;
    }

    public CustomInfoBean getWakeupSoundEffects() {
        return wakeupSoundEffects;
    }

    public void setWakeupSoundEffects(CustomInfoBean wakeupSoundEffects) {
        this.wakeupSoundEffects = wakeupSoundEffects;
    }

    /**
     * continuousDialog and gsensor have setters but no getters; Gson still reads and writes them
     * by field.
     */
    public void setContinuousDialog(CustomInfoBean continuousDialog) {
        this.continuousDialog = continuousDialog;
    }

    public void setGsensor(CustomInfoBean gsensor) {
        this.gsensor = gsensor;
    }

    public NightModeBean getNightMode() {
        return nightMode;
    }

    public void setNightMode(NightModeBean nightMode) {
        this.nightMode = nightMode;
    }
}
