/*
 * Binds one device to a list row of view type 2: its nickname, the online or offline text with the
 * battery percentage appended when known, and a divider that the owner turns on through
 * setShowDivider before binding.
 */
package com.qualerix.mobile.settings.adatper.item;

import android.view.View;
import android.widget.TextView;

import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.settings.R;

/**
 * A device row of the device list (item type 2): its name, and its state or battery.
 */
public class DeviceManageItem extends BaseItem<RKDevice> {

    /**
     * False by default, so the divider stays hidden unless the owner sets it.
     */
    private boolean showDivider;

    public DeviceManageItem(RKDevice data) {
        super(data);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_item_device_manage;
    }

    @Override
    public void bindView(View itemView, int position) {
        ((TextView) itemView.findViewById(R.id.settings_item_device_name)).setText(data.getNick());
        String state = itemView.getContext().getString(data.isOnline() ? R.string.settings_device_online : R.string.settings_device_offline);
        // A null battery leaves only the state; an online device with battery 80 shows the online
        // text followed by " 80%".
        if (data.getBattery() != null) {
            state += " " + data.getBattery() + "%";
        }
        ((TextView) itemView.findViewById(R.id.settings_item_device_state)).setText(state);
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
        itemView.findViewById(R.id.settings_item_device_divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
