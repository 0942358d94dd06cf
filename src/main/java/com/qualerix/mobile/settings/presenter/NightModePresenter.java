/*
 * Reads the device id from the "deviceId" extra, shows loading and fetches the custom config,
 * whose night mode fills the page. updateNightMode sends a night mode as JSON under the
 * "nightMode" config key; on success the page is redrawn with it, and on failure a toast is shown
 * and, if the change came from the switch, the switch is toggled back. Every callback stops once
 * the activity is detached.
 */
package com.qualerix.mobile.settings.presenter;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.GetCustomConfigCallback;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateConfigCallback;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.activity.DeviceNightModeActivity;
import com.qualerix.mobile.settings.helper.CustomConfigHelper;

/**
 * The night mode of the device named by the "deviceId" extra, kept in its custom config.
 */
public class NightModePresenter extends BasePresenter<DeviceNightModeActivity> {

    /**
     * Set in onCreate; loadNightMode and updateNightMode both send it, so they rely on onCreate
     * having run first.
     */
    private String deviceId;

    public NightModePresenter(DeviceNightModeActivity view) {
        super(view);
    }

    @Override
    protected void onCreate() {
        deviceId = getIntent().getStringExtra("deviceId");
        getActivity().showLoadingView();
        loadNightMode();
    }

    public void loadNightMode() {
        new CustomConfigHelper().getCustomConfig(deviceId, new GetCustomConfigCallback() {
            @Override
            public void onGetCustomInfoSucceed(CustomConfigBean customConfig) {
                if (isActivityAttached()) {
                    getActivity().showContentView();
                    // The second argument is true after a load here and false after a successful
                    // update.
                    getActivity().showNightModeSettings(customConfig.getNightMode(), true);
                }
            }

            @Override
            public void onGetCustomInfoFailed(String code, String errorMsg) {
                if (isActivityAttached()) {
                    getActivity().showErrorView();
                }
            }
        });
    }

    /**
     * Sends the night mode; a failed switch change is flipped back on the page.
     */
    public void updateNightMode(final NightModeBean nightMode, final boolean fromSwitch) {
        // The bean goes through JsonHelper, so the request carries its JSON text as the value of
        // "nightMode".
        DeviceCenter.getSettingManager().updateConfig(deviceId, "nightMode", JsonHelper.toJson(nightMode), new UpdateConfigCallback() {
            @Override
            public void onSucceed() {
                if (isActivityAttached()) {
                    getActivity().showNightModeSettings(nightMode, false);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isActivityAttached()) {
                    return;
                }
                getActivity().showToast(R.string.setting_night_mode_update_failed);
                // Only a switch change is undone on the page; other edits get just the toast.
                if (fromSwitch) {
                    getActivity().toggleNightMode();
                }
            }
        });
    }
}
