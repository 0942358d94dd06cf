/*
 * A bottom popup with two number pickers for hour and minute. initViews finds them in rootView and
 * caps them at 23 and 59; the confirm button formats the current values, hands them to the
 * listener if one is set, and dismisses. setTime moves the pickers, so it works only once
 * initViews has found them.
 */
package com.qualerix.mobile.settings.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.qualerix.mobile.appbase.widget.popwindows.BasePopupWindow;
import com.qualerix.mobile.settings.R;

import java.util.Locale;

/**
 * Picks a time of day; confirm reports it as "H:MM".
 */
public class TimeChoosePopWindow extends BasePopupWindow {

    public interface OnTimeChooseListener {
        void onTimeChoose(String time);
    }

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private OnTimeChooseListener listener;

    public TimeChoosePopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_popup_time_choose;
    }

    @Override
    protected void initViews() {
        hourPicker = rootView.findViewById(R.id.settings_popup_hour);
        // The minimum stays at NumberPicker's default of 0, giving hours 0 to 23.
        hourPicker.setMaxValue(23);
        minutePicker = rootView.findViewById(R.id.settings_popup_minute);
        minutePicker.setMaxValue(59);
    }

    @Override
    protected void setListeners() {
        rootView.findViewById(R.id.settings_popup_time_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Locale.ROOT keeps ASCII digits whatever the device locale; hour 7 and minute
                    // 5 give "7:05", hour 13 and minute 30 give "13:30".
                    listener.onTimeChoose(String.format(Locale.ROOT, "%d:%02d", hourPicker.getValue(), minutePicker.getValue()));
                }
                // Runs with or without a listener, so confirm closes the popup in every case.
                dismiss();
            }
        });
    }

    public void setTime(int hour, int minute) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public void setOnTimeChooseListener(OnTimeChooseListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Shown at the bottom with no x or y offset.
        show(Gravity.BOTTOM, 0, 0);
    }
}
