/*
 * Shows the settings page for one device, found in the device cache by the "deviceId" intent
 * extra, and closes at once when no device matches. A DeviceIndexPresenter builds the list through
 * addSectionItems, insertItem, addFootItem and setLastSection, and it sets the title through
 * updateTitle and showDeviceNick. Taps on common setting items come back to handleSettingItem.
 * That method either routes to a link or opens a confirmation or choice dialog, and each dialog's
 * confirm step calls the presenter or the setting manager. For the voice-word item, the page is
 * started for a result, and onActivityResult hands the returned word to the presenter. The cached
 * device decides whether online-only items are blocked and whether the offline help bar shows, and
 * refreshDeviceStatus reloads it.
 */
package com.qualerix.mobile.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.appbase.util.TextFormatUtils;
import com.qualerix.mobile.appbase.widget.CommonSpaceFootItem;
import com.qualerix.mobile.appbase.widget.CommonSpaceHeadItem;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.appbase.widget.TopBar;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.appserver.AppServerHelper;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelManager;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateConfigCallback;
import com.qualerix.mobile.lib.xbase.router.Router;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.adatper.item.SettingsCommonItem;
import com.qualerix.mobile.settings.bean.QQMusicQualityLevel;
import com.qualerix.mobile.settings.presenter.DeviceIndexPresenter;

import java.util.List;

public class DeviceIndexActivity extends QualerixActivity {

    @BindView(R2.id.settings_device_list)
    RecyclerView recyclerView;
    @BindView(R2.id.settings_device_titlebar)
    TitleBar titleBar;
    @BindView(R2.id.settings_device_topbar)
    TopBar topBar;

    private BaseRVAdapter<BaseItem> adapter;
    // 当前选中的QQ音乐品质
    private int qqMusicQuality = QQMusicQualityLevel.Low;

