/*
 * Lists the user's devices and lets the user open one device's settings or start adding a new
 * device. The presenter fills and changes the list through addItems and removeItem. A tap on a
 * device row routes to the device settings page with that row's device id. It also records a
 * tracking event with the row position and type name. The title bar's right button records its own
 * tracking event and opens the binder flow with haveLogout set to false.
 */
package com.qualerix.mobile.settings.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindArray;
import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.ut.UTTracker;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.adatper.item.DeviceManageItem;
import com.qualerix.mobile.settings.presenter.DeviceManagePresenter;

import java.util.List;

public class DeviceManageActivity extends QualerixActivity {

    @BindView(R2.id.settings_device_titlebar)
    TitleBar titleBar;

    @BindView(R2.id.settings_device_list)
    RecyclerView recyclerView;

    @BindArray(R.array.settings_main_section_app_type)
    String[] appNameArray;

    private BaseRVAdapter<BaseItem> adapter;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public String getModuleName() {
        return "settings";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_appinfo;
    }

    protected DeviceManagePresenter createPresenter() {
        return new DeviceManagePresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        titleBar.setTitle(getString(R.string.settings_title_device_manage));
        titleBar.setRightText(R.string.settings_add_device);
        initRecyclerView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener(new BaseRVAdapter.OnItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(final BaseItem baseItem, final int layoutId, final int pos) {
                // Type 2 is paired with DeviceManageItem, so only those rows are cast and opened.
                // Rows of any other type ignore taps.
                if (baseItem.getItemType() == 2) {
                    DeviceManageItem deviceManageItem = (DeviceManageItem) baseItem;
                    // The id goes under "deviceId", the same key that DeviceIndexActivity reads
                    // from its intent.
                    route("qualerix://settings/device/index")
                            .putExtra("deviceId", deviceManageItem.getData().getId())
                            .start();
                    // ut
                    UTTracker.trackDeviceItemClick(getPageName(), String.valueOf(pos), deviceManageItem.getData().getTypeName());
                }
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("Add device from settings module");
                // ut
                UTTracker.trackAddDeviceClick(getPageName());
                route("qualerix://binder/index")
                        .putExtra("haveLogout", false)
                        .start();
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts empty and is created here, before initListeners attaches the click
        // listener to it.
        adapter = new BaseRVAdapter<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public void removeItem(int position) {
        // Removes a whole section at the given position through the adapter, not just a single
        // row.
        adapter.removeSection(position);
    }

    public void addItems(int position ,List<BaseItem> sectionItems) {
        // Inserts the presenter's rows at the given position with the adapter's insertItems.
        adapter.insertItems(position, sectionItems);
    }
}
