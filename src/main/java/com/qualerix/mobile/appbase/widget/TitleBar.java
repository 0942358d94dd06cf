/*
 * Builds the bar in code: a padded back text that finishes the page when its context is an
 * Activity, a centred 17 sp black title, and a built-in right text aligned to the end. A 1 px
 * light-grey line runs along the bottom. The left and right views can be replaced.
 */
package com.qualerix.mobile.appbase.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * Page title bar: a back action on the left (it closes the page), the title in the middle, an
 * optional text action on the right and a line at the bottom.
 */
public class TitleBar extends RelativeLayout {

    private View leftView;
    private final TextView titleText;
    private View rightView;
    private final TextView rightText;
    private final View line;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setGravity(Gravity.CENTER);
        // 16 dp of horizontal padding widens the tap area.
        back.setPadding(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; any other context makes the tap do
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        setLeftView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        // Without a unit, this size is in sp.
        titleText.setTextSize(17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Aligned to the end side, which is the right in left-to-right layouts.
        rightParams.addRule(ALIGN_PARENT_END);
        setRightView(rightText, rightParams);

        line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        // One pixel high, across the full width.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(line, lineParams);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftView(View view, LayoutParams params) {
        // The previous left view leaves the bar along with its listener; replacing the back view
        // drops its finish action.
        removeView(leftView);
        leftView = view;
        addView(view, params);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        // This replaces the back view's finish action on the current left view.
        leftView.setOnClickListener(listener);
    }

    public void setRightView(View view, LayoutParams params) {
        // setRightText, setRightEnable and isRightEnabled always act on the built-in text view,
        // whichever view is set here.
        removeView(rightView);
        rightView = view;
        addView(view, params);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }

    /**
     * A disabled action is shown grey.
     */
    public void setRightEnable(boolean enable) {
        rightText.setEnabled(enable);
        rightText.setTextColor(enable ? Color.BLACK : Color.LTGRAY);
    }

    public boolean isRightEnabled() {
        return rightText.isEnabled();
    }

    public void setRightOnClickListener(OnClickListener listener) {
        // Set on the current right view, which may no longer be the built-in text.
        rightView.setOnClickListener(listener);
    }

    public void setLineVisibility(boolean visible) {
        // GONE, so the line takes no space when hidden.
        line.setVisibility(visible ? VISIBLE : GONE);
    }
}
