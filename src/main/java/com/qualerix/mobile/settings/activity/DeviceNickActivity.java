/*
 * Edits the nickname of the device given by the "deviceId" intent extra, and closes at once when
 * that device is not in the cache. The field starts with the same formatted name the device page
 * shows, with the cursor at its end and Save turned off. A text watcher turns Save on only while
 * the field is not empty. Save first calls setActionAble(false) and then asks the presenter to
 * update the nickname with the device id and the typed text.
 */
package com.qualerix.mobile.settings.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.appbase.widget.MultiEditText;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.presenter.DeviceNickPresenter;

public class DeviceNickActivity extends QualerixActivity {

    @BindView(R2.id.settings_nick_edit)
    MultiEditText editText;

    @BindView(R2.id.settings_nick_titlebar)
    TitleBar titleBar;

    /**
     * Kept from the intent so the save click can pass the same id to the presenter.
     */
    private String deviceId;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public String getModuleName() {
        return "settings";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_nickname;
    }

    protected DeviceNickPresenter createPresenter() {
        return new DeviceNickPresenter(this);
    }


    @Override
    protected void initViews(@Nullable Bundle bundle) {
        titleBar.setTitle(getString(R.string.settings_nickname_title));
        titleBar.setRightText(getString(R.string.settings_save));

        deviceId = getIntent().getStringExtra("deviceId");
        RKDevice device = DeviceCenter.getDeviceManager().getDevice(deviceId);
        if (null == device) {
            finish();
            return;
        }

        // Combines the nick and the type name in the same way the device page does, so the field
        // starts with the name the user already sees.
        String nickName = DeviceDisplayUtils.formatNick(device.getNick(), device.getTypeName());

        editText.setInputString(nickName);
        // Places the cursor after the prefilled name, so typing adds to it rather than to its
        // start.
        editText.getEditText().setSelection(nickName.length());
        // Save stays off after prefilling, so the user has to edit the name before saving.
        titleBar.setRightEnable(false);
    }

    @Override
    protected void initListeners() {
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks the enabled state, so a click while Save is off does nothing.
                if (!titleBar.isRightEnabled()) {
                    return;
                }
                setActionAble(false);
                ((DeviceNickPresenter) DeviceNickActivity.this.getPresenter()).updateNickname(deviceId, getInputText());
            }
        });
        editText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables Save, even text that is only spaces, and clearing the
                // field disables it again.
                if (s.length() > 0) {
                    titleBar.setRightEnable(true);
                } else {
                    titleBar.setRightEnable(false);
                }
            }
        });
    }

    private String getInputText() {
        return editText.getTextString();
    }
}
