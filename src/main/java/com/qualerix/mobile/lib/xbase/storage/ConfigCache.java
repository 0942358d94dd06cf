/*
 * Keeps app configuration in a private SharedPreferences file and reads bundled JSON config
 * assets, converting both to and from beans through JsonHelper. One lazily created instance serves
 * all callers. Its preferences file name, and some asset and key names, carry the config suffix
 * from PreferenceStore. Writes go through putString, which commits synchronously; reads go through
 * getString.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.AppContextHolder;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexSection;

import java.util.List;

public class ConfigCache {

    /**
     * Opened once in the constructor, so the file name keeps the suffix that was current then; a
     * later suffix change does not switch files for this instance.
     */
    private SharedPreferences preferences;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ConfigCache instance;

    private ConfigCache() {
        // With suffix "_dev" the file is named "qualerix_config_dev".
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences(String.format("qualerix_config%s", PreferenceStore.getInstance().getConfigSuffix()), Context.MODE_PRIVATE);
    }

    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    public boolean saveInternalApps(@NonNull List<InternalAppBean> internalApps) {
        return putString("internalApp", JsonHelper.toJson(internalApps, InternalAppBean.class));
    }

    public List<InternalAppBean> getInternalApps() {
        return JsonHelper.fromJsonList(getString("internalApp"), InternalAppBean.class);
    }

    public List<SettingIndexSection> getSettingIndexSections() {

        // The asset name follows the suffix, so "_dev" reads
        // settings/config_settingIndex_dev.json.
        String sectionAssetPath = String.format("settings/config_settingIndex%s.json", PreferenceStore.getInstance().getConfigSuffix());
        String sectionJson = AssetReader.readAsset(sectionAssetPath);
        return JsonHelper.fromJsonList(sectionJson, SettingIndexSection.class);
    }


    public List<BinderBriefInfoBean> getBinderBriefInfos() {
        String briefInfosJson = AssetReader.readAsset("binder/config_binder_brief.json");
        return JsonHelper.fromJsonList(briefInfosJson, BinderBriefInfoBean.class);
    }


    public BinderDetailInfoBean getBinderDetailInfo(String binderCode) {
        // binderCode must be non-null; "ABC" reads binder/config_binder_detail_abc.json.
        String binderDetailAssetPath = String.format("binder/config_binder_detail_%s.json", binderCode.toLowerCase());
        String binderDetailJson = AssetReader.readAsset(binderDetailAssetPath);
        return JsonHelper.fromJson(binderDetailJson, BinderDetailInfoBean.class);
    }

    public boolean saveBinderDetailInfo(@NonNull String binderCode,@NonNull BinderDetailInfoBean binderDetailInfoBean){
        String binderDetailInfoJson = JsonHelper.toJson(binderDetailInfoBean,BinderDetailInfoBean.class);
        // The key is the lowercased code plus the suffix, so "ABC" with "_dev" is stored under
        // binderDetail_abc_dev.
        return putString(String.format("binderDetail_%s%s", binderCode.toLowerCase(), PreferenceStore.getInstance().getConfigSuffix()), binderDetailInfoJson);
    }

    public List<DeviceTypeInfoBean> getDeviceTypeInfosFromAsset() {
        String deviceTypeInfosJson = AssetReader.readAsset("settings/config_deviceTypeInfo.json");
        return JsonHelper.fromJsonList(deviceTypeInfosJson, DeviceTypeInfoBean.class);
    }


    public List<DeviceTypeInfoBean> getCachedDeviceTypeInfos() {
        return JsonHelper.fromJsonList(getString("deviceTypeInfo"), DeviceTypeInfoBean.class);
    }

    private boolean putString(@NonNull String key, @NonNull String value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, and the save
        // methods pass that result back to their callers.
        return editor.commit();
    }

    private String getString(@NonNull String key) {
        Logger.debug("Get the saved data by key: ", key);
        // A missing key yields "" rather than null, and that string is what JsonHelper then
        // parses.
        return preferences.getString(key, "");
    }
}
