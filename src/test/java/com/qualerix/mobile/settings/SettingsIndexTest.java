package com.qualerix.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import static com.qualerix.mobile.TestCloud.findText;

import com.qualerix.mobile.MainActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp")
public class SettingsIndexTest {

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsTabListsConfigRoutesTapsAndCollapsesTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        findText(activity.getWindow().getDecorView(), "设置").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_settings);
        assertEquals(3, list.getAdapter().getItemCount());
        View root = activity.getWindow().getDecorView();
        assertTrue(findText(root, "设置") != null);

        findText(list, "设备管理").performClick();
        assertEquals("qualerix://settings/device/manage",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        TitleBar titleBar = activity.findViewById(R.id.titlebar_settings);
        int height = titleBar.getLayoutParams().height;
        list.scrollBy(0, 100);
        assertTrue(titleBar.getTranslationY() < 0);
        assertTrue(titleBar.getLayoutParams().height < height);
        shadowOf(Looper.getMainLooper()).idle();
        findText(list, "用户协议").performClick();
        assertTrue(logged("http://localhost:8790/web/agreement.html"));
    }
}
