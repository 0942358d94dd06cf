/*
 * Robolectric tests of the device update page and the help list. The update page reads a device's
 * versions from the stub cloud. A device that is up to date shows its current version and hides
 * the update button, while a device with a newer version offers that version. Confirming the
 * dialog walks the button through download and update states until the new version shows as
 * current. A refused update appears as a toast and a failed read as a retry text, and the help
 * test checks the list and that a row opens the app's web page.
 */
package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.settings.activity.DeviceUpdateActivity;
import com.qualerix.mobile.settings.activity.HelpListActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateTest {

    private static DeviceUpdateActivity open(String deviceId) {
        return DeviceManageTest.open(DeviceUpdateActivity.class, "qualerix://settings/device/update?deviceId=" + deviceId, deviceId);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void confirmUpdate(DeviceUpdateActivity page) {
        // The button only opens a confirmation dialog; the update starts from its positive button.
        page.findViewById(R.id.updateBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsVersionsAndFollowsAnUpdateToTheEnd() throws Exception {
        TestCloud.startWithDevices();
        DeviceUpdateActivity current = open("rk003");
        View root = current.getWindow().getDecorView();
        // rk003 is already current: its title reads as the current version and no button shows.
        await(() -> "3.0.0".equals(text(root, R.id.sysVersionTxt)));
        assertEquals("当前版本", text(root, R.id.sysVersionTitleTxt));
        assertEquals(View.GONE, current.findViewById(R.id.updateBtn).getVisibility());

        DeviceUpdateActivity page = open("rk001");
        View updateRoot = page.getWindow().getDecorView();
        await(() -> "2.2.0".equals(text(updateRoot, R.id.sysVersionTxt)));
        assertEquals("新版本", text(updateRoot, R.id.sysVersionTitleTxt));
        assertEquals("立即更新", text(updateRoot, R.id.updateBtn));
        confirmUpdate(page);
        await(() -> "正在下载".equals(text(updateRoot, R.id.updateBtn)), Duration.ofMillis(100));
        // While the download runs the button label changes and the button stops taking clicks.
        assertTrue(!page.findViewById(R.id.updateBtn).isClickable());
        await(() -> "正在更新".equals(text(updateRoot, R.id.updateBtn)), Duration.ofMillis(100));
        await(() -> "当前版本".equals(text(updateRoot, R.id.sysVersionTitleTxt)), Duration.ofMillis(100));
        // The flow ends with 2.2.0 listed as current and the button hidden.
        assertEquals("2.2.0", text(updateRoot, R.id.sysVersionTxt));
        assertEquals(View.GONE, page.findViewById(R.id.updateBtn).getVisibility());
    }

    @Test
    public void refusedUpdatesAndFailedReadsShow() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceUpdateActivity page = open("rk002");
        await(() -> "1.1.0".equals(text(page.getWindow().getDecorView(), R.id.sysVersionTxt)));
        confirmUpdate(page);
        // The stub refuses rk002's update and the page shows the low-battery message as a toast.
        await(() -> "电量不足，请充电后再更新".equals(ShadowToast.getTextOfLatestToast()));

        // Removing device.3.id makes the read fail so the retry text appears.
        stub.state.remove("device.3.id");
        DeviceUpdateActivity unread = open("rk003");
        await(() -> findText(unread.getWindow().getDecorView(), "加载失败，点击重试") != null);
    }

    @Test
    public void helpListsItsPagesAndOpensOne() {
        HelpListActivity page = DeviceManageTest.open(HelpListActivity.class, "qualerix://settings/help", null);
        RecyclerView list = page.findViewById(R.id.connectRv);
        // Seven help pages are listed.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(findText(page.getWindow().getDecorView(), "帮助与反馈") != null);
        ((View) findText(list, "音量调节").getParent()).performClick();
        View web = SettingsIndexTest.openedWebPage(page, "http://files.speaker.example/wr300/help/volume.html?t=").getWindow().getDecorView();
        assertTrue(findText(web, "详情") != null);
    }
}
