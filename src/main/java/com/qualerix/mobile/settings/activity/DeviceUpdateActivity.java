/*
 * Shows a device's system version and update state, and lets the user start an update. The device
 * comes from the "deviceId" query parameter of the launch URI. The update button opens a confirm
 * dialog, which calls UpdatePresenter.startUpdate. The presenter reports back through
 * showDeviceInfo and showUpdateError, and showDeviceInfo drives setVersionInfo and setUpdateButton
 * from the update status. Each startPolling call schedules a single getDeviceInfo request one
 * second later on the main thread, so repeated polling needs repeated startPolling calls.
 * stopPolling and onDestroy remove any pending request.
 */
package com.qualerix.mobile.settings.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.appbase.widget.CommonBottomBar;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.presenter.UpdatePresenter;

public class DeviceUpdateActivity extends QualerixActivity {
    private String deviceId;

    @BindView(R2.id.titleBar)
    TitleBar titleBar;
    @BindView(R2.id.deviceTypeTxt)
    TextView deviceTypeTxt;

    @BindView(R2.id.updateInfoLayer)
    LinearLayout updateInfoLayer;
    @BindView(R2.id.updateBtn)
    CommonBottomBar updateBtn;

    @BindView(R2.id.sysVersionTxt)
    TextView sysVersionTxt;
    @BindView(R2.id.sysUpdateInfoTxt)
    TextView sysUpdateInfoTxt;

