/*
 * Lists fixed help topics in a RecyclerView. Each row wraps a Triple whose third value is a page
 * address opened through the router with a title extra. The list contents and the title come from
 * loadHelpItems and initTitleBar, which this class does not call itself. The reload control asks
 * HelpListPresenter to load again.
 */
package com.qualerix.mobile.settings.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.lib.base.util.Triple;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.adatper.item.SettingsConnectItem;
import com.qualerix.mobile.settings.presenter.HelpListPresenter;

import java.util.ArrayList;
import java.util.List;

public class HelpListActivity extends QualerixActivity {
    @BindView(R2.id.connectRv)
    RecyclerView connectRv;

    /**
     * Created in initViews; initListeners dereferences it, so it relies on initViews running
     * first.
     */
    private BaseRVAdapter<SettingsConnectItem> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_help;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createHelpPresenter();
    }

    protected HelpListPresenter createHelpPresenter() {
        return new HelpListPresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        adapter = new BaseRVAdapter<>();
        connectRv.setLayoutManager(new LinearLayoutManager(getContext()));
        connectRv.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemViewClickListener(new BaseRVAdapter.OnItemViewClickListener<SettingsConnectItem>() {
            @Override
            public void onItemViewClick(SettingsConnectItem settingsConnectItem, int position, int type) {
                // Rows with an empty address ignore taps.
                if (!TextUtils.isEmpty(settingsConnectItem.getData().third)) {
                    router(settingsConnectItem.getData().third)
                            .withString("title", "详情")
                            .start();
                }
            }
        });

        adapter.setOnItemViewLongClickListener(new BaseRVAdapter.OnItemViewLongClickListener<SettingsConnectItem>() {

            @Override
            public boolean onItemViewLongClick(SettingsConnectItem settingsConnectItem, int position, int type) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HelpListPresenter) getPresenter()).loadHelp();
            }
        });
    }

    public void initTitleBar() {
        ((TitleBar) findViewById(R.id.helpTitleBar)).setTitle(getString(R.string.settings_help_title));
    }

    public void loadHelpItems() {
        // Every item's second value is an empty string; only the label and the address are used.
        List<SettingsConnectItem> items = new ArrayList<>();
        // A timestamp query parameter is appended when the list is built, so each load produces
        // different addresses.
        items.add(new SettingsConnectItem(new Triple<>("开/关机", "", "http://files.speaker.example/wr300/help/turnOnOff.html?t=" + System.currentTimeMillis())));
        items.add(new SettingsConnectItem(new Triple<>("配置网络", "", "http://files.speaker.example/wr300/help/configNetwork.html?t=" + System.currentTimeMillis())));
        items.add(new SettingsConnectItem(new Triple<>("唤醒设备", "", "http://files.speaker.example/wr300/help/awaken.html?t=" + System.currentTimeMillis())));
        items.add(new SettingsConnectItem(new Triple<>("音量调节", "", "http://files.speaker.example/wr300/help/volume.html?t=" + System.currentTimeMillis())));
        items.add(new SettingsConnectItem(new Triple<>("禁用麦克风", "", "http://files.speaker.example/wr300/help/muteMic.html?t=" + System.currentTimeMillis())));
        items.add(new SettingsConnectItem(new Triple<>("内置扬声器静音", "", "http://files.speaker.example/wr300/help/muteSpeaker.html?t=" + System.currentTimeMillis())));
        items.add(new SettingsConnectItem(new Triple<>("灯光说明", "", "http://files.speaker.example/wr300/help/light.html?t=" + System.currentTimeMillis())));
        // Replaces the adapter's whole list instead of appending to it.
        adapter.setItemViewList(items);
    }

    @Override
    public String getModuleName() {
        return "settings";
    }
}
