/*
 * Exercises the media home tab and the media app page against the cloud stub, on a 2000dp-tall
 * screen so rows further down the lists are laid out and can be found by text. startWithApps waits
 * until MediaCenter knows the music app before any page opens. deviceChangesSeen counts log lines
 * to tell how often the home took a device change. Tests tap rows by their text and check the
 * commands the stub received, toasts, dialogs and started intents.
 */
package com.qualerix.mobile.media;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cloud.CloudStub;

import com.qualerix.mobile.MainActivity;
import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.lib.xbase.media.MediaCenter;
import com.qualerix.mobile.media.activity.MediaAppActivity;
import com.qualerix.mobile.settings.DeviceManageTest;
import com.qualerix.mobile.settings.SettingsIndexTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MediaTest {

    private static CloudStub startWithApps() throws Exception {
        CloudStub stub = TestCloud.startWithDevices();
        MediaCenter.refreshInternalApps();
        await(() -> MediaCenter.getInternalApp("music") != null);
        return stub;
    }

    /** How many times a media home presenter took a device change (each then loads the home data). */
    private static int deviceChangesSeen() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts matching messages over every log entry kept in the test, so callers compare a
            // count taken before an event with one taken after.
            count += item.msg.contains("received CurrentDeviceChange") ? 1 : 0;
        }
        return count;
    }

    private static void tap(View root, String text) {
        findText(root, text).performClick();
    }

    @Test
    public void homeTabShowsComponentsPlaysOpensAndReloads() throws Exception {
        CloudStub stub = startWithApps();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mediaList);
        await(() -> list.getAdapter().getItemCount() == 5);
        // An item count of 5 isn't taken as the end of loading; the wait also needs the ranking
        // title on screen.
        await(() -> findText(list, "排行榜") != null);
        assertNotNull(findText(list.getChildAt(0), "晨间新闻"));
        assertNotNull(findText(list.getChildAt(1), "音乐馆"));

        tap(list, "今日推荐");
        tap(list, "晨间新闻");
        // Both taps send play commands to the current device rk001, and the wait covers both
        // arriving.
        await(() -> stub.sentCommands.contains("rk001 play r1") && stub.sentCommands.contains("rk001 play b1"));
        tap(list, "已下架的专辑");
        assertEquals("该内容已下架", ShadowToast.getTextOfLatestToast());
        tap(list, "音乐馆");
        assertEquals("qualerix://media/app?appId=music&groupId=musicHome",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        tap(list, "听歌指南");
        SettingsIndexTest.openedWebPage(activity, "https://music.speaker.example/guide.html");

        // Tabs are switched back and forth before counting; removing rk001 must then add exactly
        // one device change, not one per showing of the media tab.
        for (String tab : new String[] {"设置", "媒体", "设置", "媒体"}) {
            TestCloud.showTab(activity, tab);
        }
        int changesSeen = deviceChangesSeen();
        DeviceCenter.getDeviceManager().removeDevice("rk001");
        await(() -> list.getAdapter().getItemCount() == 5 && findText(list, "排行榜") != null);
        assertEquals(changesSeen + 1, deviceChangesSeen());
        // With rk001 gone, rk002 becomes current, and a play on it toasts that the Pebble is
        // offline.
        assertEquals("rk002", DeviceCenter.getDeviceManager().getCurrentDevice().getId());
        tap(list, "今日推荐");
        assertEquals("Pebble 已离线，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appPageShowsItsContentAndPlays() throws Exception {
        CloudStub stub = startWithApps();
        MediaAppActivity page = DeviceManageTest.open(MediaAppActivity.class, "qualerix://media/app?appId=music&groupId=musicHome", null);
        View root = page.getWindow().getDecorView();
        await(() -> findText(root, "经典老歌") != null);
        RecyclerView list = page.findViewById(R.id.mediaList);
        assertNotNull(findText(list.getChildAt(0), "搜索歌曲、歌手"));
        assertNotNull(findText(list.getChildAt(2), "音乐内容由合作方提供"));
        assertNotNull(findText(root, "音乐"));
        tap(root, "经典老歌");
        // The loading dialog is showing right after the tap and closes once the play request ends,
        // by which time the command has reached the stub.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
        assertTrue(stub.sentCommands.contains("rk001 play m1"));

        // a page opened by its group alone, with no app, opens a link as it is
        page = DeviceManageTest.open(MediaAppActivity.class, "qualerix://media/app?groupId=musicHome", null);
        View groupRoot = page.getWindow().getDecorView();
        await(() -> findText(groupRoot, "歌单广场") != null);
        tap(groupRoot, "歌单广场");
        assertEquals("qualerix://media/app?groupId=musicHome", shadowOf(page).getNextStartedActivity().getData().toString());
    }

    @Test
    public void refusedPlaysShowTheCloudsMessage() throws Exception {
        CloudStub stub = startWithApps();
        MediaAppActivity page = DeviceManageTest.open(MediaAppActivity.class, "qualerix://media/app?appId=music&groupId=musicHome", null);
        View root = page.getWindow().getDecorView();
        await(() -> findText(root, "轻音乐") != null);
        // playRefusal holds a code and a message split by |; one code gives a toast, the other an
        // alert dialog with the message, and neither sends the play command.
        stub.state.put("device.1.playRefusal", "\"1002|该歌曲暂无版权\"");
        tap(root, "轻音乐");
        await(() -> "该歌曲暂无版权".equals(ShadowToast.getTextOfLatestToast()));
        stub.state.put("device.1.playRefusal", "\"1001|需要开通会员\"");
        tap(root, "轻音乐");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "需要开通会员"));
        assertFalse(stub.sentCommands.contains("rk001 play m2"));
    }

    @Test
    public void factoryRejectsTemplatesItCannotRead() {
        // A minimal valid category with one play item, reused with different styles.
        String category = "{\"title\":\"t\",\"items\":[{\"id\":\"1\",\"title\":\"a\",\"type\":\"play\"}]}";
        // Each factory method returns null for input it can't use: an empty array, broken JSON,
        // missing fields, an empty items list, an unknown or null style, or null; only the known
        // style scroll_banana builds a component from the valid category.
        assertNull(MediaHomeComponentFactory.createBannerComponent("[]"));
        assertNull(MediaHomeComponentFactory.createBannerComponent("{not json"));
        assertNull(MediaHomeComponentFactory.createSearchComponent("{}", "music"));
        assertNull(MediaHomeComponentFactory.createRowComponent(""));
        assertNull(MediaHomeComponentFactory.createListComponent("{\"items\":[]}"));
        assertNull(MediaHomeComponentFactory.createStyledCategoryComponent(category, "unknown"));
        assertNull(MediaHomeComponentFactory.createStyledCategoryComponent(category, null));
        assertNull(MediaHomeComponentFactory.createCopyrightComponent(null));
        assertNotNull(MediaHomeComponentFactory.createStyledCategoryComponent(category, "scroll_banana"));
    }
}
