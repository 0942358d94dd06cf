/*
 * Robolectric tests of the wake-word page for device rk001, which shows the saved word, limits and
 * checks new input, and saves the word with its pinyin under device.1.custom.vt_words. The page
 * can also delete the word. open starts the stub and loads the custom config through
 * CustomConfigHelper before starting the page, so the page can show the saved word at once, as the
 * first assertion, made with no await, relies on. When a character has more than one reading,
 * saving asks the user to pick a spelling in a dialog.
 */
package com.qualerix.mobile.settings;

import static com.qualerix.mobile.TestCloud.await;
import static com.qualerix.mobile.TestCloud.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cloud.CloudStub;

import com.qualerix.mobile.TestCloud;
import com.qualerix.mobile.appbase.widget.MultiEditText;
import com.qualerix.mobile.settings.activity.DeviceVtWordActivity;
import com.qualerix.mobile.settings.helper.CustomConfigHelper;
import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.xbase.device.callback.GetCustomConfigCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceVtWordTest {

    /**
     * Set by open, so each test calls open before it reads the stub.
     */
    private CloudStub stub;

    /** Opens the wake-word page of rk001 once its config is loaded, as the settings page does. */
    private DeviceVtWordActivity open() throws Exception {
        stub = TestCloud.startWithDevices();
        // The one-element array lets the anonymous callback set a flag that the lambda given to
        // await can read.
        boolean[] loaded = {false};
        new CustomConfigHelper().getCustomConfig("rk001", new GetCustomConfigCallback() {
            @Override
            public void onGetCustomInfoSucceed(CustomConfigBean customConfig) {
                loaded[0] = true;
            }

            // A failed load leaves loaded false, so the await below never sees it set.
            @Override
            public void onGetCustomInfoFailed(String code, String errorMsg) {
            }
        });
        await(() -> loaded[0]);
        return DeviceManageTest.open(DeviceVtWordActivity.class, "qualerix://settings/device/vtword?deviceId=rk001", "rk001");
    }

    private static EditText edit(DeviceVtWordActivity page) {
        return ((MultiEditText) page.findViewById(R.id.editText)).getEditText();
    }

    private static void save(DeviceVtWordActivity page) {
        findText(page.getWindow().getDecorView(), "保存").performClick();
    }

    @Test
    public void showsChecksSavesAndDeletesTheWord() throws Exception {
        DeviceVtWordActivity page = open();
        assertEquals("小音小音", edit(page).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottomBar).getVisibility());

        edit(page).setText("一二三四五六");
        // The field caps input at five characters, so six become five.
        assertEquals("一二三四五", edit(page).getText().toString());
        edit(page).setText("小音箱");
        save(page);
        // Three characters pass the field but fail the save check, which asks for four or five
        // Chinese characters, and the page stays open.
        assertEquals("唤醒词须为4到5个汉字", ShadowToast.getTextOfLatestToast());

        edit(page).setText("你好音箱");
        save(page);
        await(page::isFinishing);
        assertEquals(2001, shadowOf(page).getResultCode());
        assertEquals("你好音箱", shadowOf(page).getResultIntent().getStringExtra("vtWord"));
        // The stub stores a JSON array of one object holding the text and its tone-numbered
        // pinyin, written without spaces.
        assertEquals("[{\"txt\":\"你好音箱\",\"py\":\"ni3hao3yin1xiang1\"}]", stub.state.get("device.1.custom.vt_words"));

        // Reopened without another config load, the page shows the word just saved.
        page = DeviceManageTest.open(DeviceVtWordActivity.class, "qualerix://settings/device/vtword?deviceId=rk001", "rk001");
        assertEquals("你好音箱", edit(page).getText().toString());
        // Tapping the bottom bar deletes the word: the result carries an empty word and the stub
        // keeps an empty array.
        page.findViewById(R.id.bottomBar).performClick();
        await(page::isFinishing);
        assertEquals("", shadowOf(page).getResultIntent().getStringExtra("vtWord"));
        assertEquals("[]", stub.state.get("device.1.custom.vt_words"));
    }

    @Test
    public void savesTheChosenSpellingOfAWordWithSeveral() throws Exception {
        DeviceVtWordActivity page = open();
        edit(page).setText("快乐小音");
        save(page);
        // A word with a character of several readings makes the save open a choice dialog, which
        // appears asynchronously.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("kuai4 yue4 xiao3 yin1", dialog.getListView().getAdapter().getItem(1));
        // Position 1 is the second spelling, and the stored pinyin is that spelling with its
        // spaces removed.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(page::isFinishing);
        assertTrue(stub.state.get("device.1.custom.vt_words").contains("kuai4yue4xiao3yin1"));
    }
}
