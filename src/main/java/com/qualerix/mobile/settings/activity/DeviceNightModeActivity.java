/*
 * Shows a device's night-mode switch and its start/end time window, and sends every change the
 * user makes through NightModePresenter. The presenter pushes loaded settings in through
 * showNightModeSettings, which caches them in nightModeBean. Toggling the switch runs
 * switchChange, which fills in default times, edits that cached bean in place and sends it.
 * Picking a time in TimeChoosePopWindow sends a fresh bean that keeps the other end of the window
 * from the cache, with startTimeSelected recording which end is being edited. Code-driven switch
 * changes are kept from reaching the listener in two ways: setSwitchChecked detaches it, and
 * toggleNightMode sets the one-shot ignoreSwitchChange flag.
 */
package com.qualerix.mobile.settings.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualerix.mobile.appbase.mvp.QualerixActivity;
import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.widget.TitleBar;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.settings.R;
import com.qualerix.mobile.settings.R2;
import com.qualerix.mobile.settings.popwindow.TimeChoosePopWindow;
import com.qualerix.mobile.settings.presenter.NightModePresenter;

public class DeviceNightModeActivity extends QualerixActivity {
    /**
     * Fallback window used when there is no bean or a time field is empty. These fields are
     * public, static and non-final, so a change here affects every instance.
     */
    public static String defaultStartTime = "23:00";
    /**
     * Has no leading zero, which showTimePicker handles: splitting on ':' gives 7 and 0.
     */
    public static String defaultEndTime = "7:00";

    @BindView(R2.id.titleBar)
    TitleBar titleBar;

    @BindView(R2.id.nightModeSwitch)
    SwitchCompat nightModeSwitch;

    @BindView(R2.id.timeChooseLayer)
    RelativeLayout timeChooseLayer;
    @BindView(R2.id.timeStartLayer)
    RelativeLayout timeStartLayer;
    @BindView(R2.id.timeEndLayer)
    RelativeLayout timeEndLayer;

    @BindView(R2.id.startTimeTxt)
    TextView startTimeTxt;
    @BindView(R2.id.endTimeTxt)
    TextView endTimeTxt;

