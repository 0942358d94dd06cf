/*
 * Robolectric tests of the settings tab in the main activity, run on a short screen so the list
 * can scroll. openedWebPage, shared with other tests, checks that the last started intent resolves
 * to WebActivity, builds that activity from the intent, and checks the address its web view
 * loaded. The test covers the three entries, the deep link a tap sends, the title bar moving up
 * and shrinking on scroll, and the agreement link.
 */
package com.qualerix.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import static com.qualerix.mobile.TestCloud.findText;

import com.qualerix.mobile.MainActivity;
import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.appbase.web.WebActivity;
import com.qualerix.mobile.appbase.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp")
public class SettingsIndexTest {

    /** The page that the last tap opened: the app's web page, with a link that starts with url loaded. */
    public static WebActivity openedWebPage(Activity from, String url) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        // Resolving through the package manager checks that the intent reaches WebActivity whether
        // it names the class or only an action and data.
        assertEquals(WebActivity.class.getName(), opened.resolveActivity(from.getPackageManager()).getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(com.qualerix.mobile.R.id.web_view)).getLastLoadedUrl();
        // startsWith lets callers ignore trailing query values such as the open t= parameter.
        assertTrue(loaded, loaded.startsWith(url));
        return page;
    }

    @Test
    public void settingsTabListsConfigRoutesTapsAndCollapsesTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestCloud.showTab(activity, "设置");
        RecyclerView list = activity.findViewById(R.id.rv_settings);
        assertEquals(3, list.getAdapter().getItemCount());
        View root = activity.getWindow().getDecorView();
        assertTrue(findText(root, "设置") != null);

        findText(list, "设备管理").performClick();
        assertEquals("qualerix://settings/device/manage",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        TitleBar titleBar = activity.findViewById(R.id.titlebar_settings);
        int height = titleBar.getLayoutParams().height;
        // A 100 px scroll moves the title bar up and makes it shorter; the 200dp-high screen
        // leaves the list room to scroll.
        list.scrollBy(0, 100);
        assertTrue(titleBar.getTranslationY() < 0);
        assertTrue(titleBar.getLayoutParams().height < height);
        // Idling the main looper runs the work left pending by the scroll before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        findText(list, "用户协议").performClick();
        openedWebPage(activity, "http://localhost:8790/web/agreement.html");
    }
}
