/*
 * Robolectric tests of the night mode page, which loads a device's night mode setting from the
 * stub cloud, shows a switch with start and end times, and writes changes back under
 * device.N.custom.nightMode. The tests cover picking a new start hour through the time popup and a
 * failed load recovered by tapping retry. They also cover switching on a device that has no saved
 * times and a refused switch change that the page undoes. Each check awaits the page's
 * asynchronous load or save before it reads views or the stub's state.
 */
package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.settings.activity.DeviceNightModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceNightModeTest {

    private static DeviceNightModeActivity open(String deviceId) {
        return DeviceManageTest.open(DeviceNightModeActivity.class, "qualerix://settings/device/nightmode?deviceId=" + deviceId, deviceId);
    }

    private static String text(DeviceNightModeActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSwitchesAndPicksTimes() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceNightModeActivity page = open("rk001");
        SwitchCompat nightSwitch = page.findViewById(R.id.nightModeSwitch);
        // The switch turns on only when the load finishes, so waiting for it also waits for the
        // times below.
        await(nightSwitch::isChecked);
        assertEquals("22:30", text(page, R.id.startTimeTxt));
        // The end hour is shown without a leading zero, unlike 22:30.
        assertEquals("6:30", text(page, R.id.endTimeTxt));

        page.findViewById(R.id.timeStartLayer).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker hour = popup.findViewById(R.id.settings_popup_hour);
        // The hour picker opens at the current start hour.
        assertEquals(22, hour.getValue());
        hour.setValue(21);
        popup.findViewById(R.id.settings_popup_time_confirm).performClick();
        // Only the hour changes, so 22:30 with hour 21 becomes 21:30; confirming saves at once,
        // and the stored JSON holds the new start, the old end and the open action.
        await(() -> "21:30".equals(text(page, R.id.startTimeTxt)));
        String saved = stub.state.get("device.1.custom.nightMode");
        assertTrue(saved, saved.contains("21:30") && saved.contains("6:30") && saved.contains("open"));

        // Taking away rk003's id key makes its load fail so the retry text shows; the removed
        // value is kept to put back.
        String id = stub.state.remove("device.3.id");
        DeviceNightModeActivity unset = open("rk003");
        await(() -> TestCloud.findText(unset.getWindow().getDecorView(), "加载失败，点击重试") != null);
        stub.state.put("device.3.id", id);
        // With the id restored, tapping the retry text loads again, and the state layout is hidden
        // once the load succeeds.
        TestCloud.findText(unset.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        SwitchCompat unsetSwitch = unset.findViewById(R.id.nightModeSwitch);
        await(() -> unset.getStateLayout().getVisibility() == View.GONE);
        assertFalse(unsetSwitch.isChecked());
        // Switching on a device with no saved times stores 23:00 to 7:00 and shows the time rows.
        unsetSwitch.performClick();
        await(() -> stub.state.containsKey("device.3.custom.nightMode"));
        saved = stub.state.get("device.3.custom.nightMode");
        assertTrue(saved, saved.contains("23:00") && saved.contains("7:00") && saved.contains("open"));
        assertEquals(View.VISIBLE, unset.findViewById(R.id.timeChooseLayer).getVisibility());
        // switched off with no times kept, it switches on with the default times
        stub.state.put("device.1.custom.nightMode", "{\"action\":\"close\"}");
        DeviceNightModeActivity closed = open("rk001");
        await(() -> closed.getStateLayout().getVisibility() == View.GONE);
        closed.findViewById(R.id.nightModeSwitch).performClick();
        await(() -> stub.state.get("device.1.custom.nightMode").contains("open"));
        saved = stub.state.get("device.1.custom.nightMode");
        assertTrue(saved, saved.contains("23:00") && saved.contains("7:00"));
        // The page shows the default start as well as storing it.
        assertEquals("23:00", text(closed, R.id.startTimeTxt));
    }

    @Test
    public void refusedSwitchChangeIsFlippedBack() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceNightModeActivity page = open("rk002");
        SwitchCompat nightSwitch = page.findViewById(R.id.nightModeSwitch);
        await(() -> page.getStateLayout().getVisibility() == View.GONE);
        // rk002's change is refused by the stub; the page flips the switch back, shows exactly one
        // toast, and stores nothing.
        nightSwitch.performClick();
        await(() -> "夜间模式设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nightSwitch.isChecked());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(stub.state.containsKey("device.2.custom.nightMode"));
    }
}
