package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetBinderBriefInfoCallback;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.storage.ConfigCache;

import java.util.List;

/**
 * The app server's configs: device types and their settings, bindable types.
 */
public class AppServerHelper {

    private static final AppServerHelper INSTANCE = new AppServerHelper();
    /** The binding details of the device type being bound. */
    private BinderDetailInfoBean binderDetailInfo;

    public static AppServerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The device types that the cloud gave last, else those shipped in assets.
     */
    public List<DeviceTypeInfoBean> getDeviceTypeInfos() {
        List<DeviceTypeInfoBean> infos = ConfigCache.getInstance().getCachedDeviceTypeInfos();
        return CollectionUtils.isEmpty(infos) ? ConfigCache.getInstance().getDeviceTypeInfosFromAsset() : infos;
    }

    /**
     * The settings sections of a device type; null for an unknown type.
     */
    public List<List<DeviceSettingBean>> getDeviceSettings(String deviceTypeId) {
        for (DeviceTypeInfoBean info : getDeviceTypeInfos()) {
            if (TextUtils.equals(info.getId(), deviceTypeId)) {
                return info.getSettings();
            }
        }
        return null;
    }

    /**
     * The device types that can be bound, from the shipped config.
     */
    public void getBinderBriefInfoList(IGetBinderBriefInfoCallback callback) {
        callback.onGetBinderBriefInfoSucceed(ConfigCache.getInstance().getBinderBriefInfos());
    }

    /**
     * Gets the Kugou app config from the cloud and hands it to the Kugou SDK.
     */
    public void fetchKugouConfig(final Callback<Void> callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/kugou/config"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String config) {
                String appId = JsonHelper.getString(config, "appId");
                String appKey = JsonHelper.getString(config, "appKey");
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    callback.onFailed("config_empty", "no Kugou config");
                    return;
                }
                com.kugou.common.a_2.c().setAppConfig(appId, appKey);
                callback.onSucceed();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * The Bluetooth name mark of a device type; null for a type that cannot be bound.
     */
    public String getNameMark(String deviceTypeId) {
        for (BinderBriefInfoBean brief : ConfigCache.getInstance().getBinderBriefInfos()) {
            if (TextUtils.equals(brief.getDeviceTypeId(), deviceTypeId)) {
                return brief.getNameMark();
            }
        }
        return null;
    }
}
