package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.appbase.widget.MultiEditText;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.UnbindDeviceCallback;
import com.qualerix.mobile.settings.activity.DeviceManageActivity;
import com.qualerix.mobile.settings.activity.DeviceNickActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    public static <T extends Activity> T open(Class<T> page, String uri, String deviceId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("deviceId", deviceId);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void listsDevicesOpensThemAndAddsOne() throws Exception {
        TestCloud.start();
        DeviceManageActivity page = open(DeviceManageActivity.class, "qualerix://settings/device/manage", null);
        RecyclerView list = page.findViewById(R.id.settings_device_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        View root = page.getWindow().getDecorView();
        assertNotNull(findText(list, "Pebble"));

        ((View) findText(list, "客厅音箱").getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://settings/device/index", opened.getData().toString());
        assertEquals("rk001", opened.getStringExtra("deviceId"));

        findText(root, "添加设备").performClick();
        opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://binder/index", opened.getData().toString());
        assertFalse(opened.getBooleanExtra("haveLogout", true));
    }

    @Test
    public void unbindingTheLastDeviceEmptiesTheList() throws Exception {
        TestCloud.startWithDevices();
        DeviceManageActivity page = open(DeviceManageActivity.class, "qualerix://settings/device/manage", null);
        RecyclerView list = page.findViewById(R.id.settings_device_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        Thread.sleep(300);
        await(() -> true); // the page's own refresh has landed
        for (String id : new String[] {"rk001", "rk002", "rk003"}) {
            DeviceCenter.getDeviceOperator().unbindDevice(id, new UnbindDeviceCallback() {
                @Override
                public void onUnbindDeviceSucceed() {
                    EventBus.getDefault().post(new EventUnbind(id));
                }

                @Override
                public void onUnbindDeviceFailed(String errorCode, String errorMsg) {
                }
            });
        }
        await(() -> DeviceCenter.getDeviceManager().getDeviceList().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void renamesADeviceAndTheListShowsIt() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceManageActivity list = open(DeviceManageActivity.class, "qualerix://settings/device/manage", null);
        DeviceNickActivity page = open(DeviceNickActivity.class, "qualerix://settings/device/nick", "rk003");
        EditText edit = ((MultiEditText) page.findViewById(R.id.settings_nick_edit)).getEditText();
        assertEquals("书房", edit.getText().toString());
        edit.setText("厨房");
        findText(page.getWindow().getDecorView(), "保存").performClick();
        await(page::isFinishing);
        assertEquals(1001, shadowOf(page).getResultCode());
        assertEquals("厨房", shadowOf(page).getResultIntent().getStringExtra("deviceNick"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("\"厨房\"", stub.state.get("device.3.nick"));
        await(() -> findText(list.findViewById(R.id.settings_device_list), "厨房") != null);
    }

    @Test
    public void refusedRenameKeepsThePage() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceNickActivity page = open(DeviceNickActivity.class, "qualerix://settings/device/nick", "rk003");
        EditText edit = ((MultiEditText) page.findViewById(R.id.settings_nick_edit)).getEditText();
        edit.setText("一个非常非常非常非常非常非常非常长的设备名称");
        findText(page.getWindow().getDecorView(), "保存").performClick();
        await(() -> "修改失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals("\"书房\"", stub.state.get("device.3.nick"));
        assertNull(shadowOf(page).getResultIntent());
    }
}
