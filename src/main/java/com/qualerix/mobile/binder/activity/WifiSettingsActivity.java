/*
 * The Wi-Fi step of the bind. showSupport shows what the speaker type supports. The send button
 * passes the typed SSID and password to the presenter with a loading state. goToBindingPage routes
 * to the waiting page with the device name and SSID.
 */
package com.qualerix.mobile.binder.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.binder.R2;
import com.qualerix.mobile.binder.presenter.WifiSettingsPresenter;

/**
 * The Wi-Fi the speaker is to join: what the type supports, SSID and password, sent over Bluetooth.
 */
public class WifiSettingsActivity extends QualerixActivity {

    @BindView(R2.id.binderTitleBar)
    TitleBar titleBar;
    @BindView(R2.id.wifiSupport)
    TextView supportText;
    @BindView(R2.id.wifiSsid)
    EditText ssidEdit;
    @BindView(R2.id.wifiPassword)
    EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.binder_activity_wifi_settings;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new WifiSettingsPresenter(this);
    }

    @Override
    public String getModuleName() {
        return "binder";
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.binder_wifi_title));
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.wifiSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Returns only when both fields are empty; either one alone is enough to send.
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            return;
        }
        showLoading();
        ((WifiSettingsPresenter) getPresenter()).sendBtBinderData(ssid, password, null);
    }

    public void showSupport(String support) {
        supportText.setText(support);
    }

    /**
     * The speaker has the Wi-Fi details: wait for it to join the account.
     */
    public void goToBindingPage(String deviceName, String ssid) {
        // The device name and SSID go along as extras for the waiting page.
        route("qualerix://binder/wifiQR").putExtra("deviceName", deviceName).putExtra("ssid", ssid).start();
    }

    public void showConnectError() {
        // Only shows a toast; the typed fields stay as they are.
        showToast(R.string.binder_wifi_send_failed);
    }

    public String getPageUri() {
        // String.valueOf gives the text null when getUri returns null.
        return String.valueOf(getUri());
    }
}
