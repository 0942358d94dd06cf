/*
 * Drives a device's settings screen, using the device supplied by the activity. On creation it
 * registers for bus events, reads that device type's setting sections from the app server helper,
 * drops entries outside the device's version range, and hands each section's rows to the activity.
 * Some rows are remembered in itemMap by type with their section index, so later refreshes of the
 * nick, wake word and custom config can rewrite one row in place. Switch rows send changes to the
 * setting manager and roll the toggle back on failure, while reset results and status changes
 * arrive as main-thread events.
 */
package com.qualerix.mobile.settings.presenter;

import android.text.TextUtils;
import android.util.Pair;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomInfoBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomVtWordBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceReset;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.xbase.appserver.AppServerHelper;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.GetCustomConfigCallback;
import com.qualerix.mobile.lib.xbase.device.callback.GetUserCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.device.callback.UnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateSwitchCallback;
import com.qualerix.mobile.lib.xbase.util.DeviceVersionUtils;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.activity.DeviceIndexActivity;
import com.qualerix.mobile.settings.adatper.item.SettingsCommonItem;
import com.qualerix.mobile.settings.bean.CustomConfigBeanRSR;
import com.qualerix.mobile.settings.bean.QQMusicQualityLevel;
import com.qualerix.mobile.settings.helper.CustomConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceIndexPresenter extends BasePresenter<DeviceIndexActivity> {

    /**
     * Keyed by setting type, with the value holding the section index and the row. It is filled
     * only in getSettingItems, so a later bean with the same type replaces the earlier entry and
     * refreshes then touch only the last row added.
     */
    private Map<String, Pair<Integer, SettingsCommonItem>> itemMap = new HashMap<>();

    public DeviceIndexPresenter(DeviceIndexActivity view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; the subscriber methods below receive events
        // only between the two calls.
        EventBus.getDefault().register(this);
        getSettingItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the nick and custom rows pick up device data
        // that changed while the screen was hidden.
        updateNickItem();
        updateCustomItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetSetting(EventDeviceReset event) {
        // The event can be delivered after the activity detaches, when the getActivity calls below
        // would have no view to act on.
        if (!isActivityAttached()) {
            Logger.warn("activity no attach");
            return;
        }
        String status = event.getStatus();
        if (TextUtils.isEmpty(status)) {
            getActivity().showToast(R.string.settings_reset_failed_sys_unknown);
            return;
        }
        // Only "0" counts as success. "1" to "4" each show their own failure message, while "-1",
        // any other value and the empty status above all show the unknown-failure message.
        switch (status) {
            case "0":
                getActivity().showToast(R.string.settings_reset_success);
                // On success the screen closes, the device is dropped from the device manager and
                // an EventUnbind is posted, so subscribers such as DeviceManagePresenter rebuild
                // their lists.
                getActivity().finish();
                DeviceCenter.getDeviceManager().removeDevice(event.getFrom());
                EventBus.getDefault().post(new EventUnbind(event.getFrom()));
                break;
            case "1":
                getActivity().showToast(R.string.settings_reset_failed_nopower);
                break;
            case "2":
                getActivity().showToast(R.string.settings_reset_failed_sys_launching);
                break;
            case "3":
                getActivity().showToast(R.string.settings_reset_failed_sys_sleep);
                break;
            case "4":
                getActivity().showToast(R.string.settings_reset_failed_off);
                break;
            case "-1":
                getActivity().showToast(R.string.settings_reset_failed_sys_unknown);
                break;
            default:
                getActivity().showToast(R.string.settings_reset_failed_sys_unknown);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void statusChanged(EventDeviceStatus event) {
        // Events for other devices are ignored; only the device this screen shows triggers a
        // status refresh.
        if (event.getDeviceId().equals(getActivity().getQualerixId())) {
            getActivity().refreshDeviceStatus();
        }
    }

    private void getSettingItems() {
        // With no device the screen is left empty, while an empty or missing settings list closes
        // the screen instead.
        RKDevice activeDevice = getActivity().getDevice();
        if (activeDevice == null) {
            return;
        }
        // Each inner list is one section; the outer index j becomes both the section index passed
        // to the activity and the index stored in itemMap.
        List<List<DeviceSettingBean>> deviceSettingList = AppServerHelper.getInstance().getDeviceSettings(activeDevice.getDevice_type_id());

        if (CollectionUtils.isEmpty(deviceSettingList)) {
            Logger.error("getSettingItems deviceSettingList is  empty so finish");
            getActivity().finish();
            return;
        }

        int listSize = deviceSettingList.size();
        for (int j = 0; j < listSize; j++) {
            List<DeviceSettingBean> deviceItemSectionList = deviceSettingList.get(j);
            List<BaseItem> sectionItemList = new ArrayList<>();
            for (DeviceSettingBean bean : deviceItemSectionList) {
                // filter
                if (bean == null) {
                    continue;
                }

                // A bean is skipped entirely, not just hidden, when the device version falls
                // outside its range, so it gets no row and no itemMap entry.
                if (!isVersionSupported(bean)) {
                    continue;
                }
                SettingsCommonItem item = new SettingsCommonItem(bean);
                sectionItemList.add(item);

                // add the item to reference
                String action = bean.getAction();
                // Only rows that later refreshes or the switch listener need are remembered.
                // chooseMusicQuality is kept whatever its action, so updateCustomItems can push
                // the quality level.
                if ("SWITCH".equals(action) || "UPDATE".equals(action) || bean.getType().equals("chooseMusicQuality")) {
                    itemMap.put(bean.getType(), Pair.create(j, item));
                }

                if ("SWITCH".equals(action)) {
                    // action for the switch setting
                    item.setOnSwitchChangeListener(switchListener);
                }
            }
            // Every section is added even when all its beans were filtered out, which keeps
            // section indexes aligned with positions in the outer list.
            getActivity().addSectionItems(j, sectionItemList);
            if (j == listSize - 1) {
                // With three sections this runs once, as setLastSection(2).
                getActivity().setLastSection(j);
            }
        }
        // 仅刷新个别item
        getCustomInfo();
        // Both fetches are asynchronous and each calls updateCustomItems on success, while
        // updateNickItem can run at once because the nick is already on the device.
        getUserCustomInfo();
        updateNickItem();
    }

    // 过滤设置项
    private boolean isVersionSupported(DeviceSettingBean item) {
        // This is an inclusive range check, assuming compareVersions is positive when its first
        // version is higher. For device 2.3 with min 2.0 and no max, startCompare is at least 0
        // and endCompare is -1, so the row is kept; with max 2.2 the second compare is positive
        // and the row is dropped.
        RKDevice activeDevice = getActivity().getDevice();
        if (null == item || activeDevice == null) {
            return false;
        }
        String startVersion = item.getMinVersion();
        String endVersion = item.getMaxVersion();
        String curVersion = DeviceVersionUtils.getDeviceVersion(activeDevice);
        Logger.debug("DeviceIndexPresenter Type=" + item.getType() + " minVersion=" + startVersion + " deviceVersion=" + curVersion + " maxVersion=" + endVersion);

        if (TextUtils.isEmpty(curVersion)) {
            // An unknown device version shows every row, whatever its limits.
            return true;
        }

        int startCompare;
        int endCompare;
        if (TextUtils.isEmpty(startVersion)) {
            // A zero result passes the >= 0 test, so a missing minimum never excludes a row.
            startCompare = 0;
        } else {
            startCompare = DeviceVersionUtils.compareVersions(curVersion, startVersion);
        }

        if (TextUtils.isEmpty(endVersion)) {
            // A result of -1 passes the <= 0 test, so a missing maximum leaves the range open
            // upward.
            endCompare = -1;
        } else {
            endCompare = DeviceVersionUtils.compareVersions(curVersion, endVersion);
        }

        return startCompare >= 0 && endCompare <= 0;
    }

    private void getCustomInfo() {
        CustomConfigHelper helper = new CustomConfigHelper();
        // The returned config is only checked for null; updateCustomItems then reads the config
        // from the activity's device, not from this argument.
        helper.getCustomConfig(getActivity().getQualerixId(), new GetCustomConfigCallback() {
            @Override
            public void onGetCustomInfoSucceed(CustomConfigBean customConfig) {
                Logger.debug("getCustomInfo success customConfig= " + customConfig);
                if (customConfig != null) {
                    // The callback can fire after the screen has closed, so the activity must
                    // still be attached before rows are touched.
                    if (!isActivityAttached()) {
                        return;
                    }

                    updateCustomItems();
                }
            }

            @Override
            public void onGetCustomInfoFailed(String code, String errorMsg) {
                Logger.error("getCustomInfo failed errorCode= " + code + " ;errorMsg=" + errorMsg);
            }
        });
    }

    private void getUserCustomInfo() {
        // The V2 config is likewise only checked for null and triggers the same full refresh.
        DeviceCenter.getCustomConfigManager().getUserCustomInfo(getActivity().getQualerixId(), new GetUserCustomInfoCallback() {
            @Override
            public void onGetUserCustomInfoSucceed(CustomConfigV2 customConfig) {
                Logger.debug("getUserCustomInfo success customConfig= " + customConfig);
                if (customConfig != null) {
                    if (!isActivityAttached()) {
                        return;
                    }
                    updateCustomItems();
                }
            }

            @Override
            public void onGetUserCustomInfoFailed(String code, String errorMsg) {
                Logger.error("getUserCustomInfo failed errorCode= " + code + " ;errorMsg=" + errorMsg);
            }
        });
    }

    private void updateNickItem() {
        Pair<Integer, SettingsCommonItem> nickItemPair = itemMap.get("deviceNick");
        // Device types whose settings have no deviceNick row are skipped.
        if (nickItemPair == null) {
            return;
        }
        Integer index = nickItemPair.first;
        SettingsCommonItem item = nickItemPair.second;

        // The row shows the nick formatted together with the type name, while showDeviceNick below
        // receives the raw nick.
        String nickName = DeviceDisplayUtils.formatNick(getActivity().getDevice().getNick(), getActivity().getDevice().getTypeName());

        // update the data
        item.getSettingBean().setValue(nickName);
        getActivity().updateItem(index, item);

        // update the view
        getActivity().showDeviceNick(getActivity().getDevice().getNick());
    }

    public void updateVtWord(String vtWord) {
        // The activity calls this with a new wake word. It does nothing when there is no vtWord
        // row, no custom config, or a config without wake words, and an empty word shows the fixed
        // placeholder label.
        Pair<Integer, SettingsCommonItem> vtWordItemPair = itemMap.get("vtWord");
        if (vtWordItemPair == null) {
            return;
        }
        Integer index = vtWordItemPair.first;
        SettingsCommonItem item = vtWordItemPair.second;

        CustomConfigBean customConfig = getActivity().getDevice().getCustomConfig();
        if (customConfig == null) {
            return;
        }

        if (CollectionUtils.isEmpty(customConfig.getVt_words())) {
            return;
        }

        // update data
        item.getSettingBean().setValue(TextUtils.isEmpty(vtWord) ? "未设置" : vtWord);
        getActivity().updateItem(index, item);
    }

    /**
     * Redraws every remembered row, including rows with no case below, which are redrawn
     * unchanged. Returns without touching rows when there is no device or it has no custom config
     * yet.
     */
    private void updateCustomItems() {
        RKDevice activeDevice = getActivity().getDevice();
        CustomConfigBean customConfig = activeDevice == null ? null : activeDevice.getCustomConfig();
        if (customConfig == null) {
            return;
        }

        // Every entry is written back through updateItem, including rows that no case below
        // changes.
        for (Map.Entry<String, Pair<Integer, SettingsCommonItem>> entry : itemMap.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            Integer index = entry.getValue().first;
            SettingsCommonItem item = entry.getValue().second;
            CustomInfoBean customInfoBean = null;
            CustomVtWordBean vtWordBean = null;
            // standbyLight and wakeupSoundEffects are read from any config. muteInnerSpeaker and
            // chooseMusicQuality need the CustomConfigBeanRSR subtype and otherwise leave the row
            // unchanged.
            switch (key) {
                case "standbyLight":
                    customInfoBean = customConfig.getStandbyLight();
                    break;
                case "wakeupSoundEffects":
                    customInfoBean = customConfig.getWakeupSoundEffects();
                    break;
                case "muteInnerSpeaker":
                    if (customConfig instanceof CustomConfigBeanRSR) {
                        CustomConfigBeanRSR customConfigBeanRSR = (CustomConfigBeanRSR) customConfig;
                        customInfoBean = customConfigBeanRSR.getMuteInnerSpeaker();
                    }
                    break;
                case "chooseMusicQuality":
                    if (customConfig instanceof CustomConfigBeanRSR) {
                        CustomConfigBeanRSR customConfigBeanRSR = (CustomConfigBeanRSR) customConfig;
                        try {
                            // The action string is parsed and clamped to the Low..Lossless range,
                            // so a value above Lossless's int value becomes Lossless. A
                            // non-numeric action falls back to Low, and the level goes to the
                            // activity rather than into the row.
                            int qualitySetting = Integer.valueOf(customConfigBeanRSR.getQQMusicQuality().getAction());
                            if (qualitySetting > QQMusicQualityLevel.Lossless.intValue()) {
                                qualitySetting = QQMusicQualityLevel.Lossless;
                            }
                            if (qualitySetting < QQMusicQualityLevel.Low.intValue()) {
                                qualitySetting = QQMusicQualityLevel.Low;
                            }
                            getActivity().setQqMusicQuality(qualitySetting);
                        } catch (NumberFormatException e) {
                            getActivity().setQqMusicQuality(QQMusicQualityLevel.Low);
                        }
                    }
                    break;
                case "vtWord":
                    List<CustomVtWordBean> vtWordList = customConfig.getVt_words();
                    if (CollectionUtils.isNotEmpty(vtWordList)) {
                        // The last wake word in the list is shown. An empty list yields a blank
                        // bean, so the row shows the placeholder label.
                        vtWordBean = vtWordList.get(vtWordList.size() - 1);
                    } else {
                        vtWordBean = new CustomVtWordBean();
                    }
                    break;
            }

            // update the data
            if (customInfoBean != null) {
                // The newer action field wins, and the older field is read only when the newer one
                // is empty.
                String status = customInfoBean.getAction();
                if (TextUtils.isEmpty(status)) {
                    // 如果未取到对应数值 则走老协议获取到status数值
                    status = customInfoBean.getOldAction();
                }
                item.getSettingBean().setSwitchStatus(status);
            }
            if (vtWordBean != null) {
                String vtWord = TextUtils.isEmpty(vtWordBean.getTxt()) ? "未设置" : vtWordBean.getTxt();
                item.getSettingBean().setValue(vtWord);
            }
            getActivity().updateItem(index, item);
        }
    }

    /**
     * Toggles are sent under the bean's switch action, not the type used as the itemMap key; rows
     * with an empty switch action send nothing.
     */
    SettingsCommonItem.OnSwitchChangeListener switchListener = new SettingsCommonItem.OnSwitchChangeListener() {
        @Override
        public void onSwitch(final SettingsCommonItem item, final boolean status) {
            final DeviceSettingBean settingBean = item.getSettingBean();
            Logger.debug("-----onSwitch type=" + settingBean.getSwitchAction() + " isChecked=" + status);
            final String itemType = settingBean.getSwitchAction();
            if (TextUtils.isEmpty(itemType)) {
                return;
            }
            // 开关类设置项，离线后不允许操作
            if (getActivity().getDevice() != null && !getActivity().getDevice().isOnline()) {
                if (settingBean.isNeedOnline()) {
                    getActivity().showToast(R.string.settings_device_offline_tip);
                    item.setChecked(!status);
                    return;
                }
            }
            //继续开关请求
            String qualerixId = getActivity().getQualerixId();
            // Success only logs, while failure restores the previous toggle state, but only when
            // the activity is still attached.
            UpdateSwitchCallback callback = new UpdateSwitchCallback() {
                @Override
                public void onUpdateSwitchSucceed() {
                    Logger.debug("update " + itemType + " success status=" + status);
                }

                @Override
                public void onUpdateSwitchFailed(String errorCode, String errorMsg) {
                    Logger.debug("update failed " + itemType + " errorMsg=" + errorMsg);
                    if (!isActivityAttached()) {
                        return;
                    }
                    getActivity().showToastMessage("设置失败");
                    item.setChecked(!status);
                }
            };
            // The boolean is sent as the strings "open" or "close".
            String switchStatus = status ? "open" : "close";
            DeviceCenter.getSettingManager().updateSwitch(qualerixId, itemType, switchStatus, callback);
        }
    };

    public void unbindDevice() {
        Logger.info("unBindDevice is called ");
        String qualerixId = getActivity().getQualerixId();
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.info("unBindDevice qualerixId is empty return");
            return;
        }
        // EventUnbind is posted before the attach check, so other screens refresh even when this
        // one is already gone.
        DeviceCenter.getDeviceOperator().unbindDevice(qualerixId, new UnbindDeviceCallback() {
            @Override
            public void onUnbindDeviceSucceed() {
                Logger.info("onUnbindDeviceSuccess qualerixId=" + qualerixId);
                EventBus.getDefault().post(new EventUnbind(qualerixId));
                if (isActivityAttached()) {
                    getActivity().showToast(R.string.settings_reset_unbind_success);
                    getActivity().finish();
                }
            }

            @Override
            public void onUnbindDeviceFailed(String errorCode, String errorMsg) {
                Logger.info("onUnbindDeviceFailed errorCode=" + errorCode + " errorMsg=" + errorMsg + " qualerixId=" + qualerixId);
                if (isActivityAttached()) {
                    getActivity().showToast(R.string.settings_reset_unbind_fail);
                }
            }
        });
    }

    public void resetDevice() {
        // No callback is passed, so this class learns the outcome only through onResetSetting.
        DeviceCenter.getDeviceOperator().resetDevice(getActivity().getQualerixId(), null);
    }
}
