/*
 * Robolectric tests of the device location page. Each test opens the page through a deep link for
 * a device from the stubbed cloud, drives the region picker popup and the text fields, and taps
 * save. It then checks the toast and the JSON that the stub's state map keeps under
 * "device.N.location". Order matters: the popup has to be opened by a click before popup() can
 * find its pickers, and each save is awaited through isFinishing before the state is read.
 */
package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.settings.activity.DeviceLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceLocationTest {

    /** Butter Knife's @OnClick takes no other click until the main thread has run once more. */
    private static void click(View view) {
        view.performClick();
        // Awaiting a condition that holds at once serves only to give the main thread the extra
        // run that the comment above calls for.
        await(() -> true);
    }

    private static View popup() {
        // Returns the content of the popup most recently shown in the application, so it must
        // follow the click that opens the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static DeviceLocationActivity open(String deviceId) {
        // The device id goes both into the deep-link query and, through DeviceManageTest.open,
        // into the deviceId extra.
        return DeviceManageTest.open(DeviceLocationActivity.class, "qualerix://settings/device/location?deviceId=" + deviceId, deviceId);
    }

    @Test
    public void savesAChinaRegionAndAnAmericaAddress() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceLocationActivity page = open("rk001");
        TextView region = page.findViewById(R.id.settings_location_region_text);
        assertEquals("中国", ((TextView) page.findViewById(R.id.settings_location_country_text)).getText().toString());
        assertEquals("浙江省杭州市西湖区", region.getText().toString());

        click(page.findViewById(R.id.settings_location_region_row));
        ((NumberPicker) popup().findViewById(R.id.common_popup_district)).setValue(2);
        // popup() is read again after the value is set, and confirming writes the chosen region
        // back to the row's text.
        popup().findViewById(R.id.common_popup_confirm).performClick();
        assertEquals("浙江省杭州市余杭区", region.getText().toString());
        findText(page.getWindow().getDecorView(), "保存").performClick();
        await(page::isFinishing);
        assertEquals("位置已保存", ShadowToast.getTextOfLatestToast());
        // rk001's data sits under device.1 keys in the stub; the value is JSON text, so the checks
        // look for quoted fields with contains.
        String saved = stub.state.get("device.1.location");
        // A China address is saved with the chosen district and an empty street field.
        assertTrue(saved, saved.contains("\"district\":\"余杭区\"") && saved.contains("\"street\":\"\""));

        page = open("rk003");
        assertEquals("美国", ((TextView) page.findViewById(R.id.settings_location_country_text)).getText().toString());
        // For a device in America the page shows the address panel with its own text fields.
        assertEquals(View.VISIBLE, page.findViewById(R.id.settings_location_america_panel).getVisibility());
        ((EditText) page.findViewById(R.id.settings_location_city)).setText("Austin");
        findText(page.getWindow().getDecorView(), "保存").performClick();
        await(page::isFinishing);
        saved = stub.state.get("device.3.location");
        // The America save keeps the typed city, an empty district, and a street the test never
        // typed, which was already held for the device.
        assertTrue(saved, saved.contains("\"city\":\"Austin\"") && saved.contains("\"district\":\"\"")
                && saved.contains("\"street\":\"1 Main St\""));
    }

    @Test
    public void chinaWithoutARegionIsNotSaved() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        DeviceLocationActivity page = open("rk002");
        click(page.findViewById(R.id.settings_location_country_row));
        // Confirming the country popup without moving its picker leaves China selected, so rk002
        // still has no region for the save below.
        popup().findViewById(R.id.common_popup_confirm).performClick();
        assertEquals("中国", ((TextView) page.findViewById(R.id.settings_location_country_text)).getText().toString());
        findText(page.getWindow().getDecorView(), "保存").performClick();
        // The refusal needs no await: the toast is read right after the click, the page stays open
        // and nothing is stored.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertFalse(stub.state.containsKey("device.2.location"));
    }
}
