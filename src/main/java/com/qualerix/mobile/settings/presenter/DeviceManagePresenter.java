/*
 * Keeps the device management list in step with the device manager. onCreate draws the rows from
 * the current list and asks for a refresh, and battery, status, unbind and nick-change events each
 * rebuild every row. Registration happens in onStart and unregistration in onDestroy.
 */
package com.qualerix.mobile.settings.presenter;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.device.BatteryEvent;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.entity.event.device.EventUpdateDeviceNick;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.settings.activity.DeviceManageActivity;
import com.qualerix.mobile.settings.adatper.item.DeviceManageItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceManagePresenter extends BasePresenter<DeviceManageActivity> {

    public DeviceManagePresenter(DeviceManageActivity view) {
        super(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus rejects registering the
        // same subscriber twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate() {
        // The cached list is drawn immediately, before the fresh list is requested.
        updateDeviceList(null);
        DeviceCenter.getDeviceManager().refreshDeviceList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBattery(BatteryEvent event) {
        Logger.debug("get battery object battery=" + event.toString());
        // The event is passed on so that the sending device's battery is set before its row is
        // rebuilt.
        updateDeviceList(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeviceStatus(EventDeviceStatus event) {
        Logger.debug("SettingsIndexPresenter received deviceStatus change " + event.toString());
        updateDeviceList(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceUnBind(EventUnbind event) {
        Logger.debug("receiver device unbindDevice event, qualerixId:", event.getDeviceId());
        updateDeviceList(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeviceNick(EventUpdateDeviceNick event) {
        Logger.debug("receiver device unbindDevice event, qualerixId:=" + event.getDeviceId() + "newNickName=" + event.getNewNickName());
        updateDeviceList(null);
    }

    /**
     * A battery value is applied only to the device it came from, and only when it is not null.
     * Nicks are formatted into the device objects before rows are built. An empty list clears the
     * rows.
     */
    public void updateDeviceList(BatteryEvent batteryEvent) {
        // The device manager's list is filtered for display; when nothing is left, the rows are
        // cleared.
        List<RKDevice> deviceList = DeviceDisplayUtils.getDisplayDevices(DeviceCenter.getDeviceManager().getDeviceList());
        if (CollectionUtils.isEmpty(deviceList)) {
            Logger.debug("deviceList is empty, clear the rows");
            getActivity().removeItem(0);
            return;
        }

        List<BaseItem> items = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            RKDevice device = deviceList.get(i);
            if (batteryEvent != null) {
                // A battery event updates only the matching device, and a null battery value
                // leaves the old one in place.
                if (batteryEvent.getFrom().equals(device.getId())) {
                    if (batteryEvent.getBattery() != null) {
                        device.setBattery(batteryEvent.getBattery());
                    }
                }
            }
            device.setNick(DeviceDisplayUtils.formatNick(device.getNick(), device.getTypeName()));
            DeviceManageItem item = new DeviceManageItem(device);
            // Every row but the last gets a divider, so three devices show dividers under rows 0
            // and 1.
            item.setShowDivider(i != deviceList.size() - 1);
            items.add(item);
        }

        // The block at position 0 is removed and the new rows are inserted in its place.
        getActivity().removeItem(0);
        getActivity().addItems(0, items);
    }
}
