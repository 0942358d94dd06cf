package com.qualerix.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerix.mobile.lib.xbase.device.DeviceCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the cloud stand-in, launches the app's launcher activity under
 * Robolectric, as a user opens the app, and prints the texts that the screen shows. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestCloud.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestCloud.await(() -> DeviceCenter.getDeviceManager().getCurrentDevice() != null);
        System.out.println("=== screen: first tab ===");
        print(activity.getWindow().getDecorView(), "");
        TestCloud.showTab(activity, "设置");
        System.out.println("=== screen: settings tab ===");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
