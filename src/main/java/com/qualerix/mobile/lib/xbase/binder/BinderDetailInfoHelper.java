/*
 * Binding details are looked up by device type, first in an in-memory map and then in ConfigCache.
 */
package com.qualerix.mobile.lib.xbase.binder;

import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.storage.ConfigCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The binding details of each device type: those put here, else the shipped config.
 */
public class BinderDetailInfoHelper {

    private static final BinderDetailInfoHelper INSTANCE = new BinderDetailInfoHelper();
    private final Map<String, BinderDetailInfoBean> details = new HashMap<>();

    public static BinderDetailInfoHelper getInstance() {
        return INSTANCE;
    }

    public BinderDetailInfoBean getBinderDetailInfo(String deviceType) {
        // This checks containsKey rather than testing for null, so a type put with a null detail
        // returns null and skips the shipped config.
        if (details.containsKey(deviceType)) {
            return details.get(deviceType);
        }
        // A null type that is not in the map returns null without asking ConfigCache. HashMap
        // accepts a null key, so after putBinderDetailInfo(null, x), getBinderDetailInfo(null)
        // returns x.
        return deviceType == null ? null : ConfigCache.getInstance().getBinderDetailInfo(deviceType);
    }

    public void putBinderDetailInfo(String deviceType, BinderDetailInfoBean detailInfo) {
        details.put(deviceType, detailInfo);
    }
}
