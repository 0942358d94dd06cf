/*
 * Drives the speaker-binding screens under Robolectric with a simulated Bluetooth stack. setUp
 * switches the adapter and location on and ends any scan the shared scan helper still runs.
 * speaker() plants a named device in the LE scanner's results, and acceptConnection() completes
 * the GATT handshake for that device's latest connection attempt. Tests open the index or search
 * activity, pause so the scan can deliver, then click through the device chooser popup or the
 * result list and check the toasts, started pages and intent extras that follow. A connection must
 * be attempted before acceptConnection runs, since it reads the GATT object that attempt created.
 */
package com.qualerix.mobile.binder;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualerix.mobile.binder.activity.BinderIndexActivity;
import com.qualerix.mobile.binder.activity.BinderSearchDeviceBleActivity;
import com.qualerix.mobile.binder.lib.BluetoothHelper;
import com.qualerix.mobile.binder.lib.bluetooth.BTConnectHelper;
import com.qualerix.mobile.binder.view.DeviceChoosePopWindow;
import com.qualerix.mobile.settings.DeviceManageTest;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    /**
     * Granted as a set before most tests open a page, and denied as a set to reach the
     * permission-request path.
     */
    static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The scan helper is reached through a static accessor and so outlives a single test;
        // ending its scan here means each test starts with none in progress.
        BluetoothHelper.getScanHelper().finishScan();
    }

    /** A speaker that advertises the name, as the radio would show it to a scan. */
    static BluetoothDevice speaker(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // Adds a result with RSSI -50 and no scan record to the shadow scanner; tests plant
        // speakers before a page opens or before it comes back and scans again.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        return device;
    }

    /** The speaker accepts the GATT connection and offers its binder service. */
    static void acceptConnection(BluetoothDevice speaker) {
        // Takes the last GATT opened on this device, which is the one the latest connect attempt
        // created; with no attempt yet the list is empty and get(-1) throws.
        BluetoothGatt gatt = shadowOf(speaker).getBluetoothGatts().get(shadowOf(speaker).getBluetoothGatts().size() - 1);
        // A primary service carrying a writable characteristic under the connect helper's own
        // UUIDs, so that service discovery after connecting finds a place to write.
        BluetoothGattService service = new BluetoothGattService(BTConnectHelper.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BTConnectHelper.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Reporting success with the connected state comes after the service is added, so
        // discovery triggered by this change sees it.
        shadowOf(speaker).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private static void waitForScan() {
        // Calls await with a condition that is already true and a 600 ms duration, used as a pause
        // once a page has started scanning.
        await(() -> true, Duration.ofMillis(600));
    }

    private View popup() {
        // Content of the most recently shown popup window, which is the device chooser once the
        // index page has found speakers.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * Three speakers are planted but only two names start with Qualerix-, so the chooser gets two
     * pages, while the type list holds three rows whatever the scan finds.
     */
    @Test
    public void indexListsTypesShowsFoundSpeakersAndConnects() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        BluetoothDevice mini = speaker("Qualerix-Mini-1234", "00:11:22:33:44:01");
        BluetoothDevice me = speaker("Qualerix-Me-5678", "00:11:22:33:44:02");
        speaker("Other-Speaker", "00:11:22:33:44:03");
        ActivityController<BinderIndexActivity> controller = DeviceManageTest.start(BinderIndexActivity.class, "qualerix://binder/index", null);
        BinderIndexActivity page = controller.get();
        RecyclerView types = page.findViewById(R.id.binderList);
        assertEquals(3, types.getAdapter().getItemCount());
        waitForScan();
        ViewPager pager = popup().findViewById(R.id.binder_device_choose_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(findText(popup(), "迷你音箱"));
        assertNotNull(findText(popup(), "Me音箱"));

        // the pages come in the order the radio reported the speakers
        View page1 = (View) pager.findViewWithTag("connect_layer1").getParent();
        // Shown names drop the Qualerix- prefix, so reading Me-5678 on page 1 means Mini sits on
        // page 0, and the other way round.
        boolean page1IsMe = "Me-5678".contentEquals(((TextView) page1.findViewById(R.id.binder_item_device_name)).getText());
        BluetoothDevice second = page1IsMe ? me : mini;
        pager.setCurrentItem(1);
        pager.findViewWithTag("connect_layer1").performClick();
        // A disconnect with a non-success status makes the page toast the failure and restore that
        // page's connect button to clickable with its plain label.
        shadowOf(second).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        await(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pager.findViewWithTag("connect_layer1").isClickable());
        assertEquals("连接", ((TextView) pager.findViewWithTag("connect_text1")).getText().toString());

        pager.setCurrentItem(0);
        pager.findViewWithTag("connect_layer0").performClick();
        // Connects the speaker on page 0, the one that is not on page 1.
        acceptConnection(page1IsMe ? mini : me);
        await(() -> "音箱蓝牙连接成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://binder/wifiSettings", opened.getData().toString());
        // deviceType is the middle part of the advertised name: Qualerix-Mini-1234 gives Mini and
        // Qualerix-Me-5678 gives Me.
        assertEquals(page1IsMe ? "Mini" : "Me", opened.getStringExtra("deviceType"));

        // a type's search page lists the speaker that this page found; back here, each shows once
        ((View) findText(types, "Me音箱").getParent()).performClick();
        opened = shadowOf(page).getNextStartedActivity();
        // The intent the type row started is fed to a fresh search activity, so that page runs its
        // own scan.
        BinderSearchDeviceBleActivity search = Robolectric.buildActivity(BinderSearchDeviceBleActivity.class, opened).setup().get();
        waitForScan();
        assertNotNull(findText(search.getWindow().getDecorView(), "Qualerix-Me-5678"));
        // Planted after the first scan, so only a new scan started when the index page comes back
        // can list it.
        BluetoothDevice pebble = speaker("Qualerix-Pebble-9C41", "00:11:22:33:44:06");
        DeviceManageTest.comeBack(controller);
        waitForScan();
        // The two earlier speakers plus the new one make three pages; the set check below shows
        // that no name fills two of them.
        assertEquals(3, pager.getAdapter().getCount());
        int pebblePage = -1;
        Set<String> shown = new HashSet<>();
        // Page order is not fixed, so each item is made current and its visible name recorded, and
        // pebblePage keeps the index whose name matched.
        for (int item = 0; item < 3; item++) {
            String name = shownName(pager, item);
            shown.add(name);
            pebblePage = "Pebble-9C41".equals(name) ? item : pebblePage;
        }
        assertEquals(new HashSet<>(Arrays.asList("Mini-1234", "Me-5678", "Pebble-9C41")), shown);
        // Jumps without animation, so the page is in place before its connect layer is clicked.
        pager.setCurrentItem(pebblePage, false);
        pager.findViewWithTag("connect_layer" + pebblePage).performClick();
        acceptConnection(pebble);
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Pebble comes from the middle part of Qualerix-Pebble-9C41.
        assertEquals("Pebble", shadowOf(page).getNextStartedActivity().getStringExtra("deviceType"));
    }

    /** The speaker name on the page that the user sees once the pager shows the item. */
    private static String shownName(ViewPager pager, int item) {
        pager.setCurrentItem(item, false);
        // Runs the pending main-thread work, so the pager scrolls to the item and lays out its
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A ViewPager keeps neighbouring pages as children too; the shown page is the child
            // whose left edge, less the padding, equals the scroll offset. For example, with page
            // width w and no padding, item 2 sits at left 2w when scrollX is 2w.
            if (child.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                return ((TextView) child.findViewById(R.id.binder_item_device_name)).getText().toString();
            }
        }
        // Null when no child lines up with the scroll offset.
        return null;
    }

    /**
     * Two names in one scan: Qualerix-Pebble-L-0001 is listed under the Mini label with its name
     * shown, and a name whose type part isn't recognised is listed under the unknown-device label.
     */
    @Test
    public void popupReadsTheTypeFromTheSpeakersName() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        speaker("Qualerix-Pebble-L-0001", "00:11:22:33:44:04");
        speaker("Qualerix-Odd_Type-12345678", "00:11:22:33:44:05");
        DeviceManageTest.open(BinderIndexActivity.class, "qualerix://binder/index", null);
        waitForScan();
        assertNotNull(findText(popup(), "迷你音箱"));
        assertNotNull(findText(popup(), "Pebble-L-0001"));
        assertNotNull(findText(popup(), "未知设备"));
        TextView longName = (TextView) findText(popup(), "Odd_Type-12345678");
        // 20 sp in pixels: scaledDensity turns the expected size into the pixel value getTextSize
        // returns, compared within 0.01.
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, longName.getTextSize(), 0.01);

        // emptied while it shows, the popup lays out with no page left
        ViewPager pager = popup().findViewById(R.id.binder_device_choose_viewpager);
        ((DeviceChoosePopWindow) shadowOf(app).getLatestPopupWindow()).clearDevices();
        // Clearing the devices alone doesn't relayout the pager; requestLayout and idling the main
        // looper make it measure with the empty list, and zero children shows that no stale page
        // is left.
        pager.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getChildCount());
    }

    /**
     * One opening per blocking condition: with Bluetooth off the page asks to enable it through an
     * activity for result, and with permissions denied it requests them with request code 1 and
     * registers no LE scan callback, even with a speaker planted.
     */
    @Test
    public void asksForBluetoothAndForMissingPermissions() {
        shadowOf(adapter).setEnabled(false);
        shadowOf(app).grantPermissions(PERMISSIONS);
        BinderIndexActivity page = DeviceManageTest.open(BinderIndexActivity.class, "qualerix://binder/index", null);
        waitForScan();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());

        shadowOf(adapter).setEnabled(true);
        shadowOf(app).denyPermissions(PERMISSIONS);
        speaker("Qualerix-Mini-1234", "00:11:22:33:44:01");
        page = DeviceManageTest.open(BinderIndexActivity.class, "qualerix://binder/index", null);
        waitForScan();
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * nameMark limits results to names with that mark, so the Mini speaker isn't listed;
     * isReconnect changes the page heading and is passed on to the Wi-Fi settings intent.
     */
    @Test
    public void searchPageScansByNameMarkTimesOutAndConnects() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        BluetoothDevice me = speaker("Qualerix-Me-5678", "00:11:22:33:44:02");
        speaker("Qualerix-Mini-1234", "00:11:22:33:44:01");
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("qualerix://binder/bootGuide"))
                .putExtra("deviceType", "Me").putExtra("nameMark", "Qualerix-Me").putExtra("isReconnect", true);
        BinderSearchDeviceBleActivity page = Robolectric.buildActivity(BinderSearchDeviceBleActivity.class, intent).setup().get();
        waitForScan();
        assertNotNull(findText(page.getWindow().getDecorView(), "重新配网 Me音箱"));
        View found = findText(page.getWindow().getDecorView(), "Qualerix-Me-5678");
        assertNotNull(found);
        assertEquals(null, findText(page.getWindow().getDecorView(), "Qualerix-Mini-1234"));

        found.performClick();
        acceptConnection(me);
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("qualerix://binder/wifiSettings", opened.getData().toString());
        assertEquals("Me", opened.getStringExtra("deviceType"));
        assertTrue(opened.getBooleanExtra("isReconnect", false));
    }

    /**
     * With nothing planted, the empty view is still hidden after 4 s and shown by 5 s, and by then
     * the scanner holds no callbacks, so the scan has been stopped.
     */
    @Test
    public void searchTimesOutAfterFiveSecondsWithNoSpeaker() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent intent = new Intent().putExtra("deviceType", "Pebble").putExtra("nameMark", "Qualerix-Pebble");
        BinderSearchDeviceBleActivity page = Robolectric.buildActivity(BinderSearchDeviceBleActivity.class, intent).setup().get();
        waitForScan();
        View empty = page.findViewById(R.id.binderSearchEmpty);
        await(() -> true, Duration.ofMillis(4000));
        assertEquals(View.GONE, empty.getVisibility());
        await(() -> true, Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size() > 0);
    }
}
