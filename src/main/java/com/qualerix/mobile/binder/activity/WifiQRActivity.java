/*
 * A waiting page for the bind. When onNewDeviceFound is called, it shows a toast, opens device
 * management and closes itself.
 */
package com.qualerix.mobile.binder.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.binder.R2;
import com.qualerix.mobile.binder.presenter.WifiQRPresenter;

/**
 * Waits for the new speaker to join the account, then opens the device list.
 */
public class WifiQRActivity extends QualerixActivity {

    @BindView(R2.id.binderTitleBar)
    TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.binder_activity_wifi_qr;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new WifiQRPresenter(this);
    }

    @Override
    public String getModuleName() {
        return "binder";
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Shares its title string with the add-device page.
        titleBar.setTitle(getString(R.string.binder_index_title));
    }

    public void onNewDeviceFound() {
        showToast(R.string.binder_wifi_bound);
        route("qualerix://settings/device/manage").start();
        // Finishing keeps this waiting page out of the back stack.
        finish();
    }
}
