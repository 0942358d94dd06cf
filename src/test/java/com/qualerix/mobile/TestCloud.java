package com.qualerix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.CloudStub;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.device.DeviceManager;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the cloud stand-in on a free port with the app pointed at it, waiting for
 * asynchronous answers, and finding views by their text.
 */
public class TestCloud {

    /**
     * Starts the stand-in with its seed; the app's device cache starts empty, as in a new app.
     */
    public static CloudStub start() throws IOException {
        try {
            Field current = DeviceManager.class.getDeclaredField("currentDevice");
            current.setAccessible(true);
            current.set(DeviceManager.getInstance(), null);
            Field devices = DeviceManager.class.getDeclaredField("devices");
            devices.setAccessible(true);
            devices.set(DeviceManager.getInstance(), new ArrayList<RKDevice>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CloudStub stub = new CloudStub(Paths.get("stubs/cloud/cloud-seed.properties"));
        stub.start(0);
        System.setProperty("api.baseUrl", "http://localhost:" + stub.port());
        return stub;
    }

    /** Starts the stand-in and loads its devices, as opening the app does. */
    public static CloudStub startWithDevices() throws IOException {
        CloudStub stub = start();
        List<RKDevice> loaded = new ArrayList<>();
        DeviceCenter.getDeviceManager().getDeviceList(new IGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<RKDevice> rkDevices) {
                loaded.addAll(rkDevices);
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
            }
        });
        await(() -> !loaded.isEmpty());
        return stub;
    }

    public static void await(BooleanSupplier condition) {
        await(condition, Duration.ZERO);
    }

    /** Waits as await does, moving the main looper's clock on by tick each round. */
    public static void await(BooleanSupplier condition, Duration tick) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the tab button of that name under the launcher's tabs. */
    public static void showTab(MainActivity activity, String name) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        findText(root.getChildAt(1), name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
