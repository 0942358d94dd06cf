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
import com.qualerix.mobile.lib.entity.event.device.EventDeviceReset;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.settings.activity.DeviceIndexActivity;
import com.qualerix.mobile.settings.adatper.item.SettingsCommonItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DeviceIndexTest {

    private DeviceIndexActivity page;

    private void open(String deviceId) {
        page = DeviceManageTest.open(DeviceIndexActivity.class, "qualerix://settings/device/index", deviceId);
    }

    private DeviceSettingBean row(String type) {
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
        return (ViewGroup) findText(page.findViewById(R.id.settings_device_list), title).getParent();
    }

    private View switchOf(String title) {
        return rowView(title).findViewById(R.id.settings_item_common_switch);
    }

    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsSettingsTogglesOpensPagesTakesTheWakeWordAndUnbinds() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        open("rk001");
        await(() -> "open".equals(row("standbyLight").getSwitchStatus()));
        assertEquals("客厅音箱", row("deviceNick").getValue());
        assertEquals("小音小音", row("vtWord").getValue());
        assertEquals(View.GONE, page.findViewById(R.id.settings_device_topbar).getVisibility());

        switchOf("唤醒音效").performClick();
        await(() -> "\"open\"".equals(stub.state.get("device.1.custom.wakeupSoundEffects")));

        rowView("设备位置").performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://settings/device/location?deviceId=rk001", opened.getData().toString());
        assertEquals("rk001", opened.getStringExtra("deviceId"));

        rowView("唤醒词").performClick();
        opened = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(opened, 2001, new Intent().putExtra("vtWord", "你好音箱"));
        assertEquals("你好音箱", row("vtWord").getValue());

        rowView("打开蓝牙").performClick();
        await(() -> stub.sentCommands.contains("rk001 打开蓝牙"));

        rowView("解除绑定").performClick();
        confirmDialog();
        await(page::isFinishing);
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
        assertNull(stub.state.get("device.1.id"));
        assertNull(DeviceCenter.getDeviceManager().getDevice("rk001"));
    }

    @Test
    public void leavesOutRowsOutsideTheDeviceVersion() throws Exception {
        TestCloud.startWithDevices();
        open("rk003");
        assertNull(row("muteInnerSpeaker"));
        assertTrue(row("vtWord") != null && row("standbyLight") != null);
        open("rk002");
        assertNull(row("vtWord"));
        assertTrue(row("deviceNick") != null);
    }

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

        topBar.performClick();
        assertEquals("qualerix://help/device/offline", shadowOf(page).getNextStartedActivity().getData().toString());
    }

    @Test
    public void resetShowsTheSpeakersAnswer() throws Exception {
        TestCloud.startWithDevices();
        open("rk003");
        rowView("恢复出厂设置").performClick();
        confirmDialog();
        await(() -> "电量不足，恢复出厂设置失败".equals(ShadowToast.getTextOfLatestToast()));
        String[][] answers = {{"2", "系统启动中，请稍后再试"}, {"3", "音箱处于休眠状态，请唤醒后再试"},
                {"4", "音箱已离线，恢复出厂设置失败"}, {"", "恢复出厂设置失败，请稍后再试"}};
        for (String[] answer : answers) {
            EventBus.getDefault().post(new EventDeviceReset("rk003", answer[0]));
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(page.isFinishing());
        EventBus.getDefault().post(new EventDeviceReset("rk003", "0"));
        assertTrue(page.isFinishing());
        assertNull(DeviceCenter.getDeviceManager().getDevice("rk003"));
    }
}