    /**
     * Stays null only when initViews finds no cached device, and in that case the activity
     * finishes. The click and dialog methods read it without a null check.
     */
    private RKDevice device;
    private String deviceId;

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
        return R.layout.settings_activity_device;
    }

    protected DeviceIndexPresenter createPresenter() {
        return new DeviceIndexPresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        // get device info
        deviceId = getIntent().getStringExtra("deviceId");
        device = DeviceCenter.getDeviceManager().getDevice(deviceId);
        if (device == null) {
            Logger.error("RKDevice can't be null.");
            finish();
            return;
        }
        // set title
        String title = DeviceDisplayUtils.formatNick(device.getNick(), device.getTypeName());
        titleBar.setTitle(title);
        setupRecyclerView();
        updateTopBarVisibility();
    }

    private void setupRecyclerView() {
        adapter = new BaseRVAdapter<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // adapter is still null when initViews returned early for a missing device, so this guard
        // keeps listeners off a list that was never built.
        if (adapter == null) {
            Logger.debug("adapter is null");
            showToast("该设备不存在");
            return;
        }
        adapter.setOnItemClickListener(new BaseRVAdapter.OnItemClickListener<BaseItem>() {

            @Override
            public void onItemClick(BaseItem baseItem, int layoutId, int pos) {
                if (baseItem == null) {
                    Logger.error("baseItem is null do nothing");
                    return;
                }
                // common setting item
                if (baseItem.getItemType() == 1) {
                    handleSettingItem(((SettingsCommonItem) baseItem).getData());
                }

            }
        });

        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("go to help");
                // The top bar shows only while the device is offline, so a tap on it opens offline
                // help.
                route("qualerix://help/device/offline").start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is the request code that handleSettingItem passes to startForResult for the
        // "vtWord" item. The started page must reply with result code 2001 and put the new word in
        // the "vtWord" extra.
        if (resultCode == 2001
                && requestCode == 2000) {
            Logger.warn("This resultCode is not define, resultCode: " + resultCode);
            String vtWord = data.getStringExtra("vtWord");
            ((DeviceIndexPresenter) this.getPresenter()).updateVtWord(vtWord);
        }
    }

    private void handleSettingItem(DeviceSettingBean deviceSettingBean) {
        // This check comes before every other branch. While the device is offline, an online-only
        // item only shows the offline toast, whatever its link or action.
        if (deviceSettingBean.isNeedOnline() && !device.isOnline()) {
            showOfflineDialog();
            return;
        }
        String linkUrl = deviceSettingBean.getLinkUrl();
        String itemType = deviceSettingBean.getType();
        // A non-empty link takes priority over the action, so an item that has both a link and the
        // "DIALOG" action only navigates.
        if (!TextUtils.isEmpty(linkUrl)) {
            // The id is passed both as a URL query parameter and as an intent extra, so the target
            // page can read it either way.
            Router.Builder builder = route(linkUrl)
                    .appendQuery("deviceId", device.getId())
                    .putExtra("deviceId", device.getId());
            if ("vtWord".equals(itemType)) {
                // update vt word, need calling startActivityForResult
                builder.startForResult(2000);
            } else {
                builder.start();
            }
        } else if (!TextUtils.isEmpty(itemType)
                && "DIALOG".equals(deviceSettingBean.getAction())) {
            switch (itemType) {
                case "deviceUnbind":
                    showUnbindDialog();
                    break;
                case "deviceReset":
                    showResetSettingDialog();
                    break;
                case "openBluetooth":
                    openBluetooth();
                    break;
                case "chooseMusicQuality":
                    showMusicQualityDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R2.id.settings_device_bottombar)
    public void onBottomBarClicked() {
        // A device whose type name is "Alien" uses its own reconnect route. Every other device
        // goes to the boot guide, with the name mark that the app server helper returns for the
        // device type id.
        if ("Alien".equals(device.getTypeName())) {
            route("qualerix://binder/alien/reconnect").start();
        } else {
            String nameMark = AppServerHelper.getInstance().getNameMark(device.getDevice_type_id());

            openBootGuide(device.getTypeName(), nameMark);
        }
    }

    /**
     * Opens the boot guide in reconnect mode by passing isReconnect as true, along with the device
     * type and name mark.
     */
    private void openBootGuide(String deviceType, String nameMark) {
        route("qualerix://binder/bootGuide")
                .putExtra("deviceType", deviceType)
                .putExtra("nameMark", nameMark)
                .putExtra("isReconnect", true)
                .start();
    }

    /**
     * Only the confirm button reaches the presenter's unbindDevice. The null cancel listener just
     * dismisses the dialog.
     */
    public void showUnbindDialog() {
        Logger.info("showUnbindDialog is called");
        this.getDialogBuilder()
                .setMessage(TextFormatUtils.formatMessage(getContext(), getString(R.string.settings_unbind_tips)))
                .setPositiveButton(getString(R.string.settings_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DeviceIndexPresenter) DeviceIndexActivity.this.getPresenter()).unbindDevice();
                    }
                })
                .setNegativeButton(getString(R.string.settings_cancel), null)
                .show();
    }

    /**
     * Confirm calls the presenter's resetDevice; cancel only dismisses.
     */
    public void showResetSettingDialog() {
        Logger.info("showResetSettingDialog is called");
        this.getDialogBuilder()
                .setMessage(TextFormatUtils.formatMessage(getContext(), getString(R.string.settings_reset_tips)))
                .setPositiveButton(getString(R.string.settings_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DeviceIndexPresenter) DeviceIndexActivity.this.getPresenter()).resetDevice();
                    }
                })
                .setNegativeButton(getString(R.string.settings_cancel), null)
                .show();
    }

    public void openBluetooth() {
        // Sends a fixed phrase on the "asr" topic, addressed by this device's type id and id, so
        // the device handles it as a spoken command.
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceTypeId(device.getDevice_type_id())
                .deviceId(deviceId)
                .topic("asr")
                .text("打开蓝牙")
                .build();

        // Both callbacks are empty, so the user gets no feedback on success or failure.
        ChannelManager.getInstance().publish(channelPublishBean, new ChannelCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSucceed() {
            }
        });
    }

    public void setQqMusicQuality(int musicQuality) {
        this.qqMusicQuality = musicQuality;
    }

    public void showMusicQualityDialog() {
        Logger.info("chooseMusicQuality is called");

        // onSucceed logs qqMusicQuality as it stands when the callback runs, not as it was when
        // the request was sent.
        final UpdateConfigCallback callback = new UpdateConfigCallback() {
            @Override
            public void onSucceed() {
                Logger.debug("update qqMusicQuality success status=" + qqMusicQuality);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.debug("update failed qqMusicQuality errorMsg=" + errorMsg);
                showToast("设置失败");
            }
        };

        // The four labels match indices 0 to 3, and qqMusicQuality takes one of these values once
        // the user taps an entry.
        String[] qqMusicQualities = {"流畅", "标准", "高品质 (绿钻专享)", "无损 (绿钻专享)"};
        this.getDialogBuilder().setTitle("选择QQ音乐品质")
                .setSingleChoiceItems(qqMusicQualities, qqMusicQuality, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap only records the index, and nothing is sent until confirm. So
                        // tapping an entry and then cancelling still leaves the field changed.
                        setQqMusicQuality(which);
                    }
                })
                .setPositiveButton(getString(R.string.settings_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.info("choose which music quality:" + qqMusicQuality);
                        // The index is sent as its decimal string. For example, choosing the third
                        // entry sends "2" under the key "qqMusicQuality".
                        DeviceCenter.getSettingManager().updateConfig(deviceId, "qqMusicQuality", String.valueOf(qqMusicQuality), callback);
                    }
                })
                .setNegativeButton(getString(R.string.settings_cancel), null)
                .show();
    }

    /**
     * Shows a toast rather than a dialog. It returns true when the device is offline and false
     * when it is online.
     */
    public boolean showOfflineDialog() {
        Logger.info("showOfflineDialog is called");
        if (!device.isOnline()) {
            showToastRes(R.string.settings_device_offline_tip);
            return true;
        }
        return false;
    }

    public void updateTopBarVisibility() {
        if (device.isOnline()) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    public void addSectionItems(int position, List<BaseItem> sectionItems) {
        // A null or empty list adds nothing, not even the 30 dp spacer head, so an empty section
        // leaves no gap.
        if (adapter == null || CollectionUtils.isEmpty(sectionItems)) {
            return;
        }
        // add section head
        adapter.addItem(position, new CommonSpaceHeadItem("", SizeUtils.dp2px(30f)));
        // add section items
        adapter.addItems(position, sectionItems);
    }

    public void addFootItem(int position) {
        // Unlike the other list methods, this one does not check adapter for null, so it needs
        // setupRecyclerView to have run first.
        adapter.addItem(position, new CommonSpaceFootItem("", SizeUtils.dp2px(160f)));

    }

    public void insertItem(int insertPosition, BaseItem baseItem) {
        if (adapter != null) {
            adapter.insertItem(insertPosition, baseItem);
        }
    }

    public void updateTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleBar.setTitle(title);
    }

    /**
     * The footer goes after the last section.
     */
    public void setLastSection(int section) {
        // For example, when the last section is 3, the 160 dp footer is added at position 4.
        addFootItem(section + 1);
    }

    public void updateItem(int section, BaseItem item) {
        // Refreshes every row with notifyDataSetChanged rather than a single row, so the item must
        // already hold its new data inside the adapter.
        adapter.notifyDataSetChanged();
    }

    public void showDeviceNick(String nick) {
        // Formats the nick together with the cached device's type name, in the same way initViews
        // builds the first title.
        updateTitle(DeviceDisplayUtils.formatNick(nick, device.getTypeName()));
    }

    /**
     * Reads the device again from the cache, then shows or hides the offline bar.
     */
    public void refreshDeviceStatus() {
        RKDevice cached = DeviceCenter.getDeviceManager().getDevice(deviceId);
        if (cached != null) {
            // A missing cache entry keeps the previous device instead of setting the field to
            // null, so later reads of device still find an object.
            device = cached;
        }
        updateTopBarVisibility();
    }

    public RKDevice getDevice() {
        return device;
    }

    /**
     * Not named getDeviceId: since API 34, Context has its own getDeviceId().
     */
    public String getQualerixId() {
        return deviceId;
    }
}
