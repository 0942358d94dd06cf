/*
 * Base for the media module's activities: reports "media" as the module name and shows a message
 * in a dialog with a single OK button.
 */
package com.qualerix.mobile.media.activity;

import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.media.R;

/**
 * Base of the media pages.
 */
public abstract class MediaBaseActivity extends QualerixActivity {

    @Override
    public String getModuleName() {
        return "media";
    }

    public void showErrorDialog(String message) {
        getDialogBuilder().setMessage(message).setPositiveButton(R.string.common_btn_ok, null).show();
    }
}
