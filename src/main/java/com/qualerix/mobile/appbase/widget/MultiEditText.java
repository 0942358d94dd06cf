/*
 * Wraps one single-line EditText that fills the width, and passes text and cursor calls through to
 * it.
 */
package com.qualerix.mobile.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A one-line text field for names and words.
 */
public class MultiEditText extends FrameLayout {

    private final EditText editText;

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // Single line, so Enter does not add line breaks.
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputString(String text) {
        editText.setText(text);
    }

    /**
     * Same as setInputString.
     */
    public void setText(String text) {
        setInputString(text);
    }

    public void setSelection(int index) {
        // The index must lie within the current text length.
        editText.setSelection(index);
    }

    public String getTextString() {
        return editText.getText().toString();
    }
}
