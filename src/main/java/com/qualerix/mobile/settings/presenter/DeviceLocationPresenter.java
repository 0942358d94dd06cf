/*
 * Loads a device's location for editing and saves it back through the device operator. onCreate
 * takes the device id from the "deviceId" extra or the same-named query parameter of the intent
 * data, then shows a clone of the device's stored location, or of a blank one. The two save
 * methods fill or clear fields on that working copy and call updateLocation, which closes the
 * screen on success.
 */
package com.qualerix.mobile.settings.presenter;

import android.text.TextUtils;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateLocationCallback;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.activity.DeviceLocationActivity;

public class DeviceLocationPresenter extends BasePresenter<DeviceLocationActivity> {

    /**
     * This is the working copy edited by the screen. It stays null when onCreate returns early,
     * until getLocation or setLocation assigns it.
     */
    private RKDeviceLocation location;
    private String deviceId;

    public DeviceLocationPresenter(DeviceLocationActivity view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // The extra wins, and the URI query parameter is used only when the extra is empty.
        deviceId = getIntent().getStringExtra("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            if (getIntent().getData() != null) {
                deviceId = getIntent().getData().getQueryParameter("deviceId");
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            Logger.debug("LocationPresenter deviceId is empty, so do nothing");
            // Returning here leaves both location and the device lookup unset, so a later save
            // fails in updateLocation on the empty id.
            return;
        }
        RKDevice rkDevice = DeviceCenter.getDeviceManager().getDevice(deviceId);
        if (rkDevice == null) {
            Logger.debug("LocationPresenter device is null, so do nothing");
            return;
        }

        RKDeviceLocation rkDeviceLocation = rkDevice.getLocation();
        if (rkDeviceLocation == null) {
            // A device with no stored location still gets a blank form.
            rkDeviceLocation = new RKDeviceLocation();
        }
        try {
            location = (RKDeviceLocation) rkDeviceLocation.clone();
            getActivity().showLocation(location, false);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void saveLocationWithoutStreet() {
        // Only street, route and postal code are cleared; province, city and district keep their
        // values.
        location.setStreet("");
        location.setRoute("");
        location.setPostalCode("");
        updateLocation();
    }

    public void saveAmericaLocation() {
        /**配置位置信息*/
        location.setProvince(getActivity().americaProvinceEdit.getText().toString());
        location.setCity(getActivity().americaCityEdit.getText().toString());
        location.setStreet(getActivity().americaStreetEdit.getText().toString());
        location.setRoute(getActivity().americaRouteEdit.getText().toString());
        location.setPostalCode(getActivity().americaZipEdit.getText().toString());
        location.setDistrict("");
        updateLocation();
    }

    public RKDeviceLocation getLocation() {
        // The working copy is created lazily, so callers never receive null.
        if (location == null) {
            location = new RKDeviceLocation();
        }
        return location;
    }

    public void setLocation(RKDeviceLocation deviceLocation) {
        this.location = deviceLocation;
    }

    /**
     * 修改位置信息
     */
    private void updateLocation() {
        // The id is empty only when onCreate could not resolve one; the loading indicator is
        // hidden here because no request will finish.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.debug("updateLocation deviceId is empty");
            getActivity().showToast(R.string.settings_location_update_failed);
            getActivity().hideLoading();
            return;
        }
        DeviceCenter.getDeviceOperator().updateLocation(deviceId, location, new UpdateLocationCallback() {
            @Override
            public void onUpdateLocationSucceed(RKDeviceLocation deviceLocation) {
                if (!isActivityAttached()) {
                    Logger.error("The activity is unbindDevice.");
                    return;
                }
                // On success, saving is disabled before the screen closes.
                getActivity().setSaveEnabled(false);
                getActivity().showToast(R.string.settings_location_update_success);
                getActivity().hideLoading();
                getActivity().finish();
            }

            @Override
            public void onUpdateLocationFailed(String code, String errorMsg) {
                if (!isActivityAttached()) {
                    Logger.error("The activity is unbindDevice.");
                    return;
                }
                getActivity().showToast(R.string.settings_location_update_failed);
                getActivity().hideLoading();
            }
        });
    }
}
