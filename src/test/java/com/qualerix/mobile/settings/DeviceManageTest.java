/*
 * Robolectric tests of the device list, device detail and rename pages, plus the helpers that the
 * other settings tests use to open a page. start builds an activity from a deep-link intent that
 * carries the device id as an extra and runs it through setup. open returns that activity, and
 * comeBack replays the lifecycle of returning from a child page. The tests read and edit the stub
 * cloud's state map to change what the app sees, then await list adapters or finishing pages
 * because the loads run asynchronously.
 */
package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.appbase.widget.MultiEditText;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.settings.activity.DeviceIndexActivity;
import com.qualerix.mobile.settings.activity.DeviceManageActivity;
import com.qualerix.mobile.settings.activity.DeviceNickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    /**
     * Shortcut for start when the caller has no need to drive the lifecycle further.
     */
    public static <T extends Activity> T open(Class<T> page, String uri, String deviceId) {
        return start(page, uri, deviceId).get();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> page, String uri, String deviceId) {
        // A null deviceId still puts the extra, holding null, so pages opened without a device get
        // the key anyway.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtra("deviceId", deviceId);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the caller gets it.
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** Back on the page from a page that it opened. */
    public static void comeBack(ActivityController<?> page) {
        // This order matches an activity returning to the foreground, so code tied to restart or
        // resume runs as it would on a device.
        page.pause().stop().restart().start().resume();
    }

    @Test
    public void listsDevicesOpensThemAndAddsOne() throws Exception {
        CloudStub stub = TestCloud.start();
        ActivityController<DeviceManageActivity> controller = start(DeviceManageActivity.class, "qualerix://settings/device/manage", null);
        DeviceManageActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.settings_device_list);
        // The list fills asynchronously from the stub; the three devices come from the account
        // that TestCloud.start sets up.
        await(() -> list.getAdapter().getItemCount() == 3);
        View root = page.getWindow().getDecorView();
        assertNotNull(findText(list, "Pebble"));

        ((View) findText(list, "客厅音箱").getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://settings/device/index", opened.getData().toString());
        assertEquals("rk001", opened.getStringExtra("deviceId"));
        // The list page resumes before the stub is changed below.
        comeBack(controller);

        // a device gone from the account and one renamed elsewhere, seen by the next refresh
        stub.state.keySet().removeIf(key -> key.startsWith("device.2."));
        // Nick values are stored as JSON strings, hence the escaped quotes.
        stub.state.put("device.3.nick", "\"厨房\"");
        // The refresh goes through the shared device manager, not the page, so this shows that the
        // list follows the manager's device list.
        DeviceCenter.getDeviceManager().refreshDeviceList();
        await(() -> list.getAdapter().getItemCount() == 2 && findText(list, "厨房") != null);

        findText(root, "添加设备").performClick();
        opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://binder/index", opened.getData().toString());
        // With true as the default, the assertion fails when the extra is missing, so the list
        // must send haveLogout explicitly as false.
        assertFalse(opened.getBooleanExtra("haveLogout", true));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void unbindingTheLastDeviceEmptiesTheList() throws Exception {
        TestCloud.start();
        DeviceManageActivity page = open(DeviceManageActivity.class, "qualerix://settings/device/manage", null);
        RecyclerView list = page.findViewById(R.id.settings_device_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        // Each device's detail page is opened on its own; unbinding there and confirming the
        // dialog finishes that page, while the list page opened first picks up each removal.
        for (String id : new String[] {"rk001", "rk002", "rk003"}) {
            DeviceIndexActivity device = open(DeviceIndexActivity.class, "qualerix://settings/device/index", id);
            ((View) findText(device.findViewById(R.id.settings_device_list), "解除绑定").getParent()).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(device::isFinishing);
        }
        await(() -> list.getAdapter().getItemCount() == 0);
        // After the third unbind, both the adapter and the manager's device list are empty.
        assertTrue(DeviceCenter.getDeviceManager().getDeviceList().isEmpty());
    }

    @Test
    public void renamesADeviceAndTheListShowsIt() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceManageActivity list = open(DeviceManageActivity.class, "qualerix://settings/device/manage", null);
        // Opened while the list page is still alive, so the list can be checked for the new nick
        // without being resumed.
        DeviceNickActivity page = open(DeviceNickActivity.class, "qualerix://settings/device/nick", "rk003");
        EditText edit = ((MultiEditText) page.findViewById(R.id.settings_nick_edit)).getEditText();
        assertEquals("书房", edit.getText().toString());
        edit.setText("厨房");
        findText(page.getWindow().getDecorView(), "保存").performClick();
        await(page::isFinishing);
        assertEquals(1001, shadowOf(page).getResultCode());
        // The new name goes back in the result intent's deviceNick extra and is stored in the stub
        // as a JSON string.
        assertEquals("厨房", shadowOf(page).getResultIntent().getStringExtra("deviceNick"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("\"厨房\"", stub.state.get("device.3.nick"));
        // The list page in the background updates without a resume.
        await(() -> findText(list.findViewById(R.id.settings_device_list), "厨房") != null);
    }

    @Test
    public void refusedRenameKeepsThePage() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceNickActivity page = open(DeviceNickActivity.class, "qualerix://settings/device/nick", "rk003");
        EditText edit = ((MultiEditText) page.findViewById(R.id.settings_nick_edit)).getEditText();
        edit.setText("一个非常非常非常非常非常非常非常长的设备名称");
        findText(page.getWindow().getDecorView(), "保存").performClick();
        // The long name is refused asynchronously, hence the await on the failure toast before
        // checking that nothing changed.
        await(() -> "修改失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals("\"书房\"", stub.state.get("device.3.nick"));
        // Without a result intent the calling page is given no new name.
        assertNull(shadowOf(page).getResultIntent());
    }
}
