/*
 * Tests the per-device settings page for the stub's devices. open starts the page for a device id
 * and keeps its controller so the page can be left and resumed. row finds a setting bean by type
 * through the list adapter, while rowView and switchOf find the on-screen row by its title. Tests
 * flip switches and check the stub's stored config, follow rows into pages and dialogs, and check
 * which rows each device version gets.
 */
package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.appbase.widget.recyclerview.adapter.BaseRVAdapter;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.util.DeviceVersionUtils;
import com.qualerix.mobile.settings.activity.DeviceIndexActivity;
import com.qualerix.mobile.settings.adatper.item.SettingsCommonItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DeviceIndexTest {

    /**
     * Replaced on each open, so the helpers act on the page opened last.
     */
    private ActivityController<DeviceIndexActivity> controller;
    private DeviceIndexActivity page;

    private void open(String deviceId) {
        controller = DeviceManageTest.start(DeviceIndexActivity.class, "qualerix://settings/device/index", deviceId);
        page = controller.get();
    }

    private DeviceSettingBean row(String type) {
        // Walks the adapter's items rather than views, so rows off screen are found too; returns
        // null when no common item has that type.
        BaseRVAdapter<?> adapter = (BaseRVAdapter<?>) ((RecyclerView) page.findViewById(R.id.settings_device_list)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof SettingsCommonItem
                    && type.equals(((SettingsCommonItem) adapter.getItem(i)).getSettingBean().getType())) {
                return ((SettingsCommonItem) adapter.getItem(i)).getSettingBean();
            }
        }
        return null;
    }

    /** The row view whose title is the given text. */
    private ViewGroup rowView(String title) {
        // findText finds the title view; its parent is the whole row, which takes the click and
        // holds the switch.
        return (ViewGroup) findText(page.findViewById(R.id.settings_device_list), title).getParent();
    }

    private View switchOf(String title) {
        return rowView(title).findViewById(R.id.settings_item_common_switch);
    }

    /**
     * Presses the positive button of the latest dialog, which has to be an AlertDialog.
     */
    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The quality that the music quality dialog holds chosen. */
    private int chosenQuality() {
        rowView("QQ音乐品质").performClick();
        // The quality row opens a single-choice list dialog whose checked position is the stored
        // quality.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition();
    }

    @Test
    public void showsSettingsTogglesOpensPagesTakesTheWakeWordAndUnbinds() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        open("rk001");
        // Settings arrive from the stub after the page opens, so the first check waits on a row's
        // state.
        await(() -> "open".equals(row("standbyLight").getSwitchStatus()));
        assertEquals("客厅音箱", row("deviceNick").getValue());
        assertEquals("小音小音", row("vtWord").getValue());
        // The offline bar stays hidden for an online device.
        assertEquals(View.GONE, page.findViewById(R.id.settings_device_topbar).getVisibility());

        switchOf("唤醒音效").performClick();
        // A switch is stored in the stub as JSON with an action field.
        await(() -> "{\"action\":\"open\"}".equals(stub.state.get("device.1.custom.wakeupSoundEffects")));
        switchOf("常亮待机").performClick();
        // The local device cache takes the new value too.
        await(() -> "close".equals(DeviceCenter.getDeviceManager().getDevice("rk001").getCustomConfig().getStandbyLight().getAction()));

        rowView("设备位置").performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://settings/device/location?deviceId=rk001", opened.getData().toString());
        assertEquals("rk001", opened.getStringExtra("deviceId"));
        DeviceManageTest.comeBack(controller);
        // Coming back keeps the change made before leaving.
        assertEquals("close", row("standbyLight").getSwitchStatus());

        assertEquals(2, chosenQuality());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        confirmDialog();
        await(() -> "{\"action\":\"3\"}".equals(stub.state.get("device.1.custom.qqMusicQuality")));
        page.finish();
        open("rk001");
        await(() -> chosenQuality() == 3);

        rowView("唤醒词").performClick();
        opened = shadowOf(page).getNextStartedActivityForResult().intent;
        // Result code 2001 with a vtWord extra sets the wake-word row's value.
        shadowOf(page).receiveResult(opened, 2001, new Intent().putExtra("vtWord", "你好音箱"));
        assertEquals("你好音箱", row("vtWord").getValue());

        rowView("打开蓝牙").performClick();
        await(() -> stub.sentCommands.contains("rk001 打开蓝牙"));

        // Unbinding removes the device's id from the stub and the device from DeviceCenter, and
        // closes the page.
        rowView("解除绑定").performClick();
        confirmDialog();
        await(page::isFinishing);
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
        assertNull(stub.state.get("device.1.id"));
        assertNull(DeviceCenter.getDeviceManager().getDevice("rk001"));
    }

    @Test
    public void leavesOutRowsOutsideTheDeviceVersion() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        // 3.0.0 is the speaker mute's highest version
        open("rk003");
        assertTrue(row("muteInnerSpeaker") != null && row("vtWord") != null && row("standbyLight") != null);
        open("rk002");
        // rk002 has no wake-word row but keeps its nickname row.
        assertNull(row("vtWord"));
        assertTrue(row("deviceNick") != null);

        // versions compare part by part as numbers: 10.0.0 is past 3.0.0 and past 2.0.0
        stub.state.put("device.3.versionInfo.currentVersion", "\"10.0.0\"");
        // Refreshes the cached device list, so the reopened page sees the new version.
        DeviceCenter.getDeviceManager().refreshDeviceList();
        await(() -> "10.0.0".equals(DeviceVersionUtils.getDeviceVersion(DeviceCenter.getDeviceManager().getDevice("rk003"))));
        open("rk003");
        // At 10.0.0 the mute row drops out and the wake-word row stays; compared as strings,
        // 10.0.0 would sort before 3.0.0 and give the opposite.
        assertNull(row("muteInnerSpeaker"));
        assertTrue(row("vtWord") != null);

        // a device that is not on the account ends the page
        open("rk404");
        assertTrue(page.isFinishing());
    }

    /**
     * rk002 is offline: one switch is turned down at once with a toast, the other fails after an
     * asynchronous attempt, both stay close, and the stub stores nothing.
     */
    @Test
    public void offlineDeviceFlipsSwitchesBackAndShowsTheOfflineBar() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        open("rk002");
        View topBar = page.findViewById(R.id.settings_device_topbar);
        assertEquals(View.VISIBLE, topBar.getVisibility());

        switchOf("常亮待机").performClick();
        assertEquals("设备离线，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("close", row("standbyLight").getSwitchStatus());

        switchOf("唤醒音效").performClick();
        await(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("close", row("wakeupSoundEffects").getSwitchStatus());
        assertNull(stub.state.get("device.2.custom.wakeupSoundEffects"));

        // The offline bar opens the offline help page.
        topBar.performClick();
        assertEquals("qualerix://help/device/offline", shadowOf(page).getNextStartedActivity().getData().toString());
    }

    /**
     * rk003's reset is turned down with the speaker's message, so the page stays and the device
     * keeps its id; rk001's reset is accepted, and the page closes with the device gone.
     */
    @Test
    public void resetShowsTheSpeakersAnswer() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        open("rk003");
        rowView("恢复出厂设置").performClick();
        confirmDialog();
        await(() -> "电量不足，恢复出厂设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals("\"rk003\"", stub.state.get("device.3.id"));

        open("rk001");
        rowView("恢复出厂设置").performClick();
        confirmDialog();
        await(page::isFinishing);
        assertEquals("音箱正在恢复出厂设置", ShadowToast.getTextOfLatestToast());
        assertNull(stub.state.get("device.1.id"));
        assertNull(DeviceCenter.getDeviceManager().getDevice("rk001"));
    }
}
