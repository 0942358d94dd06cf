/*
 * A bottom popup with three linked pickers over a province, city and district tree read from a
 * JSON asset. setLocation selects the location's names at each level. Changing a level refills the
 * levels below it. Confirm writes the chosen names back into that same location object and then
 * passes it to the listener.
 */
package com.qualerix.mobile.appbase.widget.popwindows.locationpicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.qualerix.mobile.R;
import com.qualerix.mobile.appbase.widget.popwindows.BasePopupWindow;
import com.qualerix.mobile.appbase.widget.popwindows.OnePickerPopWindow;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.xbase.storage.AssetReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a Chinese province, city and district from the region data in assets; confirm writes them
 * into the location and reports it.
 */
public class LocationPickerPopWindow extends BasePopupWindow {

    public interface OnLocationPickListener {
        void onLocationPicked(RKDeviceLocation location);
    }

    /**
     * One level of the region tree: provinces hold cities, and cities hold districts, through
     * children.
     */
    static class Region {
        String name;
        List<Region> children;
    }

    /**
     * This initializer runs after the base constructor's hooks. The tree is read only by callbacks
     * and setLocation, which come later.
     */
    private final List<Region> provinces = JsonHelper.fromJsonList(AssetReader.readAsset("settings/config_region.json"), Region.class);
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;
    private RKDeviceLocation location;
    private OnLocationPickListener listener;

    public LocationPickerPopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_popup_location_picker;
    }

    @Override
    protected void initViews() {
        provincePicker = rootView.findViewById(R.id.common_popup_province);
        cityPicker = rootView.findViewById(R.id.common_popup_city);
        districtPicker = rootView.findViewById(R.id.common_popup_district);
    }

    @Override
    protected void setListeners() {
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A province change refills the cities with the first one chosen. Either change
                // then refills the districts from the city that is now current.
                if (picker == provincePicker) {
                    fill(cityPicker, provinces.get(newVal).children, null);
                }
                fill(districtPicker, city().children, null);
            }
        };
        provincePicker.setOnValueChangedListener(change);
        cityPicker.setOnValueChangedListener(change);
        rootView.findViewById(R.id.common_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setLocation to have run first, since the names are written into that
                // location.
                location.setProvince(provinces.get(provincePicker.getValue()).name);
                location.setCity(city().name);
                location.setDistrict(city().children.get(districtPicker.getValue()).name);
                if (listener != null) {
                    listener.onLocationPicked(location);
                }
                dismiss();
            }
        });
    }

    private Region city() {
        // Returns the city under the chosen province and city values. Both values must index the
        // current lists.
        return provinces.get(provincePicker.getValue()).children.get(cityPicker.getValue());
    }

    /** Shows the regions in the picker, with the named one chosen (else the first). */
    private static void fill(NumberPicker picker, List<Region> regions, String current) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.name);
        }
        OnePickerPopWindow.setChoices(picker, names);
        // A name that is not found, or a null name, selects index 0.
        picker.setValue(Math.max(0, names.indexOf(current)));
    }

    public void setLocation(RKDeviceLocation location) {
        this.location = location;
        // Setting a value from code does not fire the change listener, so each level is filled
        // here in turn. Each fill sets the value that the next line reads, the last one through
        // city().
        fill(provincePicker, provinces, location.getProvince());
        fill(cityPicker, provinces.get(provincePicker.getValue()).children, location.getCity());
        fill(districtPicker, city().children, location.getDistrict());
    }

    public void setOnLocationPickListener(OnLocationPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(Gravity.BOTTOM, 0, 0);
    }
}