    @BindView(R2.id.sysVersionTitleTxt)
    TextView sysVersionTitleTxt;
    @BindView(R2.id.sysUpdateInfoTitleTxt)
    TextView sysUpdateInfoTitleTxt;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_device_update;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createUpdatePresenter();
    }

    protected UpdatePresenter createUpdatePresenter() {
        return new UpdatePresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Uri.getQueryParameter returns null when the parameter is absent, and that null is then
        // passed to the presenter as the device id.
        deviceId = getUri().getQueryParameter("deviceId");
    }

    @Override
    protected void initListeners() {
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAlertDialogBuilder().setTitle(getString(R.string.settings_system_update_all_dialog_title))
                        .setMessage(getString(R.string.settings_system_update_all_dialog_content))
                        .setNegativeButton(getString(R.string.settings_system_update_all_dialog_cancle), null)
                        .setPositiveButton(getString(R.string.settings_system_update_all_dialog_update), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((UpdatePresenter) getPresenter()).startUpdate(deviceId);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so no presenter request is fired after the activity is gone.
        mainHandler.removeCallbacks(pollRunnable);
    }

    /**
     * Only references getPresenter and deviceId when it runs, not when the field is initialized.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            ((UpdatePresenter) getPresenter()).getDeviceInfo(deviceId);
        }
    };

    /**
     * Bound to the main looper, so polls run on the UI thread whichever thread calls startPolling.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void showDeviceInfo(RKDevice rkDevice) {
        String title = DeviceDisplayUtils.formatNick(rkDevice.getNick(), rkDevice.getTypeName());
        // 设置标题
        titleBar.setTitle(title);
        // 升级信息展示
        deviceTypeTxt.setText(rkDevice.getTypeName());

        // Without version info, only the title and type label are refreshed; the version views and
        // the button keep their previous state.
        if (rkDevice.getVersionInfo() == null) {
            return;
        }
        // An empty status is treated as "no update pending": the current version and changelog are
        // shown and the button is hidden.
        if (TextUtils.isEmpty(rkDevice.getVersionInfo().getStatus())) {
            setVersionInfo(false, rkDevice.getVersionInfo().getCurrentVersion(), rkDevice.getVersionInfo().getCurrentChangelog());
            setUpdateButton(false, false, "");
        } else {
            String status = rkDevice.getVersionInfo().getStatus();
            // status is non-empty here, so the String switch cannot see null. "waiting" shows the
            // new version with a tappable button. "downloading" and "updating" show it with a
            // grey, untappable progress label. Any other status leaves the views unchanged.
            switch (status) {
                case "waiting":
                    setVersionInfo(true, rkDevice.getVersionInfo().getVersion(), rkDevice.getVersionInfo().getChangelog());
                    setUpdateButton(true, true, getString(R.string.settings_system_update_all_dialog_update));
                    break;
                case "downloading":
                    setVersionInfo(true, rkDevice.getVersionInfo().getVersion(), rkDevice.getVersionInfo().getChangelog());
                    setUpdateButton(true, false, getString(R.string.settings_system_update_all_sys_bottom_downloading));
                    break;
                case "updating":
                    setVersionInfo(true, rkDevice.getVersionInfo().getVersion(), rkDevice.getVersionInfo().getChangelog());
                    setUpdateButton(true, false, getString(R.string.settings_system_update_all_sys_bottom_updating));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * hasUpdate only picks which pair of headings, new or current, labels the version and the
     * changelog.
     */
    public void setVersionInfo(boolean hasUpdate, String version, String info) {
        if (hasUpdate) {
            sysVersionTitleTxt.setText(getString(R.string.settings_system_update_all_sys_new_version));
            sysUpdateInfoTitleTxt.setText(getString(R.string.settings_system_update_all_sys_new_info));
        } else {
            sysVersionTitleTxt.setText(getString(R.string.settings_system_update_all_sys_current_version));
            sysUpdateInfoTitleTxt.setText(getString(R.string.settings_system_update_all_sys_current_info));
        }
        sysVersionTxt.setText(version);
        sysUpdateInfoTxt.setText(info);
    }

    public void setUpdateButton(boolean visible, boolean clickable, String text) {
        // The cast requires updateInfoLayer's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) updateInfoLayer.getLayoutParams();
        if (!visible) {
            // With the button gone, the margin drops to 0 so the info reaches the bottom.
            // clickable and text are ignored on this path.
            lp.bottomMargin = 0;
            updateInfoLayer.setLayoutParams(lp);
            updateBtn.setVisibility(View.GONE);
        } else {
            // Reserves 70dp under the info so the bottom button does not cover it.
            lp.bottomMargin = SizeUtils.dp2px(70f);
            updateInfoLayer.setLayoutParams(lp);
            updateBtn.setVisibility(View.VISIBLE);
            updateBtn.setCenterIconBg(clickable ? ContextCompat.getDrawable(this, R.drawable.common_bg_bottom_backgound)
                    : ContextCompat.getDrawable(this, R.drawable.common_bg_bottom_gray_backgound));
            // When not clickable, the grey background is shown and taps are ignored, so no second
            // confirm dialog can open during download or update.
            updateBtn.setClickable(clickable);
            updateBtn.setCenterIcon(text);
        }
    }

    public void showUpdateError(String errorCode) {
        // Empty and unrecognised codes both fall back to the generic failure message. Only the two
        // codes below get specific text.
        if (TextUtils.isEmpty(errorCode)) {
            Logger.debug("update failed and error_msg is empty");
            showToastRes(R.string.settings_system_update_fail_unknown);
        } else {
            switch (errorCode) {
                case "BATTERY_INSUFFICIENT":
                    showToast(getString(R.string.settings_system_update_fail_battery_insufficient));
                    break;
                case "AC_DISCONNECTED":
                    showToast(getString(R.string.settings_system_update_fail_ac_disconnected));
                    break;
                default:
                    showToastRes(R.string.settings_system_update_fail_unknown);
                    break;
            }
        }
    }

    public void startPolling() {
        // One-shot, 1000 ms delay; posting again before it runs queues a second request.
        mainHandler.postDelayed(pollRunnable, 1000);
    }

    public void stopPolling() {
        mainHandler.removeCallbacks(pollRunnable);
    }

    @Override
    public String getModuleName() {
        return "settings";
    }
}
