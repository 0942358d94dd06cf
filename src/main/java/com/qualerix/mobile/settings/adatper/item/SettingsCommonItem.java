/*
 * Binds one setting bean to a row of view type 1 and keeps the switch status in the bean as "open"
 * or "close". bindView remembers the row view and tags it with this item, so setChecked re-binds
 * only while that view still belongs to this item after recycling. A user's toggle writes the bean
 * and then calls the listener; a change from code goes through setChecked and reaches no listener.
 */
package com.qualerix.mobile.settings.adatper.item;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualerix.mobile.appbase.widget.recyclerview.item.BaseItem;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.settings.R;

/**
 * A row of a device's settings page (item type 1): title, value, and a switch for "SWITCH" rows,
 * on when the switch status is "open". A user's toggle is kept in the bean and reported.
 */
public class SettingsCommonItem extends BaseItem<DeviceSettingBean> {

    public interface OnSwitchChangeListener {
        void onSwitch(SettingsCommonItem item, boolean status);
    }

    private OnSwitchChangeListener switchChangeListener;
    /**
     * The last view bound, which may by now show another item; setChecked checks the tag for that
     * reason.
     */
    private View itemView;

    public SettingsCommonItem(DeviceSettingBean data) {
        super(data);
    }

    public DeviceSettingBean getSettingBean() {
        return getData();
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        switchChangeListener = listener;
    }

    /**
     * Sets the switch from code; the listener is not told.
     */
    public void setChecked(boolean checked) {
        // The bean changes even when no view is bound, so the next bind shows the new state.
        data.setSwitchStatus(checked ? "open" : "close");
        // A recycled view now tagged with another item is left alone.
        if (itemView != null && itemView.getTag() == this) {
            // Re-binding detaches the listener before setting the check state, which keeps this
            // change from reaching switchChangeListener.
            bindView(itemView, 0);
        }
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_item_common;
    }

    @Override
    public void bindView(View view, int position) {
        itemView = view;
        view.setTag(this);
        ((TextView) view.findViewById(R.id.settings_item_common_title)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.settings_item_common_value)).setText(data.getValue());
        SwitchCompat switchView = view.findViewById(R.id.settings_item_common_switch);
        // Cleared first so that setChecked below does not fire the old listener of a recycled row
        // and report the bound value as a user toggle.
        switchView.setOnCheckedChangeListener(null);
        // Rows whose action is not "SWITCH" still bind a switch, only hidden.
        switchView.setVisibility("SWITCH".equals(data.getAction()) ? View.VISIBLE : View.GONE);
        // Any status other than "open", null included, shows as off.
        switchView.setChecked("open".equals(data.getSwitchStatus()));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.setSwitchStatus(isChecked ? "open" : "close");
                if (switchChangeListener != null) {
                    switchChangeListener.onSwitch(SettingsCommonItem.this, isChecked);
                }
            }
        });
    }
}
