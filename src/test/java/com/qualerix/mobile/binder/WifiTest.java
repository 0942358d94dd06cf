/*
 * Checks that Wi-Fi credentials go to a speaker already connected over BLE, and that the app then
 * waits for that speaker to join the account. connectedSpeaker sets up the connection through the
 * shared scan and connect helpers without any search page and returns the GATT that writes land
 * on; the settings page opened afterwards uses that connection. After a send the QR page watches
 * the cloud stub's devices and moves to device management once a device with an id joins.
 */
package com.qualerix.mobile.binder;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.widget.EditText;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.binder.activity.WifiQRActivity;
import com.qualerix.mobile.binder.activity.WifiSettingsActivity;
import com.qualerix.mobile.binder.lib.BluetoothHelper;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTConnectCallback;
import com.qualerix.mobile.binder.lib.bluetooth.error.BTConnectError;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.settings.DeviceManageTest;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    /** The speaker connected over Bluetooth, as the search pages leave it. */
    private static BluetoothGatt connectedSpeaker() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Ends any scan left over in the shared helper before this speaker is planted.
        BluetoothHelper.getScanHelper().finishScan();
        BluetoothDevice speaker = BinderTest.speaker("Qualerix-Mini-1234", "00:11:22:33:44:01");
        // The scan runs before connect, which is given only the advertised name; the result
        // callback does nothing.
        BluetoothHelper.getScanHelper().startScan(new String[] {"Qualerix"}, bean -> { });
        // A one-element array lets the anonymous callback set a flag the lambda below reads, as
        // captured locals must be effectively final.
        boolean[] connected = {false};
        BluetoothHelper.getConnectHelper().connect("Qualerix-Mini-1234", new IBTConnectCallback() {
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                connected[0] = true;
            }

            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BTConnectError failure) {
            }
        });
        BinderTest.acceptConnection(speaker);
        await(() -> connected[0]);
        // The first GATT opened on the device, which acceptConnection completed above.
        return shadowOf(speaker).getBluetoothGatts().get(0);
    }

    private static WifiSettingsActivity open() {
        return DeviceManageTest.open(WifiSettingsActivity.class, "qualerix://binder/wifiSettings", null);
    }

    /**
     * Fills both fields, then clicks send; the empty-field case uses this too, to check that
     * nothing is written.
     */
    private static void send(WifiSettingsActivity page, String ssid, String password) {
        ((EditText) page.findViewById(R.id.wifiSsid)).setText(ssid);
        ((EditText) page.findViewById(R.id.wifiPassword)).setText(password);
        page.findViewById(R.id.wifiSend).performClick();
    }

    @Test
    public void sendsWifiToTheSpeakerAndWaitsForItToJoin() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        // The account's phone is loaded before sending, since the written payload is checked for
        // it.
        RKAccountCenter.getInstance().refreshUserInfo();
        await(() -> RKAccountCenter.getInstance().getUserPhone() != null);
        BluetoothGatt gatt = connectedSpeaker();
        Intent intent = new Intent().putExtra("deviceType", "Mini");
        WifiSettingsActivity page = org.robolectric.Robolectric.buildActivity(WifiSettingsActivity.class, intent).setup().get();
        assertNotNull(findText(page.getWindow().getDecorView(), "仅支持 2.4GHz Wi-Fi，暂不支持 5GHz 网络"));

        // Empty SSID and password leave the characteristic unwritten.
        send(page, "", "");
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
        send(page, "home-wifi", "secret");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The payload is UTF-8 JSON text; checking the ssid, pwd and phone fields one by one keeps
        // the assertion independent of field order.
        String written = new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("\"ssid\":\"home-wifi\"") && written.contains("\"pwd\":\"secret\"")
                && written.contains("\"phone\":\"13800000000\""));
        assertEquals("qualerix://binder/wifiQR", shadowOf(page).getNextStartedActivity().getData().toString());

        // a device with no id is not shown, so it is no new device
        stub.state.put("device.9.id", "\"\"");
        WifiQRActivity waiting = DeviceManageTest.open(WifiQRActivity.class, "qualerix://binder/wifiQR", null);
        // A 3 s pause gives the page time to look at the device list before the check that nothing
        // started.
        await(() -> true, Duration.ofMillis(3000));
        assertNull(shadowOf(waiting).peekNextStartedActivity());
        // Adds device rk004 of type Mini; within 500 ms the page opens device management and
        // toasts success.
        stub.join("rk004", "Mini", "T_MINI");
        await(() -> shadowOf(waiting).peekNextStartedActivity() != null, Duration.ofMillis(500));
        assertEquals("qualerix://settings/device/manage", shadowOf(waiting).getNextStartedActivity().getData().toString());
        assertEquals("音箱添加成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A write the GATT refuses makes the settings page toast the send error and start no next
     * page.
     */
    @Test
    public void aRefusedWriteShowsTheConnectError() {
        BluetoothGatt gatt = connectedSpeaker();
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        WifiSettingsActivity page = open();
        send(page, "home-wifi", "secret");
        await(() -> "发送失败，请重新连接音箱".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).peekNextStartedActivity());
    }
}
