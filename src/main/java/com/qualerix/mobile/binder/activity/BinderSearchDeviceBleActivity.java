/*
 * A search page for one speaker type. setDetailInfo sets the title from the type's details. Each
 * speaker added becomes a row, and a tap on it asks the presenter to connect by name. A scan
 * timeout with no rows shows an empty notice; a timeout while the page is in the background is
 * only logged.
 */
package com.qualerix.mobile.binder.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.binder.R2;
import com.qualerix.mobile.binder.presenter.BinderSearchDeviceBlePresenter;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;

/**
 * Searches for speakers of one type: lists those found (a tap connects), says so when none is
 * found in time.
 */
public class BinderSearchDeviceBleActivity extends QualerixActivity {

    @BindView(R2.id.binderTitleBar)
    TitleBar titleBar;
    @BindView(R2.id.binderSearchDevices)
    LinearLayout devicesLayout;
    @BindView(R2.id.binderSearchEmpty)
    TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.binder_activity_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BinderSearchDeviceBlePresenter(this);
    }

    @Override
    public String getModuleName() {
        return "binder";
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    public void setDetailInfo(BinderDetailInfoBean detailInfo) {
        // Without details, the title stays as it was.
        if (detailInfo != null) {
            titleBar.setTitle(detailInfo.getTitle());
        }
    }

    public void showOpenBluetooth() {
        // Opens the system prompt to turn Bluetooth on, with request code 1.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    public void addDevice(final BTDeviceBean btDeviceBean) {
        // Any speaker added hides the empty notice.
        emptyText.setVisibility(View.GONE);
        // Inflated against the row container for its layout params, but not attached until
        // addView.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.binder_item_search_device, devicesLayout, false);
        row.setText(btDeviceBean.getName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BinderSearchDeviceBlePresenter) getPresenter()).connectDevice(btDeviceBean.getName());
            }
        });
        devicesLayout.addView(row);
    }

    public boolean isScanTimeoutEnabled() {
        // The scan timeout is always on for this page.
        return true;
    }

    public void onScanTimeout() {
        // The notice shows only when no speaker row has been added.
        if (devicesLayout.getChildCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void onScanTimeoutInBackground() {
        Logger.info("scan timed out while the page was in the background");
    }

    public void showToast(String message, boolean success) {
        // The success flag is not used here; every message is shown.
        showToast(message);
    }
}
