/*
 * Presenter for the Wi-Fi settings screen. In onCreate it reads the device type and reconnect flag
 * from the launching intent, looks up the binder detail for that type, stores it back in the
 * helper and the AppServerHelper singleton, and asks the view to show support content when the
 * detail is complete. When the user submits credentials, sendBtBinderData packages ssid, password,
 * bssid and the account phone and hands them to BinderManager. Its callback hides the loading
 * state and either opens the binding page or shows a connection error. onDestroy stops device
 * searching.
 */
package com.qualerix.mobile.binder.presenter;

import android.text.TextUtils;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.binder.activity.WifiSettingsActivity;
import com.qualerix.mobile.binder.lib.BinderManager;
import com.qualerix.mobile.binder.lib.bluetooth.callback.SendDataCallback;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BluetoothException;
import com.qualerix.mobile.lib.base.search.DeviceSearchManager;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.AppServerHelper;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.binder.BinderDetailInfoHelper;
import com.qualerix.mobile.lib.xbase.ut.UTTracker;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiSettingsPresenter extends BasePresenter<WifiSettingsActivity> {

    private BinderDetailInfoBean binderDetailInfo;
    private String deviceType;
    private boolean reconnect;

    public WifiSettingsPresenter(WifiSettingsActivity view) {
        super(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing isReconnect extra defaults to false; a missing deviceType leaves null, and
        // that null is then used as the lookup and store key below.
        deviceType = getIntent().getStringExtra("deviceType");
        reconnect = getIntent().getBooleanExtra("isReconnect", false);
        BinderDetailInfoBean detailInfo = BinderDetailInfoHelper.getInstance().getBinderDetailInfo(deviceType);
        BinderDetailInfoHelper.getInstance().putBinderDetailInfo(deviceType, detailInfo);
        // 通过反射把绑定详情写入 AppServerHelper 单例
        try {
            // invoke(null) works because getInstance is static, and setAccessible lets both the
            // method call and the field write pass regardless of access modifiers; any failure is
            // only printed, so onCreate goes on with the local detail.
            Method method = AppServerHelper.class.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            AppServerHelper appServerHelper = (AppServerHelper) method.invoke(null);
            Field detailInfoField = AppServerHelper.class.getDeclaredField("binderDetailInfo");
            detailInfoField.setAccessible(true);
            detailInfoField.set(appServerHelper, detailInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        binderDetailInfo = detailInfo;

        // Without detail data the screen gets no support content and nothing else is set up here.
        if (binderDetailInfo == null) {
            Logger.debug("mBinderDetailInfoBean is null");
            return;
        }
        checkAndShowSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDeviceSearch();
        EventBus.getDefault().unregister(this);
    }

    private void checkAndShowSupport() {
        // Support is shown only when support, progresses and errors are all non-null, even though
        // only support is passed to the view.
        if (binderDetailInfo.getSupport() == null
            || binderDetailInfo.getProgresses() == null
            || binderDetailInfo.getErrors() == null) {
            Logger.debug("mBinderDetailInfoBean data is invalid");
        } else {
            getView().showSupport(binderDetailInfo.getSupport());
        }
    }

    private void stopDeviceSearch() {
        Logger.debug("Stop to get device List and timeout timer.");
        DeviceSearchManager.getInstance().stop();
    }

    /**
     * 构建发送给设备的绑定数据
     */
    private DeviceBinderData buildBinderData(String ssid, String pwd, String bssid) {
        // Returns null only when ssid, bssid and the account phone are all empty; a missing
        // password becomes an empty string, while ssid, bssid and phone go into the builder as
        // given.
        String phone = RKAccountCenter.getInstance().getUserPhone();

        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(bssid) && TextUtils.isEmpty(phone)) {
            Logger.info("WifiSettingsActivity getBTData ssid pwd bssid phone both empty ");
            return null;
        }

        if (TextUtils.isEmpty(pwd)) {
            pwd = "";
        }

        return DeviceBinderData.newBuilder().setPhone(phone).setPwd(pwd).setSsid(ssid).setBssid(bssid).build();
    }

    /**
     * 发送bl数据
     */
    public void sendBtBinderData(final String ssid, final String pwd, String bssid) {
        // 构建蓝牙通信数据
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(pwd)) {
            Logger.debug("sendBTData ssid and pwd both empty");
            return;
        }

        // The guard above needs only one of ssid or pwd, while buildBinderData checks ssid, bssid
        // and phone, so with only pwd set, no bssid and no account phone, deviceBinderData is null
        // and is passed on as is.
        final DeviceBinderData deviceBinderData = buildBinderData(ssid, pwd, bssid);

        BinderManager.getInstance().sendBinderData(deviceBinderData, new SendDataCallback() {
            @Override
            public void onSendSucceed(BTDeviceBean btDeviceBean) {
                Logger.info("WifiSettingPresenter sendBTBinderData success btDeviceBean = " + btDeviceBean.toString());
                // The callback can arrive after the view is gone, so every view call sits behind
                // this null check; ssid is the value captured when the send started.
                if (getView() != null) {
                    getView().hideLoading();
                    getView().goToBindingPage(btDeviceBean.getName(), ssid);
                }
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BluetoothException exception) {
                Logger.error("WifiSettingPresenter sendBTBinderData failed Exception = " + exception);
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showConnectError();
                    // The failure is tracked only while a view exists, because the page URI is
                    // read from it.
                    UTTracker.trackBinderDataSendFailed(getView().getPageUri());
                }
            }
        });
    }

}