    /**
     * Created once in initViews; initListeners dereferences it, so it relies on initViews running
     * first.
     */
    private TimeChoosePopWindow timePopWindow;
    // Set before the switch is toggled from code so the listener skips that change once
    private boolean ignoreSwitchChange = false;
    private NightModeBean nightModeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_device_night_mode;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createNightModePresenter();
    }

    protected NightModePresenter createNightModePresenter() {
        return new NightModePresenter(this);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        initTimePopWindow();
    }

    @Override
    protected void initListeners() {
        nightModeSwitch.setOnCheckedChangeListener(switchListener);

        timeStartLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read later by onTimeChoose to decide which end of the window the chosen time
                // replaces.
                startTimeSelected = true;
                // The picker is preset from the label on screen, not from the bean.
                showTimePicker(startTimeTxt.getText().toString());
                timePopWindow.show();
            }
        });
        timeEndLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimeSelected = false;
                showTimePicker(endTimeTxt.getText().toString());
                timePopWindow.show();
            }
        });

        timePopWindow.setOnTimeChooseListener(new TimeChoosePopWindow.OnTimeChooseListener() {
            @Override
            public void onTimeChoose(String time) {
                // A new bean is built so the cached nightModeBean stays unchanged here. The
                // unchanged end is read from the cache, so this expects showNightModeSettings or
                // switchChange to have set it first.
                NightModeBean sendNightModeBean = new NightModeBean();
                if (startTimeSelected) {
                    sendNightModeBean.setStartTime(time);
                    sendNightModeBean.setEndTime(nightModeBean.getEndTime());
                } else {
                    sendNightModeBean.setStartTime(nightModeBean.getStartTime());
                    sendNightModeBean.setEndTime(time);
                }
                // A time change always sends "open", because the time rows are only shown while
                // the mode is on.
                sendNightModeBean.setAction("open");

                ((NightModePresenter) getPresenter()).updateNightMode(sendNightModeBean, false);
            }
        });

        setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown before the reload request, so it stays up until the
                // presenter answers.
                showLoadingView();
                ((NightModePresenter) getPresenter()).loadNightMode();
            }
        });
    }

    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag is cleared before returning, so it swallows exactly one change. The next
            // user toggle goes through as normal.
            if (ignoreSwitchChange) {
                ignoreSwitchChange = false;
                return;
            }
            switchChange(isChecked);
        }
    };

    /**
     * Example: with no cached bean, turning the switch on creates a bean for 23:00 to 7:00 with
     * action "open", shows those times and sends the bean. With a cached bean, only its empty
     * fields are filled and its action is replaced.
     */
    private void switchChange(boolean isChecked) {
        timeChooseLayer.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        String action = isChecked ? "open" : "close";
        // Locals start at the defaults for the null-bean path. On the other path they are
        // overwritten from the bean after its empty fields are filled.
        String startTime = defaultStartTime;
        String endTime = defaultEndTime;
        if (null == nightModeBean) {
            Logger.debug("currentNightMode is null so set default value");
            nightModeBean = new NightModeBean(defaultStartTime, defaultEndTime,
                    action);
        } else {
            if (TextUtils.isEmpty(nightModeBean.getStartTime()))
                nightModeBean.setStartTime(defaultStartTime);
            if (TextUtils.isEmpty(nightModeBean.getEndTime()))
                nightModeBean.setEndTime(defaultEndTime);
            startTime = nightModeBean.getStartTime();
            endTime = nightModeBean.getEndTime();
        }
        startTimeTxt.setText(startTime);
        endTimeTxt.setText(endTime);

        // Sets the action on the cached object itself, so the presenter gets the same instance
        // this activity keeps using.
        nightModeBean.setAction(action);

        ((NightModePresenter) getPresenter()).updateNightMode(nightModeBean, true);
    }


    private void initTitleBar() {
        titleBar.setTitle(getString(R.string.setting_night_mode_title));
    }

    private void initTimePopWindow() {

        timePopWindow = new TimeChoosePopWindow(this);
    }

    private boolean startTimeSelected;

    /**
     * Replaces the cache even with null. Null or "close" hides the time rows; anything else shows
     * them, after any empty time in the cached bean has been filled with a default. needSetSwitch
     * decides whether the switch is moved. It is moved through setSwitchChecked, so no update is
     * sent back.
     */
    public void showNightModeSettings(NightModeBean nightModeBean, boolean needSetSwitch) {
        this.nightModeBean = nightModeBean;

        if (null == nightModeBean || "close".equals(nightModeBean.getAction())) {

            Logger.debug("DeviceNightModeActivity initContent nightModeBean is null or action is closed");

            if (needSetSwitch)
                setSwitchChecked(false);

            timeChooseLayer.setVisibility(View.INVISIBLE);
        } else {

            if (TextUtils.isEmpty(nightModeBean.getStartTime()))
                this.nightModeBean.setStartTime(defaultStartTime);

            if (TextUtils.isEmpty(nightModeBean.getEndTime()))
                this.nightModeBean.setEndTime(defaultEndTime);

            if (needSetSwitch)
                setSwitchChecked(true);

            startTimeTxt.setText(nightModeBean.getStartTime());
            endTimeTxt.setText(nightModeBean.getEndTime());

            timeChooseLayer.setVisibility(View.VISIBLE);
        }
    }

    // Changes the switch without notifying the listener
    private void setSwitchChecked(boolean isChecked) {
        nightModeSwitch.setOnCheckedChangeListener(null);
        nightModeSwitch.setChecked(isChecked);
        // Reattaches the same listener instance. Because of that, this path leaves
        // ignoreSwitchChange untouched.
        nightModeSwitch.setOnCheckedChangeListener(switchListener);
    }

    /**
     * Example: "23:30" gives hour 23 and minute 30. Text without ':' logs an error and sets the
     * picker to 00:00.
     */
    private void showTimePicker(String currentTime) {
        if (!currentTime.contains(":")) {
            Logger.error("The currentTime is invalid.");
            timePopWindow.setTime(0, 0);
            return;
        }

        int hour, min;
        hour = Integer.parseInt(currentTime.split(":")[0]);
        min = Integer.parseInt(currentTime.split(":")[1]);
        timePopWindow.setTime(hour, min);
    }

    /**
     * Flips the switch from code. The flag is set first so the listener consumes this change and
     * nothing is sent to the presenter; only the time rows' visibility follows the new state.
     */
    public void toggleNightMode() {
        ignoreSwitchChange = true;
        nightModeSwitch.setChecked(!nightModeSwitch.isChecked());
        // Reads the state after the flip, so the time rows match what is now shown.
        if (nightModeSwitch.isChecked()) {
            timeChooseLayer.setVisibility(View.VISIBLE);
        } else {
            timeChooseLayer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getModuleName() {
        return "settings";
    }

}
