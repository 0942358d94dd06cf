/*
 * The add-device page. setDeviceItems fills the list of bindable device types, and a tap routes to
 * the boot guide with the type and its name mark. Speakers passed to addDevice go into a popup
 * that opens on the first one. A connect tapped there passes the speaker's name to the presenter,
 * and a failed result resets that popup page's connect button.
 */
package com.qualerix.mobile.binder.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.binder.R2;
import com.qualerix.mobile.binder.adatper.item.BindIndexDeviceItem;
import com.qualerix.mobile.binder.presenter.BinderIndexPresenter;
import com.qualerix.mobile.binder.view.DeviceChoosePopWindow;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

import java.util.List;

/**
 * Add a device: lists the bindable types (a tap opens that type's search page), and shows the
 * speakers found nearby in a popup to connect to.
 */
public class BinderIndexActivity extends QualerixActivity {

    @BindView(R2.id.binderTitleBar)
    TitleBar titleBar;
    @BindView(R2.id.binderList)
    RecyclerView recyclerView;

    /**
     * Holds a single section, which setDeviceItems replaces whole.
     */
    private final BaseRVAdapter<BindIndexDeviceItem> adapter = new BaseRVAdapter<>();
    private DeviceChoosePopWindow popWindow;
    /**
     * Null until the first connect tap in the popup.
     */
    private String deviceTypeName;
    /**
     * The popup page whose connect was tapped last, so that a failure resets that page's button.
     */
    private int connectingPage;

    @Override
    protected int getLayoutId() {
        return R.layout.binder_activity_index;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BinderIndexPresenter(this);
    }

    @Override
    public String getModuleName() {
        return "binder";
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.binder_index_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new BaseRVAdapter.OnItemClickListener<BindIndexDeviceItem>() {
            @Override
            public void onItemClick(BindIndexDeviceItem item, int position, int type) {
                // Passes the tapped type's device type and name mark on to the boot guide page.
                route("qualerix://binder/bootGuide")
                        .putExtra("deviceType", item.getData().getDeviceType())
                        .putExtra("nameMark", item.getData().getNameMark())
                        .start();
            }
        });
    }

    public void setDeviceItems(List<BindIndexDeviceItem> items) {
        adapter.setItemViewList(items);
    }

    public void showLocationTips() {
        showToast(R.string.binder_location_tips);
    }

    public void showOpenBluetooth() {
        // Opens the system prompt to turn Bluetooth on, with request code 1.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /**
     * Adds a found speaker to the popup, which opens with the first one.
     */
    public void addDevice(BTDeviceBean btDeviceBean) {
        // The popup and its connect listener are made once, on the first speaker added.
        if (popWindow == null) {
            popWindow = new DeviceChoosePopWindow(this);
            popWindow.setOnDeviceConnectListener(new DeviceChoosePopWindow.OnDeviceConnectListener() {
                @Override
                public void onDeviceConnect(BTDeviceBean deviceBean, int pageIndex) {
                    connectingPage = pageIndex;
                    // The type name is the text after the first hyphen. A name such as AB-CD-12
                    // gives CD; a name without a hyphen gives an empty string.
                    String[] parts = deviceBean.getName().split("-");
                    deviceTypeName = parts.length > 1 ? parts[1] : "";
                    ((BinderIndexPresenter) getPresenter()).connectDevice(deviceBean.getName());
                }
            });
        }
        popWindow.addDevice(btDeviceBean);
        // The popup is shown only when hidden, so later speakers join the popup that is already
        // open.
        if (!popWindow.isShowing()) {
            popWindow.showAtBottom();
        }
    }

    /**
     * A new scan starts the popup empty; it shows again with the first speaker found.
     */
    public void clearDevices() {
        if (popWindow != null) {
            // The list is cleared and the popup closed. addDevice reopens it with the next
            // speaker.
            popWindow.clearDevices();
            popWindow.dismiss();
        }
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * A failure also brings the popup's connect button back.
     */
    public void showToast(String message, boolean success) {
        showToast(message);
        // Only a failure while a popup exists resets its button, on the page remembered from the
        // tap.
        if (!success && popWindow != null) {
            popWindow.resetConnectButton(getString(R.string.binder_home_connect), connectingPage);
        }
    }
}
