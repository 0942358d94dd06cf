/*
 * Validates and submits a new device nickname. On success it hands the name back to the calling
 * screen with result code 1001 and the "deviceNick" extra, then closes.
 */
package com.qualerix.mobile.settings.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateNickNameCallback;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.activity.DeviceNickActivity;

public class DeviceNickPresenter extends BasePresenter<DeviceNickActivity> {

    public DeviceNickPresenter(DeviceNickActivity view) {
        super(view);
    }

    /**
     * 修改设备昵称
     *
     * @param qualerixId
     * @param newNickName
     */
    public void updateNickname(final String qualerixId, String newNickName) {
        // Each validation failure hides the loading dialog before showing its toast, so the dialog
        // is never left open.
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.info("updateNickname deviceId is empty");
            getActivity().hideLoadingDialog();
            getActivity().showToast(R.string.settings_nickname_no_device_id);
            return;
        }

        if (TextUtils.isEmpty(newNickName)) {
            getActivity().hideLoadingDialog();
            getActivity().showToast(R.string.settings_nickname_no_username);
            return;
        }

        // The callback's newNickName shadows the parameter, so the name put in the result intent
        // is the one the callback receives.
        DeviceCenter.getDeviceOperator().updateNickName(qualerixId, newNickName, new UpdateNickNameCallback() {
            @Override
            public void onUpdateNickNameSucceed(String newNickName) {
                Logger.info("NicknamePresenter updateNickname Succeed,");
                if (!isActivityAttached()) {
                    Logger.error("The activity is unbindDevice.");
                    return;
                }
                getActivity().hideLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("deviceNick", newNickName);
                // The caller reads the new nick from this result.
                getActivity().setResult(1001, intent);
                getActivity().showToast(R.string.settings_nickname_update_success);
                getActivity().finish();
            }

            @Override
            public void onUpdateNickNameFailed(String code, String errorMsg) {
                Logger.info("NicknamePresenter updateNickname failed.");
                if (!isActivityAttached()) {
                    Logger.error("The activity is unbindDevice.");
                    return;
                }
                getActivity().hideLoadingDialog();
                getActivity().showToast(R.string.settings_nickname_update_failed);
            }
        });
    }
}
