/*
 * A bottom popup with one number picker whose values 0 to n-1 index a list of texts. setItems
 * fills the picker, show selects the current text, and confirm passes the chosen text to the
 * listener and closes the popup.
 */
package com.qualerix.mobile.appbase.widget.popwindows;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.qualerix.mobile.R;

import java.util.List;

/**
 * Picks one of a list of texts; confirm reports it.
 */
public class OnePickerPopWindow extends BasePopupWindow {

    public interface OnItemPickListener {
        void onItemPicked(String item);
    }

    private NumberPicker picker;
    private List<String> items;
    private OnItemPickListener listener;

    public OnePickerPopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_popup_one_picker;
    }

    @Override
    protected void initViews() {
        picker = rootView.findViewById(R.id.common_popup_picker);
    }

    @Override
    protected void setListeners() {
        rootView.findViewById(R.id.common_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The picker value is used as a list index, so setItems must have run before
                    // confirm.
                    listener.onItemPicked(items.get(picker.getValue()));
                }
                dismiss();
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        setChoices(picker, items);
    }

    /** Shows the texts as the picker's choices. */
    public static void setChoices(NumberPicker picker, List<String> choices) {
        // The old texts are cleared before the range changes, so the range and the shown texts are
        // set anew together.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three texts give the range 0 to 2, one value for each list index.
        picker.setMaxValue(choices.size() - 1);
        picker.setDisplayedValues(choices.toArray(new String[0]));
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        this.listener = listener;
    }

    /**
     * Opens at the bottom with the current text chosen (the first when it is not in the list).
     */
    public void show(String current) {
        // indexOf gives -1 for a text that is not in the list, or for null, and max turns that
        // into 0.
        picker.setValue(Math.max(0, items.indexOf(current)));
        show(Gravity.BOTTOM, 0, 0);
    }
}
